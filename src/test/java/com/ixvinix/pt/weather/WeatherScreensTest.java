/*
 * Opens the settings screen and the location chooser from MainActivity's menu and checks what each
 * offers and what it stores. openFromMenu starts MainActivity, clicks a menu item and builds the
 * screen from the intent that click recorded, so each screen runs with the intent MainActivity
 * sent. Stored values are read back through a linkPara built on the Application from Phone.setUp.
 * Dialog choices are saved only after the positive button is clicked and the main looper idles.
 */
package com.ixvinix.pt.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.linkPara;
import com.ixvinix.pt.weather.ap.menuLocation;
import com.ixvinix.pt.weather.ap.weatherPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: the settings screen and the choice of locations, both opened from the app's menu. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

	private Application app;
	private linkPara lpara;
	/**
	 * Set by openFromMenu to the MainActivity it last built.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = Phone.setUp();
		lpara = new linkPara(app);
	}

	private <T extends android.app.Activity> ActivityController<T> openFromMenu(int item, Class<T> screen) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(item);
		// Robolectric does not launch a started activity, so the recorded intent is used to build
		// and set up the screen.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void settingsOfferOnlyTheChosenLocationsResetAHomeNoLongerChosenAndSwitchAutoUpdate() {
		// The first start fills the rows, with location 0 chosen.
		Robolectric.buildActivity(MainActivity.class).setup();
		lpara.setLocType(1, true);
		// Location 1 is chosen too, and the saved home "507" is a location no longer chosen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_02", "507").commit();

		ActivityController<weatherPreference> settings = openFromMenu(R.string.menu_setup, weatherPreference.class);
		ListPreference home = (ListPreference) settings.get().findPreference("preference_02");
		// Only chosen locations are listed, entries and values paired in order: the first entry
		// with "600", the second with "502".
		assertArrayEquals(new CharSequence[] {"用戶現在位置", "基隆市"}, home.getEntries());
		assertArrayEquals(new CharSequence[] {"600", "502"}, home.getEntryValues());
		// Opening the screen reset the home "507", no longer offered, to "600" and showed the
		// back-to-main toast.
		assertEquals("600", lpara.getLocView());
		assertEquals(app.getString(R.string.message_backtomain), ShadowToast.getTextOfLatestToast());
		// A home still offered is kept.
		home.setValue("502");
		settings.pause().resume();
		// After a pause and resume the chosen "502" is read back as the home.
		assertEquals("502", lpara.getLocView());

		CheckBoxPreference auto = (CheckBoxPreference) settings.get().findPreference("AUTO_UPDATE");
		auto.setChecked(true);
		// Each change of the box is seen at once through getNetworkFT.
		assertTrue(lpara.getNetworkFT());
		auto.setChecked(false);
		assertFalse(lpara.getNetworkFT());

		// The back key finishes the screen.
		settings.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.get().isFinishing());
	}

	@Test
	public void upToThreeLocationsAreChosenAFourthIsRefusedAndTheTitleNamesTheCurrentOne() {
		// A GPS fix at postal code 202 makes the title name Keelung.
		Phone.locate(LocationManager.GPS_PROVIDER, 25.13, 121.74, "202");
		ActivityController<menuLocation> menu = openFromMenu(R.string.menu_weather, menuLocation.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.now_location) + ":基隆市", shadowOf(dialog).getTitle());

		// Items 2 and 7 join item 0 for three in all; item 13 is refused with the checked toast
		// and stays unchecked.
		shadowOf(dialog).clickOnItem(2);
		shadowOf(dialog).clickOnItem(7);
		shadowOf(dialog).clickOnItem(13);
		assertEquals(app.getString(R.string.checked), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.getListView().isItemChecked(13));
		// The positive button saves the choice; idling the looper lets its work and the finish
		// run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(lpara.getLocTypeFT(0) && lpara.getLocTypeFT(2) && lpara.getLocTypeFT(7));
		assertFalse(lpara.getLocTypeFT(13));
		assertTrue(menu.get().isFinishing());
	}

	@Test
	public void withNoLocationProviderANoticeFollowsAndNoneChosenKeepsThePhonesPlace() {
		LocationManager location = app.getSystemService(LocationManager.class);
		// With every provider off, the title shows the search text and a second dialog carries
		// location_NoSetting, so the chooser is the first dialog shown.
		for (String provider : location.getAllProviders()) {
			shadowOf(location).setProviderEnabled(provider, false);
		}
		openFromMenu(R.string.menu_weather, menuLocation.class);
		AlertDialog choice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(app.getString(R.string.now_location) + ":" + app.getString(R.string.search), shadowOf(choice).getTitle());
		assertEquals(app.getString(R.string.location_NoSetting), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Item 0 starts checked, so this click leaves none checked; saving with none still keeps
		// location 0.
		shadowOf(choice).clickOnItem(0);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(lpara.getLocTypeFT(0));
	}
}
