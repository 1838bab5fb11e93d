package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the in-app browser when its close button is clicked.
 */
public class BannerCloseListener implements View.OnClickListener {

	private final Activity activity;

	public BannerCloseListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Finishes the activity passed in, so the whole screen closes, not one view.
		activity.finish();
	}
}
