/*
 * Runs one background weather refresh per start, with the static linkPara.runService preventing
 * overlapping runs. onPreExecute decides on the main thread whether a fetch should happen and
 * stores the answer in RUNWEATHER. doInBackground then calls runGetWeatherData only if that flag
 * is set. onPostExecute refreshes the main view and notifies widgets after a successful fetch. For
 * every result it clears runService and stops the service.
 */
package com.ixvinix.pt.weather.ap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ixvinix.pt.weather.R;

import java.util.Calendar;
import java.util.Hashtable;

public class weatherService extends Service {
	
	private linkPara lpara = null;
	public static Hashtable<String, String> ht = new Hashtable<String, String>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
        lpara = new linkPara(this);
	}
	
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
        	// runService is static, so it is shared by every instance. It is set before execute(),
        	// which makes a second start during a run simply stop itself.
        	if(!linkPara.runService) {
        		linkPara.runService = true;
        		Download_task download_task = new Download_task();
    			download_task.execute();
        	} else {
        		stopSelf();
        	}
        } catch (Exception e) {
			stopSelf();
		}
    }
	
    @Override
    public boolean onUnbind(Intent i) {
        return false;
    }

    @Override
    public void onRebind(Intent i) {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdownService();
    }
    
    private void shutdownService() {
    	
    }
    
	public class Download_task extends AsyncTask<Bundle, Integer, String> implements Handler.Callback{
		/**
		 * "1" means data was fetched, "2" means the fetch was skipped, and "3" means
		 * runGetWeatherData threw.
		 */
		String result = "0";
		int num = 0;
		boolean RUNWEATHER = false;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a successful fetch updates the view, broadcasts and toasts. The flags are reset
			// for every result.
			if(result.equals("1")) {
				linkPara.error_network = 0;
				if(linkPara.openWEATHER) {
					MainActivity mactivity = new MainActivity();
					mactivity.setServiceView(getBaseContext());
				}
				
    			// num comes from chkWidgetManager in onPreExecute. The widget update broadcast is
    			// sent only when it is positive.
    			if(num > 0) {
    				Intent intent = new Intent();
			    	intent.setAction("TWM_WEATHER_PROFILE_UPDATE");
			    	intent.putExtra("appwidgetkey", "twmWeather");
					sendBroadcast(intent);
    			}
    			
    			if(linkPara.openWEATHER)
	    			Toast.makeText(weatherService.this, R.string.end_update, Toast.LENGTH_LONG).show();
			}
			linkPara.runService = false;
			RUNWEATHER = false;
    		stopSelf();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

	        TelephonyManager telMgrs = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        boolean roaming = telMgrs.isNetworkRoaming();
	        
	        if(lpara == null)
				lpara = new linkPara(weatherService.this);
	        
	        num = lpara.chkWidgetManager();
			// The device id is fetched only while the cached static IMEI is empty.
			if(linkPara.IMEI.length() == 0)
				linkPara.IMEI = telMgrs.getDeviceId();

			lpara.getWeatherType();
			lpara.getNetworkFT();
			
			// For example, with no roaming, num 0 and openWEATHER false, RUNWEATHER stays false
			// and the result is "2". A negative num also skips the fetch.
			if(!roaming && (num > 0 || (num == 0 && linkPara.openWEATHER)) &&
				linkPara.FIRST && linkPara.RUN_NETWORK && !linkPara.GET_DATA && lpara.getNowTime()) {
				if(linkPara.openWEATHER)
					Toast.makeText(weatherService.this, R.string.start_update, Toast.LENGTH_LONG).show();
				RUNWEATHER = true;
			}
			else RUNWEATHER = false;

		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(Bundle... bundle) {
			try {
    			Calendar c = Calendar.getInstance();
    			c.getTime();
    			if(RUNWEATHER) {
    				lpara.runGetWeatherData(linkPara.IMEI);
    				result = "1";
    			} else
    				result = "2";
			} catch (Exception e) {
				result = "3";
				// Cleared here as well as in onPostExecute, so the flag is reset even if this task
				// ends with an exception.
				linkPara.runService = false;
			}
			return result;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false marks messages as not handled here.
			return false;
		}
	}
}
