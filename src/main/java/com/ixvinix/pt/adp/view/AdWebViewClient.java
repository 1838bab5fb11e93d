package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a white-listed URL to the system and loads the others in the in-app browser.
 */
public class AdWebViewClient extends WebViewClient {

	private final Activity activity;

	public AdWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TWMAdActivity.isWhiteList(url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			view.loadUrl(url);
		}
		// Returning true in both branches keeps the WebView from also loading the URL itself, so
		// each link is handled once.
		return true;
	}
}
