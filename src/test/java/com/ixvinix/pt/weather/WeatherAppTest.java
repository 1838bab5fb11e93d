/*
 * Drives the weather app under Robolectric through its first start, the forecast download, the
 * home-screen widget, the screen-on location refresh, and the boot and package-update receivers.
 * Results are checked in the database, the shared preferences, the alarm manager shadow and the
 * text on screen. Each test starts from Phone.setUp at noon and reads stored state back through a
 * linkPara built on the same Application. linkPara leaves its results in static fields such as
 * weatherData and oldzoom, so the helpers reset those before reading. Tests that need filled rows
 * start MainActivity first.
 */
package com.ixvinix.pt.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.linkPara;
import com.ixvinix.pt.weather.ap.weatherService;
import com.ixvinix.pt.weather.appwidget.weatherWidget;
import com.ixvinix.pt.weather.receiver.SoftwareUpdateReceiver;
import com.ixvinix.pt.weather.screenonoff.SrvService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: the first start, the download, the widget, the screen-on refresh, boot and update. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppTest {

	private Application app;
	/**
	 * Built on the test Application, so its getters see what the activities and services stored;
	 * most getters put their result into linkPara's static fields rather than returning it.
	 */
	private linkPara lpara;

	@Before
	public void setUp() throws Exception {
		// Phone.setUp supplies the Application that every component in these tests shares, so it
		// must run before linkPara is built on it.
		app = Phone.setUp();
		// Noon sits away from the hours the skip test shows refused (22 and 4), so the clock does
		// not block downloads in the other tests.
		Phone.setHour(12);
		lpara = new linkPara(app);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	private void autoUpdate(boolean on) {
		// commit writes synchronously, and the service started right after reads AUTO_UPDATE.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AUTO_UPDATE", on).commit();
	}

	/** The stored rows, read again from the database. */
	private String[][][] storedRows() {
		// A fresh 3x3x12 array drops whatever an earlier read or download left in the static
		// field, so only what getWeatherDB loads is seen; the tests index it as location, period,
		// field.
		linkPara.weatherData = new String[3][3][12];
		lpara.getWeatherDB();
		return linkPara.weatherData;
	}

	private boolean downloads() {
		Phone.startService(new Intent(app, weatherService.class));
		// Reports a download unless the first cell still reads "-9", the value these tests take to
		// mean nothing was stored.
		return !storedRows()[0][0][0].equals("-9");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartFillsTheDatabaseSchedulesBothAlarmsAndShowsTheStoredForecast() {
		// setup() runs create, start and resume, so the first-start work (rows, alarms) is done
		// before anything is asserted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Nine weather rows and one ad row after the first start; the same nine after a second
		// start show rows found are kept, not added again.
		assertEquals(9, lpara.getDBWeather());
		assertEquals(1, lpara.getDBADCount());
		// oldzoom is cleared first, so the assertion sees what getDBZOOM loads and not a value
		// left by earlier code in the same JVM.
		linkPara.oldzoom = null;
		lpara.getDBZOOM();
		assertEquals("500", linkPara.oldzoom);
		assertTrue(lpara.getLocTypeFT(0));
		// Loads the FIRST and openWEATHER flags into linkPara's statics.
		lpara.getWeatherType();
		assertTrue(linkPara.FIRST);
		assertTrue(linkPara.openWEATHER);
		// Two repeating alarms: the one aimed at weatherService repeats every 3,600,000 ms (one
		// hour), the other every 1,800,000 ms (half an hour).
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (ScheduledAlarm alarm : scheduled) {
			String service = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			assertEquals(service.equals(weatherService.class.getName()) ? 60 * 60 * 1000 : 30 * 60 * 1000, alarm.interval);
		}
		// No download has run yet, so the main text shows weather_nodata.
		assertEquals(app.getString(R.string.weather_nodata), text(main.getWindow().getDecorView(), R.id.weather_text));

		// A second start keeps the rows it finds.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(9, lpara.getDBWeather());
	}

	@Test
	public void aVersionOneDatabaseIsMadeAgainAndFilledOnTheFirstStart() {
		// A version 1 weatherList with only rain and title columns sits there before the app opens
		// it; starting the activity must still leave nine weather rows and one ad row.
		SQLiteDatabase old = app.openOrCreateDatabase("weather", 0, null);
		old.execSQL("create table weatherList (_id integer primary key autoincrement, rain text, title text);");
		old.setVersion(1);
		old.close();

		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(9, lpara.getDBWeather());
		assertEquals(1, lpara.getDBADCount());
	}

	@Test
	public void updateMenuDownloadsTheChosenLocationsAndRefreshesTheOpenScreen() {
		// A GPS fix at postal code 802 gives the phone's own place, saved below as zoom "501".
		Phone.locate(LocationManager.GPS_PROVIDER, 22.63, 120.30, "802");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Locations 1 and 2 join location 0, chosen on the first start.
		lpara.setLocType(1, true);
		lpara.setLocType(2, true);
		autoUpdate(true);

		shadowOf(main).clickMenuItem(R.string.menu_update);
		// Robolectric records the service the menu starts without running it, so it is started
		// here by hand.
		Phone.startService(shadowOf(app).getNextStartedService());

		assertTrue(ShadowToast.showedToast(app.getString(R.string.start_update)));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.end_update)));
		String[][][] rows = storedRows();
		// The phone's own place (postal code 802, Kaohsiung), then the chosen ones in list order.
		assertEquals("501", rows[0][0][6]);
		assertEquals("502", rows[1][0][6]);
		assertEquals("500", rows[2][0][6]);
		// At noon the phone's place begins with today_night, then tomorrow_morning and
		// tomorrow_night, while the third row set begins with today_morning.
		assertEquals(app.getString(R.string.today_night), rows[0][0][1]);
		assertEquals(app.getString(R.string.tomorrow_morning), rows[0][1][1]);
		assertEquals(app.getString(R.string.tomorrow_night), rows[0][2][1]);
		assertEquals(app.getString(R.string.today_morning), rows[2][0][1]);
		// The open screen is refreshed after the download: it starts with the phone's place and
		// lists the other two chosen cities.
		String screen = text(main.getWindow().getDecorView(), R.id.weather_text);
		assertTrue(screen, screen.startsWith("高雄市\n今晚明晨\n天氣: 多雲至陰\n溫度: 26~29℃\n降雨機率: 10%\n紫外線: 0\n多雲"));
		assertTrue(screen.contains("基隆市") && screen.contains("台北市"));
	}

	@Test
	public void downloadIsSkippedWhenRoamingAutoUpdateOffFirstRunNotDoneOrAtNight() {
		// Each check changes one condition from an allowed state and runs the service, so a false
		// result is owed to that condition alone.
		Robolectric.buildActivity(MainActivity.class).setup();
		autoUpdate(true);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);

		shadowOf(phone).setIsNetworkRoaming(true);
		assertFalse(downloads());
		shadowOf(phone).setIsNetworkRoaming(false);
		autoUpdate(false);
		assertFalse(downloads());
		autoUpdate(true);
		// wFirst false marks the first run as not done; after setWeatherType only the hour
		// changes: 22 and 4 are refused, 5 downloads.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wFirst", false).commit();
		assertFalse(downloads());
		lpara.setWeatherType();
		Phone.setHour(22);
		assertFalse(downloads());
		Phone.setHour(4);
		assertFalse(downloads());
		Phone.setHour(5);
		assertTrue(downloads());
	}

	@Test
	public void withoutAFixTheSavedZoomIsFetchedAndAFailedDownloadKeepsTheStoredRows() {
		Robolectric.buildActivity(MainActivity.class).setup();
		autoUpdate(true);
		// The network provider is given postal code 407 and setPosition(0) saves its zoom, then
		// the last known location is cleared, so the service has no fix and downloads for the
		// saved zoom "507".
		Phone.locate(LocationManager.NETWORK_PROVIDER, 24.15, 120.67, "407");
		lpara.setPosition(0);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);

		assertTrue(downloads());
		assertEquals("507", storedRows()[0][0][6]);

		String feed = linkPara.weatherUri;
		// Nothing listens on loopback port 1, so the download fails; weatherUri is static, so
		// finally puts the feed back for later tests.
		linkPara.weatherUri = "http://127.0.0.1:1/Weather_forecast?sub_id={0}&weather_location={1}&IMEI={2}";
		try {
			Phone.startService(new Intent(app, weatherService.class));
		} finally {
			linkPara.weatherUri = feed;
		}
		// After the failed download the rows read back are the earlier ones, zoom and the field at
		// index 4 unchanged.
		assertEquals("507", storedRows()[0][0][6]);
		assertEquals("33", linkPara.weatherData[0][0][4]);
	}

	@Test
	public void widgetShowsTheFirstLocationAfterTheRefreshBroadcastAndAClickOpensTheApp() {
		Phone.locate(LocationManager.GPS_PROVIDER, 22.63, 120.30, "802");
		// destroy() leaves no activity open, so only the widget shows the data.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		autoUpdate(true);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(weatherWidget.class, R.layout.main_provider);
		View widget = widgets.getViewFor(id);
		assertEquals(app.getString(R.string.widget_first_time_label), text(widget, R.id.w_titles01));

		// Once the alarms fire, the widget shows location 0's first period: no_data hidden,
		// user_data shown, a night icon.
		Phone.fireAlarms();

		assertEquals(View.GONE, widget.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.user_data).getVisibility());
		assertEquals("高雄市 26~29℃", text(widget, R.id.w_titles02));
		assertEquals("降雨  10%", text(widget, R.id.w_type1));
		assertEquals("紫外線  0", text(widget, R.id.w_type2));
		ImageView icon = (ImageView) widget.findViewById(R.id.w_pics);
		assertEquals(R.drawable.appwidget_night_05, shadowOf(icon.getDrawable()).getCreatedFromResId());

		widget.findViewById(R.id.widget_panel).performClick();
		// The panel's PendingIntent is sent on the main looper; idling it lets the start of
		// MainActivity be recorded.
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenOnLocatesThePhoneAndSavesItsZoomWhileTheServiceRuns() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Phone.locate(LocationManager.NETWORK_PROVIDER, 25.13, 121.74, "202");
		// Only create() runs: the screen-on receiver is registered there and gone after destroy,
		// which the last assertion checks.
		ServiceController<SrvService> service = Robolectric.buildService(SrvService.class).create();

		// The broadcast is delivered when the main looper idles; the fix at postal code 202 is
		// saved as zoom "502".
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		lpara.getDBZOOM();
		assertEquals("502", linkPara.oldzoom);

		service.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
	}

	@Test
	public void postalCodesOfFiveDigitsAreCutToThreeAndOnesOutOfEveryRangeKeepTheZoom() {
		// setFirstDB runs so getDBZOOM has rows to read without starting an activity.
		lpara.setFirstDB();
		// The five-digit code 22041 is cut to its first three digits, 220, and saved as zoom
		// "503".
		Phone.locate(LocationManager.NETWORK_PROVIDER, 25.01, 121.46, "22041");
		lpara.setPosition(0);
		lpara.getDBZOOM();
		assertEquals("503", linkPara.oldzoom);

		// 999 falls in no range, so the zoom stays "503" from the step before.
		Phone.locate(LocationManager.NETWORK_PROVIDER, 0, 0, "999");
		lpara.setPosition(0);
		lpara.getDBZOOM();
		assertEquals("503", linkPara.oldzoom);
	}

	@Test
	public void bootAndAnUpdateOfThisPackageOnlyScheduleBothAlarms() {
		// Boot alone schedules the two alarms.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(2, alarms().getScheduledAlarms().size());

		// The receiver is set on the intent so the broadcast reaches it; before each package the
		// alarms are cancelled, so the count comes only from that broadcast: 0 for another
		// package, 2 for this one.
		ComponentName receiver = new ComponentName(app, SoftwareUpdateReceiver.class);
		for (String pkg : new String[] {"com.example.other", app.getPackageName()}) {
			for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
				app.getSystemService(AlarmManager.class).cancel(alarm.operation);
			}
			Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg));
			app.sendBroadcast(replaced.setComponent(receiver));
			ShadowLooper.idleMainLooper();
			assertEquals(pkg.equals(app.getPackageName()) ? 2 : 0, alarms().getScheduledAlarms().size());
		}
	}
}
