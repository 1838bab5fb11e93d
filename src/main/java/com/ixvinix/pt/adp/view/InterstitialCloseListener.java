package com.ixvinix.pt.adp.view;

import android.app.Activity;

/**
 * Finishes the interstitial ad when its close button is clicked.
 */
public class InterstitialCloseListener extends BannerCloseListener {

	/**
	 * Behaves exactly as BannerCloseListener: a click finishes the given activity.
	 */
	public InterstitialCloseListener(Activity activity) {
		super(activity);
	}
}
