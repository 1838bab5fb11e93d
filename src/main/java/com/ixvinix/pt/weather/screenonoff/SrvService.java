package com.ixvinix.pt.weather.screenonoff;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started every 30 minutes by linkPara.startSrv; keeps a ScreenOnOffReceiver registered for screen
 * on and off, which only receivers registered at run time get.
 */
public class SrvService extends Service {
	private ScreenOnOffReceiver receiver = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered here for the service's whole lifetime.
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a receiver still registered when the service
		// stops would leak.
		unregisterReceiver(receiver);
	}
}
