package com.ixvinix.pt.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.weatherPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, as the README says: the phone is in Taipei at noon, the user opens the
 * app, turns auto update on in its settings, the alarms fire, and the main screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWeather {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		// The run then sees a fixed hour of noon.
		Phone.setHour(12);
		// The GPS fix's address carries postal code 110.
		Phone.locate(LocationManager.GPS_PROVIDER, 25.0330, 121.5654, "110");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		shadowOf(main.get()).clickMenuItem(R.string.menu_setup);
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		weatherPreference preference = Robolectric.buildActivity(weatherPreference.class, settings).setup().get();
		((CheckBoxPreference) preference.findPreference("AUTO_UPDATE")).setChecked(true);
		// AUTO_UPDATE is checked before the alarms are fired below.
		preference.finish();

		// Each alarm's service runs, and its results reach the open main screen.
		Phone.fireAlarms();
		System.out.println(((TextView) main.get().findViewById(R.id.weather_time)).getText());
		System.out.println(((TextView) main.get().findViewById(R.id.weather_text)).getText());
	}
}
