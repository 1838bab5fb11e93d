package com.ixvinix.pt.weather.ap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvinix.pt.weather.R;

import java.util.Arrays;

/**
 * Launcher activity: fills the database on the first start, schedules both alarms and shows the
 * stored forecast. The views are static so that weatherService can refresh the open screen.
 */
public class MainActivity extends Activity {
	/**
	 * Static and global; tests reset it to false for each new run.
	 */
	public static boolean user_group = false;
	
	/**
	 * Set on each onCreate; setServiceView writes to whichever views were set last.
	 */
	private static TextView weather_time = null;
	private static TextView weather_text = null;
	private linkPara lpara = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		weather_time = (TextView) findViewById(R.id.weather_time);
		weather_text = (TextView) findViewById(R.id.weather_text);
		lpara = new linkPara(this);
		
		// First start: 9 empty weather rows, the ad and zoom rows, the phone's own place chosen.
		if(lpara.getDBWeather() == 0) {
			lpara.setFirstDB();
			lpara.setLocType(0, true);
			lpara.setWeatherType();
		}
		lpara.getWeatherDB();
		// Marks the screen as open until onDestroy clears it.
		linkPara.openWEATHER = true;
		lpara.startService(this);
		lpara.startSrv(this);
		setServiceView(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.menu_update, 0, R.string.menu_update).setIcon(R.drawable.menu_update);
		menu.add(0, R.string.menu_setup, 0, R.string.menu_setup).setIcon(R.drawable.menu_setup);
		menu.add(0, R.string.menu_weather, 0, R.string.menu_weather).setIcon(R.drawable.menu_weather);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.menu_update:
			startService(new Intent(this, weatherService.class));
			return true;
		case R.string.menu_setup:
			startActivity(new Intent(this, weatherPreference.class));
			return true;
		case R.string.menu_weather:
			startActivity(new Intent(this, menuLocation.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		linkPara.openWEATHER = false;
	}
	
	/**
	 * Shows linkPara.weatherData on the open screen: each location with data, its periods, and the
	 * update time.
	 */
	public void setServiceView(Context ctx) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			String[][] zoom = linkPara.weatherData[i];
			// A location without a known region holds no forecast: "-9", or a failed download's code.
			int k = Arrays.asList(linkPara.checkvalue).indexOf(zoom[0][6].trim());
			// k also picks the region's name from locList, so checkvalue and locList must share
			// one order.
			if(k < 0)
				continue;
			text.append(linkPara.locList[k]).append("\n");
			// Each location holds three periods, rows 0 to 2 of its table.
			for (int j = 0; j < 3; j++) {
				// weatherType is indexed by the code minus 400, so code 401 reads entry 1; a
				// non-numeric or out-of-range code throws.
				text.append(zoom[j][1]).append("\n")
				.append(ctx.getString(R.string.wtype)).append(": ")
				.append(linkPara.weatherType[Integer.parseInt(zoom[j][5]) - 400]).append("\n")
				.append(ctx.getString(R.string.temp)).append(": ")
				.append(zoom[j][7]).append("~").append(zoom[j][4]).append("℃\n")
				.append(ctx.getString(R.string.rain)).append(": ").append(zoom[j][0]).append("\n")
				.append(ctx.getString(R.string.uv)).append(": ").append(zoom[j][8]).append("\n")
				.append(zoom[j][9]).append("\n\n");
			}
		}
		// Empty text means no location had a known region.
		if(text.length() == 0) {
			weather_time.setText("");
			weather_text.setText(R.string.weather_nodata);
		} else {
			// The update time is read from the first location's first row, column 10.
			weather_time.setText(ctx.getString(R.string.label_update_time) + ": " + linkPara.weatherData[0][0][10]);
			weather_text.setText(text);
		}
	}
}
