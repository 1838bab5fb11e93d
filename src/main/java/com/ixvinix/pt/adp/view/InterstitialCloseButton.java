package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Context;

/**
 * The close button of the interstitial ad.
 */
public class InterstitialCloseButton extends BannerCloseButton {

	/**
	 * Adds nothing to BannerCloseButton; only the type differs.
	 */
	public InterstitialCloseButton(Context context, Activity activity) {
		super(context, activity);
	}
}
