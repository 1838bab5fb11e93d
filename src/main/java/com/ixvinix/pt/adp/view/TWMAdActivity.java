/*
 * Opens an ad's target URL, read from the launching intent's "_Url" extra, either in another app
 * or in a full-screen in-app web view with a close bar. onStart builds the views once and picks
 * the path through isWhiteList. onResume then does the first page load. When the activity is
 * finishing, onPause destroys the web view and nulls all five view fields.
 */
package com.ixvinix.pt.adp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvinix.pt.util.Log;

/**
 * This class implements a simple internal browser.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TWMAdActivity extends Activity {

	/**
	 * URL prefixes that send the URL to an outside app; they are matched case-sensitively against
	 * the URL as given.
	 */
	private static final String[] whiteListPrefixes = {
		"market://",
		"http://www.adnetwork.example/ad",
		"http://www.adnetwork-net.example/ad",
		"http://itunes.apple.com",
		"http://www.youtube.com",
		"http://m.youtube.com",
		"http://m.appshop.example",
		"tel:",
		"https://maps.google.com",
		"http://maps.google.com"
	};

	/**
	 * File endings, compared with the lower-cased URL; a query string after the ending prevents a
	 * match.
	 */
	private static final String[] fileExtensions = {
		".3gp",
		".mp4",
		".mov",
		"m4v",
		".flv",
		".avi",
		".wmv",
		".rm",
		".mp3"
	};

	private RelativeLayout rootLayout = null;
	private AdWebView webView = null;
	private FrameLayout contentFrame = null;
	private LinearLayout buttonBar = null;
	private Button closeButton = null;

	/**
	 * Read in onStart; onResume loads it while the web view has no page yet.
	 */
	private String url = null;

	static boolean isWhiteList(String url) {
		String lowerCaseUrl = url.toLowerCase();

		Log.d(TWMAdActivity.class.getSimpleName(),
				"isWhiteList.url : " + url);
		for (String whitePrefix : whiteListPrefixes) {
			Log.d(TWMAdActivity.class.getSimpleName(),
					"white-list item : " + whitePrefix);

			boolean flag = url.startsWith(whitePrefix);

			Log.d(TWMAdActivity.class.getSimpleName(), "flag ? " + flag);

			if (flag)
				return true;
		}

		for (String extension : fileExtensions) {

			Log.d(TWMAdActivity.class.getSimpleName(),
					"file extension item : " + extension);

			boolean flag2 = lowerCaseUrl.endsWith(extension);

			Log.d(TWMAdActivity.class.getSimpleName(), "flag2 ? " + flag2);

			if (flag2)
				return true;
		}

		return false;
	}

	/**
	 * Any result for the viewer started in onStart lands here, and finishing closes this activity,
	 * which on that path never set a content view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TWMAdActivity.class.getSimpleName(),
				"onActivityResult invoked!!");
		super.onActivityResult(requestCode, resultCode, data);

		finish();
	}

	@Override
	public void onBackPressed() {
		// Steps back one page while there is history; with no web view or at the first page, the
		// activity closes normally.
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onDestroy() {
		Log.d(TWMAdActivity.class.getSimpleName(),
				"onDestroy invoked!!");

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(TWMAdActivity.class.getSimpleName(),
				"onPause invoked!!");

		super.onPause();

		// Teardown runs only when finishing, so a pause for another app keeps the page and history
		// that onStart's early return preserves.
		if (isFinishing()) {
			Log.d(TWMAdActivity.class.getSimpleName(),
					"isFinishing");

			if (webView != null) {
				webView.clearAnimation();
				webView.clearCache(true);
				webView.clearDisappearingChildren();
				webView.clearHistory();
				webView.clearMatches();
				webView.clearSslPreferences();
				webView.clearView();
				webView.freeMemory();
				// The field is nulled after destroy so that onBackPressed and onResume skip the
				// destroyed view.
				webView.destroy();
				webView = null;
			}

			if (closeButton != null) {
				closeButton = null;
			}

			if (buttonBar != null) {
				buttonBar = null;
			}

			if (contentFrame != null) {
				contentFrame = null;
			}

			if (rootLayout != null) {
				rootLayout = null;
			}
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume follows onStart, so a new web view gets its first load here; once a page has
		// loaded, getUrl is non-null and a resume does not reload it.
		if (webView != null && webView.getUrl() == null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Built once; a return to the foreground keeps the page and its history.
		if (rootLayout != null)
			return;

		buttonBar = new LinearLayout(this);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		final int dw = display.getWidth();
		final int dh = display.getHeight();

		// Height is a tenth of the shorter screen side, at least 36 pixels: 1280x720 gives 72;
		// 320x240 gives 24, which is raised to 36.
		buttonBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.max(36, dw > dh ? (int) (0.1f * dh) : (int) (0.1f * dw))));
		buttonBar.setGravity(Gravity.RIGHT);

		closeButton = new BannerCloseButton(this, this);
		closeButton
				.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		closeButton.setOnClickListener(new BannerCloseListener(this));

		buttonBar.addView(closeButton);

		contentFrame = new FrameLayout(this);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));

		// Assigned before the branch, so on the external path a restart also hits the early return
		// and does not launch again.
		rootLayout = new RelativeLayout(this);

		url = getIntent().getStringExtra("_Url");
		Log.d(TWMAdActivity.class.getSimpleName(), "_Url : " + url);

		boolean exceptions = isWhiteList(url);
		Log.d(TWMAdActivity.class.getSimpleName(),
				"is white list(check1) ? " + exceptions);

		// 如果在例外清單則走系統想走的路
		if (exceptions) {
			Intent browserIntent = new Intent();
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			this.startActivityForResult(browserIntent, 0);
		} else {
			rootLayout.setBackgroundDrawable(null);
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView = new AdWebView(this, this);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			webSettings.setAllowFileAccess(false);

			// prevent getting response from cached content...
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			Log.d(TWMAdActivity.class.getSimpleName(),
					"webview.UA : " + webSettings.getUserAgentString());
			webSettings.setPluginsEnabled(true);
			webView.setWebViewClient(new AdWebViewClient(this));
			// Added after the web view, so the FrameLayout draws the button bar on top of the
			// page.
			contentFrame.addView(webView);
			contentFrame.addView(buttonBar);
			rootLayout.addView(contentFrame);
			setContentView(rootLayout);
		}
	}

	@Override
	protected void onStop() {
		Log.d(TWMAdActivity.class.getSimpleName(),
				"onStop invoked!!");

		super.onStop();
	}
}
