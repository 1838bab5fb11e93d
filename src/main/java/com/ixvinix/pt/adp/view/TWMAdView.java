package com.ixvinix.pt.adp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinix.pt.adp.view.impl.JSWebView;
import com.ixvinix.pt.util.Log;
import com.ixvinix.pt.util.Permissions;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Display Ad advertisements for animation and static picture types.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TWMAdView extends RelativeLayout {

	/**
	 * Stored a JSWebView for loading advertisement and communicating with
	 * callbacks.
	 */
	private JSWebView adWebView = null;

	/**
	 * Checked it's interstitial or not. Default is banner.
	 */
	private boolean interstitial = false;

	/**
	 * Store current context.
	 */
	private WeakReference<Activity> contextRef = null;

	/**
	 * Store width size of the ad.
	 */
	private int width = 640;

	/**
	 * Store height size of the ad.
	 */
	private int height = 100;

	/**
	 * Store Ad URL
	 */
	private String adUrl = "http://agent.adnetwork.example/rmadp/g/jsp/android-v51.jsp";

	private String loadAdOnCreate = null;
	private String slotId = null;
	private String vendorId = null;
	private String isTest = null;
	private String adFormat = null;
	private Map<String, String> extraInfo = null;

	/**
	 * Possible sizes of banner ads.
	 */
	public static enum AdSize {
		/**
		 * toString gives the "WxH" text that activeAd and setLayoutWidthAndHeight parse; for
		 * example BANNER_728x90 gives "728x90".
		 */
		BANNER_640x100, BANNER_320x320, BANNER_300x250, BANNER_1024x90, BANNER_728x90, BANNER_468x60, BANNER_110x700, BANNER_640x640;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public final String toString() {
			String af = null;
			switch (this) {
			case BANNER_640x100:
				af = "640x100";
				break;
			case BANNER_320x320:
				af = "320x320";
				break;
			case BANNER_300x250:
				af = "300x250";
				break;
			case BANNER_1024x90:
				af = "1024x90";
				break;
			case BANNER_728x90:
				af = "728x90";
				break;
			case BANNER_468x60:
				af = "468x60";
				break;
			case BANNER_110x700:
				af = "110x700";
				break;
			case BANNER_640x640:
				af = "640x640";
				break;
			default:
				af = "640x100";
			}
			return af;
		}
	}

	/**
	 * Standard Constructor
	 * 
	 * @param context
	 */
	public TWMAdView(Activity context) {
		super(context);
		initView(context);
	}

	/**
	 * Constructor for attributes
	 * 
	 * @param context
	 * @param attrs
	 */
	public TWMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView .
		initView((Activity) context);
		// setAttributes.
		int attrSize = attrs.getAttributeCount();
		for (int i = 0; i < attrSize; i++) {
			String name = attrs.getAttributeName(i);
			if ("adFormat".equals(name)) {
				this.adFormat = attrs.getAttributeValue(i);
				Log.d("TWMAdView---attr", "adFormat : " + adFormat);
			} else if ("slotId".equals(name)) {
				this.slotId = attrs.getAttributeValue(i);
				Log.d("TWMAdView---attr", "slotId : " + slotId);
			} else if ("vendorId".equals(name)) {
				this.vendorId = attrs.getAttributeValue(i);
				Log.d("TWMAdView---attr", "vendorId : " + vendorId);
			} else if ("isTest".equals(name)) {
				this.isTest = attrs.getAttributeValue(i);
				Log.d("TWMAdView---attr", "isTest : " + isTest);
			} else if ("loadAdOnCreate".equals(name)) {
				this.loadAdOnCreate = attrs.getAttributeValue(i);
				Log.d("TWMAdView---attr", "loadAdOnCreate : "
						+ loadAdOnCreate);
			} else {
				// Defaults are filled in only when an attribute other than the five named ones is
				// met, and values already read are kept.
				if (this.loadAdOnCreate == null)
					this.loadAdOnCreate = "false";
				if (this.isTest == null)
					this.isTest = "false";
				if (this.vendorId == null)
					this.vendorId = "";
			}
		}
		// call activeAd with the attached attributes.
		if (this.slotId != null && !this.slotId.equals("")
				&& this.adFormat != null && !this.adFormat.equals("")
				&& this.loadAdOnCreate.equals("true")) {
			// The ad loads on inflation only when slotId and adFormat are non-empty and
			// loadAdOnCreate is exactly "true"; isTest "true" maps to "1", anything else to "0".
			if (this.isTest.equals("true")) {
				activeAd(this.slotId, this.vendorId, "1", this.adFormat);
			} else {
				activeAd(this.slotId, this.vendorId, "0", this.adFormat);
			}
		}
	}

	/**
	 * Marks the view as interstitial before loading, so the size comes from the whole screen and
	 * no format is checked.
	 */
	final void activeInterstitial(String slotId, String vendorId, boolean isTest) {
		interstitial = true;
		String test = null;
		if (isTest) {
			test = "1";
		} else {
			test = "0";
		}
		activeAd(slotId, vendorId, test, null);
	}

	/**
	 * Active Ad.
	 * 
	 * @param slotId
	 *            Ad slot id that is get from the web official information.
	 * @param vendorId
	 *            Ad vendor-id that is get from the web official information.
	 * @param isTest
	 *            true = test mode. false = normal mode.
	 * @param format
	 *            Ad format of user input, one of<br>
	 *            BANNER_640x100<br>
	 *            BANNER_320x320<br>
	 *            BANNER_300x250<br>
	 *            BANNER_1024x90<br>
	 *            BANNER_728x90<br>
	 *            BANNER_468x60<br>
	 *            BANNER_110x700<br>
	 *            BANNER_640x640<br>
	 */
	public void activeAd(String slotId, String vendorId, String isTest,
			String format) {
		// Returns without loading when a permission is missing, the activity is gone or a banner
		// format is malformed.
		Log.d("TWMAdView", "activeAd invoked!!");

		// 1. Check permissions
		if (!checkPermissions()) {
			return;
		}

		// 2. Get context.
		if (contextRef == null) {
			return;
		}

		Context ctx = contextRef.get();
		if (ctx == null) {
			return;
		}

		// 3. Retrieve the correct size.
		if (!interstitial && format != null) {
			// A banner format must be two integers joined by "x", such as "320x320"; "320x" splits
			// into one part and "ax50" fails parsing, so both are rejected.
			if (format.indexOf("x") >= 0) {
				String[] szStr = format.split("x");
				if (szStr.length == 2) {
					try {
						Integer.parseInt(szStr[0]);
						Integer.parseInt(szStr[1]);
					} catch (NumberFormatException e) {
						Log.e("TWMAdView",
								"Please input the valid format of the banner.");
						return;
					}
				} else {
					Log.e("TWMAdView",
							"Please input the valid format of the banner.");
					return;
				}
			} else {
				Log.e("TWMAdView",
						"Please input the valid format of the banner.");
				return;
			}
		}
		setBackgroundColor(Color.TRANSPARENT);
		// Sizing runs before the network check, so the view takes its ad size even with no
		// connection.
		setLayoutWidthAndHeight(format);

		// 4.Check Connectivity state.
		Activity act = this.contextRef.get();

		ConnectivityManager connMgr = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

		if (activeInfo == null || !activeInfo.isConnected()) {
			// no network connection.
			Log.d("TWMAdView",
					"There is no available network connection.");
			// With no connection the failure is reported through the web view with NETWORK_ERROR
			// and no ad URL is loaded.
			adWebView.onFailedToReceiveAd(adWebView, ErrorCode.NETWORK_ERROR);
			return;
		}

		this.adWebView.setIsInterstitial(interstitial);
		if (interstitial) {
			this.adWebView.loadUrlInterstitial(adUrl, slotId, vendorId, isTest,
					extraInfo);
		} else {
			// A width of -1 is MATCH_PARENT, set for the portrait 640x100 case; the request then
			// carries the screen width in pixels.
			if (this.width == -1) {
				// match parent: use the screen width.
				WindowManager wm = (WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				this.adWebView.loadUrl(adUrl, slotId, vendorId, isTest, format,
						display.getWidth(), this.height);
			} else {
				this.adWebView.loadUrl(adUrl, slotId, vendorId, isTest, format,
						this.width, this.height);
			}
		}
	}

	/**
	 * Active Ad.
	 * 
	 * @param slotId
	 *            Ad slot id.
	 * @param vendorId
	 *            Ad vendor id.
	 * @param isTest
	 *            true = test mode. false = normal mode.
	 */
	public void activeAd(String slotId, String vendorId, boolean isTest) {
		// This overload always loads an interstitial, with no format.
		this.interstitial = true;
		String test = null;
		if (isTest) {
			test = "1";
		} else {
			test = "0";
		}
		activeAd(slotId, vendorId, test, null);
	}

	/**
	 * Active Ad.
	 * 
	 * @param slotId
	 *            Ad slot id.
	 * @param vendorId
	 *            Ad vendor id.
	 * @param isTest
	 *            true = test mode. false = normal mode.
	 * @param format
	 *            Ad format of user input, one of<br>
	 *            BANNER_640x100<br>
	 *            BANNER_320x320<br>
	 *            BANNER_300x250<br>
	 *            BANNER_1024x90<br>
	 *            BANNER_728x90<br>
	 *            BANNER_468x60<br>
	 *            BANNER_110x700<br>
	 *            BANNER_640x640<br>
	 */
	public void activeAd(String slotId, String vendorId, boolean isTest,
			AdSize format) {
		// Clears any interstitial flag left by an earlier call, so the same view can load a banner
		// again. format must not be null.
		this.interstitial = false;
		if (isTest) {
			activeAd(slotId, vendorId, "1", format.toString());
		} else {
			activeAd(slotId, vendorId, "0", format.toString());
		}
	}

	/**
	 * True only if every permission in Permissions.REQUIRED is granted; stops and logs at the
	 * first one missing.
	 */
	private boolean checkPermissions() {
		boolean flag = false;
		String[] permissions = Permissions.REQUIRED;

		for (String p : permissions) {
			if (getContext().checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				String errorMsg = p + " permissions must be enabled in AndroidManifest.xml.";
				Log.e("TWMAdView", errorMsg);
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	/**
	 * Works only after initView created the web view, that is when the permissions were granted.
	 */
	String getUserAgentString() {
		return this.adWebView.getUserAgentString();
	}

	private void initView(Activity context) {
		contextRef = new WeakReference<Activity>(context);
		// Without the permissions only a notice is shown and adWebView stays null;
		// setTWMAdViewListener then does nothing.
		if (checkPermissions()) {
			adWebView = new JSWebView(contextRef.get());
			addView(adWebView);
		} else {
			TextView permissionsPromote = new TextView(contextRef.get());
			permissionsPromote.setTextColor(Color.RED);
			permissionsPromote.setBackgroundColor(Color.BLACK);
			permissionsPromote.setGravity(Gravity.CENTER);
			permissionsPromote
					.setText("you must have INTERNET ,ACCESS_NETWORK_STATE,READ_PHONE_STATE and ACCESS_WIFI_STATE permission in AndroidManifest.xml");
			addView(permissionsPromote);
		}
	}

	/**
	 * Interstitial Ad needs extra information when construction.
	 * 
	 * @param info
	 */
	void setExtraInfo4Interstitial(Map<String, String> info) {
		this.extraInfo = info;
	}

	private void setLayoutWidthAndHeight(String format) {
		Log.d("TWMAdView", "format = "
				+ format);
		if (contextRef != null) {
			Context c = contextRef.get();
			if (c != null) {
				WindowManager wm = (WindowManager) c
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Log.d("TWMAdView",
						"screen: width: " + display.getWidth() + ", height: "
								+ display.getHeight());

				if (interstitial) {
					// force full screen.
					this.width = display.getWidth();
					this.height = display.getHeight();
					Log.d("TWMAdView",
							"setLayout(interstitial): width: " + this.width
									+ ", height: " + this.height);
					// applyLayoutSize takes the height first, then the width.
					applyLayoutSize(this.height, this.width);
				} else {
					// 1. fixed sizes.
					int i = 0;
					// A null or unknown format leaves i at 0 and gets the screen-scaled 640x100
					// size.
					if ("640x100".equals(format)) {
						i = 0;
					} else if ("320x320".equals(format)) {
						i = 1;
					} else if ("300x250".equals(format)) {
						i = 2;
					} else if ("1024x90".equals(format)) {
						i = 3;
					} else if ("728x90".equals(format)) {
						i = 4;
					} else if ("468x60".equals(format)) {
						i = 5;
					} else if ("110x700".equals(format)) {
						i = 6;
					} else if ("640x640".equals(format)) {
						i = 7;
					}
					// 2. adjusted sizes.
					switch (i) {
					case 3:
						this.width = 1024;
						this.height = 90;
						break;
					case 4:
						this.width = 728;
						this.height = 90;
						break;
					case 5:
						this.width = 468;
						this.height = 60;
						break;
					case 6:
						this.width = 110;
						this.height = 700;
						break;
					case 1:
						this.width = 320;
						this.height = 320;
						break;
					case 7:
						this.width = 640;
						this.height = 640;
						break;
					case 2:
						this.width = 300;
						this.height = 250;
						break;
					case 0:

						int dw = display.getWidth();
						int dh = display.getHeight();
						switch (display.getRotation()) {
						case Surface.ROTATION_0:
						case Surface.ROTATION_180:
							// an empty container.
							Log.d("TWMAdView",
									"condition portrait");
							// Portrait keeps the 640:100 ratio at screen width; a 1080-wide screen
							// gives 1080 * 100 / 640 = 168 after integer division. Wider than
							// 1280, the size stays at 1280x200.
							if (dw <= 1280) {
								Log.d(
										"TWMAdView",
										"adjust 640x100 size");
								this.width = LayoutParams.MATCH_PARENT;
								this.height = dw * 100 / 640;
							} else {
								Log.d("TWMAdView", "fixed 1280x200 size");
								// 不要放大超過1280x200
								this.width = 1280;
								this.height = 200;
							}
							break;
						case Surface.ROTATION_90:
						case Surface.ROTATION_270:
							Log.d("TWMAdView",
									"condition landscape");
							// Landscape takes the screen height over 6.42 and keeps the 640:100
							// ratio; a 1080-high screen gives 168 and 168 * 640 / 100 = 1075.
							this.height = (int) (dh / 6.42);
							this.width = height * 640 / 100;
							break;
						}
						break;
					default:
						this.width = 640;
						this.height = 100;
					}
					this.width = Math.round(this.width);
					this.height = Math.round(this.height);

					Log.d("TWMAdView",
							"setLayout: width: " + this.width + ", height: "
									+ this.height);

					applyLayoutSize(this.height, this.width);
				}
			}
		}
	}

	private void applyLayoutSize(int height, int width) {
		if (getLayoutParams() != null)
			Log.d("TWMAdView",
					"getLayoutParams().getClass(): "
							+ getLayoutParams().getClass());

		// With no layout params yet a plain pair is made; otherwise the existing object is resized
		// in place, keeping its subclass and the fields its parent layout set.
		ViewGroup.LayoutParams para = getLayoutParams();
		if (para == null) {

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
			setLayoutParams(lp);

		} else {

			// change height/width.
			para.height = height;
			para.width = width;

			setLayoutParams(para);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		Log.d("TWMAdView",
				">>>>>>>>>>>>>>>>>>>>>>> setLayoutParams invoked <<<<<<<<<<<<<<<<<<<<<<<<");
		ViewGroup.LayoutParams oldLp = getLayoutParams();
		if (oldLp != null) {
			Log.d("TWMAdView",
					"current width : " + oldLp.width);
			Log.d("TWMAdView",
					"current height : " + oldLp.height);

			// A WRAP_CONTENT width keeps the current width and height, so the computed ad size
			// survives a later wrap-content layout.
			if (params.width == LayoutParams.WRAP_CONTENT) {
				params.width = oldLp.width;
				params.height = oldLp.height;
			}
		} else {
			Log.d("TWMAdView",
					"no exist layout params");
		}
		Log.d("TWMAdView", "new width : "
				+ params.width);
		Log.d("TWMAdView", "new width : "
				+ params.height);
		super.setLayoutParams(params);
		Log.d("TWMAdView",
				">>>>>>>>>>>>>>>>>>>>>>> setLayoutParams ended <<<<<<<<<<<<<<<<<<<<<<<<");
	}

	/**
	 * Offering some useful standard callbacks.<BR>
	 * This listener will be triggered in three conditions. <BR>
	 * <ul>
	 * <li>The user clicked the ad.</li>
	 * <li>The ad loaded successfully and is ready to be shown.</li>
	 * <li>The ad failed to load.</li>
	 * </ul>
	 * 
	 * @param listener
	 *            A {@link TWMAdViewListener} provide some useful callbacks.
	 */
	public void setTWMAdViewListener(TWMAdViewListener listener) {
		if (adWebView != null)
			adWebView.setTWMAdViewListener(listener);
	}
}
