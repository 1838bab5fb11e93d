package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of TWMAdActivity, the in-app browser.
 */
public class AdWebView extends WebView {

	/**
	 * Builds a plain WebView on context, with the platform's default settings.
	 */
	public AdWebView(Context context, Activity activity) {
		super(context);
	}
}
