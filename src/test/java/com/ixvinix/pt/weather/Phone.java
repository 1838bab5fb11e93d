package com.ixvinix.pt.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.linkPara;

import feed.FeedServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part of a run: the feed stand-in, the phone's permissions, device id, location and
 * Geocoder, and its alarms.
 */
public class Phone {

	/**
	 * Started once per JVM and shared by every test.
	 */
	private static String feed = null;

	/** The phone's Geocoder: the address of the place where the phone is, whatever it is asked. */
	@Implements(Geocoder.class)
	public static class PostalGeocoder {
		/**
		 * Static so locate can set it before any Geocoder is built.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/** A phone with its permissions and device id, and linkPara pointed at the feed stand-in. */
	public static Application setUp() throws Exception {
		if (feed == null) {
			feed = FeedServer.start();
		}
		// The weather URL uses https and the others http; each is pointed at the local feed
		// server.
		linkPara.weatherUri = linkPara.weatherUri.replace(FeedServer.HOST.replace("http:", "https:"), feed);
		linkPara.subidURL = linkPara.subidURL.replace(FeedServer.HOST, feed);
		linkPara.appUri = linkPara.appUri.replace(FeedServer.HOST, feed);
		linkPara.adUrl = linkPara.adUrl.replace(FeedServer.HOST, feed);
		// A new process: linkPara's static state as it starts.
		linkPara.weatherData = new String[3][3][12];
		linkPara.runService = false;
		linkPara.GET_DATA = false;
		linkPara.openWEATHER = false;
		linkPara.RUN_NETWORK = false;
		linkPara.P_VIEW = "";
		linkPara.oldzoom = "500";
		linkPara.zoomINT = 0;
		linkPara.IMEI = "";
		linkPara.SUBID = "";
		MainActivity.user_group = false;
		PostalGeocoder.addresses.clear();
		// AsyncTasks run at once; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// A fixed device id, so anything derived from it repeats from run to run.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("359881030314356");
		return app;
	}

	/** Sets the phone's time zone to one where it is now the given hour. */
	public static void setHour(int hour) {
		// Example: UTC hour 4, wanted 12: (12-4+36)%24-12 = 8, so GMT+08:00. The +36 keeps the sum
		// positive; offsets run from -12 to +11.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utc + 36) % 24 - 12)));
	}

	/** Puts the phone's last fix from provider at a place with the given postal code. */
	public static void locate(String provider, double latitude, double longitude, String postalCode) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Stamped now, so a pick by time prefers it.
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(provider, fix);
		Address address = new Address(Locale.TAIWAN);
		address.setPostalCode(postalCode);
		// Only the latest place is answered by the Geocoder.
		PostalGeocoder.addresses.clear();
		PostalGeocoder.addresses.add(address);
	}

	/** Fires every scheduled alarm as the phone would: each starts its service. */
	public static void fireAlarms() {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Each alarm's saved intent is started directly; repeating alarms fire once here.
			startService(shadowOf(alarm.operation).getSavedIntent());
		}
	}

	/** Starts the service that intent names, as the system would, and lets its results arrive. */
	@SuppressWarnings("unchecked")
	public static void startService(Intent intent) {
		try {
			Class cls = Class.forName(intent.getComponent().getClassName());
			// Create, then one start command, as the system does for a first start.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Posted results, such as an AsyncTask's, arrive only when the main looper runs.
		ShadowLooper.idleMainLooper();
	}
}
