/*
 * Sends Google Analytics hits through the EasyTracker instance for the given context. Each method
 * fetches the tracker, sets the screen name in the "&cd" field and sends an app view. A button
 * click also sends an event whose category is the fixed app name.
 */
package com.ixvinix.pt.weather.ap;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GAHelper {
	
	private static String GA_ID = "UA-XXXXXXXX-X";
	private static String ap_name = "match天氣";
	
	/**
	 * Reassigned on every call, so no state carries between calls except what set() leaves on the
	 * shared tracker.
	 */
	private static Tracker tracker;
	
	public static void pushOpenScreenEvent(Context ctx ,String ScreenName){
		tracker = EasyTracker.getInstance(ctx);
		tracker.set("&tid", GA_ID);
		tracker.set("&cd", ScreenName);
		tracker.send(MapBuilder.createAppView().build());			
	}

	public static void pushbtnClickedEvent(Context ctx, String action, String label){
		tracker = EasyTracker.getInstance(ctx);
		tracker.set("&tid", GA_ID);
		tracker.set("&cd", GAHelper.ap_name);
		tracker.send(MapBuilder.createAppView().build());
		tracker.send(MapBuilder.createEvent(GAHelper.ap_name, action, label, null).build());
	}
	
	public static void pushCloseScreenEvent(Context ctx,String ScreenName ){
		tracker = EasyTracker.getInstance(ctx);
		// No "&tid" is set here, so the hit uses whatever tracking id the tracker already holds.
		tracker.set("&cd", ScreenName);
		tracker.send(MapBuilder.createAppView().build());	
	}
	


}
