package com.ixvinix.pt.adp.view;

import android.view.View;

/**
 * Callbacks of a TWMAdView.
 */
public interface TWMAdViewListener {
	/**
	 * The ad loaded successfully and is ready to be shown.
	 */
	void onReceiveAd(View view);

	/**
	 * The ad failed to load.
	 */
	void onFailedToReceiveAd(View view, ErrorCode errorCode);
}
