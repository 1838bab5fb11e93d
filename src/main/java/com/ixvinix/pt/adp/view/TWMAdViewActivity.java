/*
 * Shows an interstitial ad full-screen. onCreate reads the slot id, the vendor id and the ad
 * details from the intent extras. It creates a TWMAdView in interstitial mode and starts the load,
 * then places the view under a close-button bar. If either id is missing, the activity finishes at
 * once. A pause or any activity result also finishes it.
 */
package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a Interstitial advertisement activity implementation.
 */
public class TWMAdViewActivity extends Activity {

	private static final String TAG = TWMAdViewActivity.class.getSimpleName();

	/**
	 * Read back after the setup block, where the local variable holding the view is out of scope.
	 */
	private WeakReference<TWMAdView> adViewRef = null;

	/**
	 * Any result ends the interstitial instead of showing it again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult invoked!!");

		super.onActivityResult(requestCode, resultCode, data);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set to true only once both required ids are present and the load has started; otherwise
		// the activity finishes below.
		boolean activeOK = false;
		super.onCreate(savedInstanceState);
		Bundle params = getIntent().getExtras();
		// A key that is present with a null value still passes this check.
		if (!params.containsKey("slotId")) {
			Log.e(TAG, "missing slot id for interstitial");
		} else {
			String slotId = params.getString("slotId");
			if (!params.containsKey("vendorId")) {
				Log.e(TAG, "missing vendor id for interstitial");
			} else {
				String vendorId = params.getString("vendorId");
				boolean test = false;
				// Boolean.parseBoolean returns true only for "true" in any letter case; any other
				// value leaves test mode off, and activeInterstitial then sends "0".
				if (params.containsKey("isTest")) {
					String isTest = params.getString("isTest");
					test = Boolean.parseBoolean(isTest);
				}
				TWMAdView adView = new TWMAdView(this);
				adViewRef = new WeakReference<TWMAdView>(adView);

				// Twelve extras are copied under the same keys; an absent extra is stored as a
				// null value, so the map still holds twelve entries.
				Map<String, String> info = new HashMap<String, String>();
				info.put("adType", params.getString("adType"));
				Log.d(TAG, "params.getString(Constant.AD_TYPE) : "
						+ params.getString("adType"));
				info.put("targetUrl",
						params.getString("targetUrl"));
				Log.d(TAG, "params.getString(Constant.TARGET_URL) : "
						+ params.getString("targetUrl"));
				info.put("adText", params.getString("adText"));
				Log.d(TAG, "params.getString(Constant.AD_TEXT) : "
						+ params.getString("adText"));
				info.put("adPath", params.getString("adPath"));
				Log.d(TAG, "params.getString(Constant.AD_PATH) : "
						+ params.getString("adPath"));
				info.put("exPath",
						params.getString("exPath"));
				Log.d(TAG, "params.getString(Constant.EXPAND_PATH) : "
						+ params.getString("exPath"));
				info.put("adWidth", params.getString("adWidth"));
				Log.d(TAG, "params.getString(Constant.AD_WIDTH) : "
						+ params.getString("adWidth"));
				info.put("adHeight",
						params.getString("adHeight"));
				Log.d(TAG, "params.getString(Constant.AD_HEIGHT) : "
						+ params.getString("adHeight"));
				info.put("subcriberId", params.getString("subcriberId"));
				Log.d(TAG, "params.getString(Constant.SUB_ID) : "
						+ params.getString("subcriberId"));
				info.put("clickServerRedirectUrl",
						params.getString("clickServerRedirectUrl"));
				Log.d(
						TAG,
						"params.getString(Constant.CLICK_SERVER_RED_URL) : "
								+ params.getString("clickServerRedirectUrl"));
				info.put("clickAppRedirectUrl",
						params.getString("clickAppRedirectUrl"));
				Log.d(
						TAG,
						"params.getString(Constant.CLICK_APP_RED_URL) : "
								+ params.getString("clickAppRedirectUrl"));
				info.put("cookieExpire",
						params.getString("cookieExpire"));
				Log.d(TAG, "params.getString(Constant.COOKIE_EXPIRE) : "
						+ params.getString("cookieExpire"));
				info.put("cookieExpireRange",
						params.getString("cookieExpireRange"));
				Log.d(TAG,
						"params.getString(Constant.COOKIE_EXPIRE_RANGE) : "
								+ params.getString("cookieExpireRange"));

				Log.d(TAG, "size of extra : " + info.size());

				// Must come before activeInterstitial, because activeAd passes extraInfo to
				// loadUrlInterstitial during that call.
				adView.setExtraInfo4Interstitial(info);

				// In interstitial mode setLayoutWidthAndHeight sizes the view to the full display.
				// Without a network connection, onFailedToReceiveAd is called with NETWORK_ERROR
				// instead of loading.
				adView.activeInterstitial(slotId, vendorId, test);

				activeOK = true;
			}

		}
		if (!activeOK) {
			Log.e(TAG, "You should call activeAd() first");
			finish();
		} else {
			// A missing or cleared reference only logs an error, and the activity stays open with
			// no content.
			if (adViewRef == null) {
				Log.e(TAG, "Missing TWMAdView for interstitial");
			} else {
				TWMAdView adView = adViewRef.get();
				if (adView == null) {
					Log.e(TAG, "Missing TWMAdView for interstitial");
				} else {
					// The framework requires window features to be requested before setContentView
					// below.
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					RelativeLayout rootLayout = new RelativeLayout(this);
					rootLayout.setBackgroundDrawable(null);
					rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					FrameLayout contentFrame = new FrameLayout(this);
					contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.RIGHT));
					// The ad view is added first and the button bar second, so the bar draws over
					// the top of the ad.
					contentFrame.addView(adView);

					LinearLayout buttonBarLayout = new LinearLayout(this);
					Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
							.getDefaultDisplay();
					final int dw = display.getWidth();
					final int dh = display.getHeight();
					// Height is a tenth of the shorter screen side, at least 36 pixels; for
					// example, 1920x1080 gives 108.
					buttonBarLayout
							.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									Math.max(36, dw > dh ? (int) (0.1f * dh)
											: (int) (0.1f * dw))));
					buttonBarLayout.setGravity(Gravity.RIGHT);
					Button closeButton = new InterstitialCloseButton(this, this);

					closeButton
							.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
					closeButton.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					closeButton.setOnClickListener(new InterstitialCloseListener(
							this));
					buttonBarLayout.addView(closeButton);
					contentFrame.addView(buttonBarLayout);
					rootLayout.addView(contentFrame);
					setContentView(rootLayout);
				}
			}
		}
	}

	@Override
	protected void onPause() {

		// Finishing on every pause means that leaving the interstitial, even briefly, closes it.
		super.onPause();
		finish();
	}

}
