/*
 * Stand-in for the Google Analytics v3 library's EasyTracker: one shared Tracker.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	/**
	 * The context is ignored here; the library's EasyTracker loads its settings from the app's
	 * resources through it.
	 */
	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
