/*
 * Exercises the ad library under Robolectric: banner URLs and sizes, the failure cases, the
 * full-screen interstitial activity, page click-through, the in-app browser and its white list,
 * and the location the page can read. Each test builds views in a plain Activity made in setUp. It
 * drives the page side by calling the JSWebViewExecutor registered on the JSWebView directly, then
 * idles the main looper so posted tasks reach the listener. Callbacks are recorded in order in
 * events, as "received" or an ErrorCode's name, so one assertion checks both which callbacks came
 * and in what order.
 */
package com.ixvinix.pt.adp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvinix.pt.adp.view.impl.JSWebView;
import com.ixvinix.pt.adp.view.impl.JSWebViewExecutor;
import com.ixvinix.pt.util.Permissions;
import com.ixvinix.pt.util.location.LocationHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

/** Jobs 8-11: the banner, the interstitial, the click-through and the ad page's location. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	private Application app;
	private Activity activity;
	/**
	 * JUnit creates a new test object for each method, so every test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<String>();
	private final TWMAdViewListener listener = new TWMAdViewListener() {
		public void onReceiveAd(View view) {
			events.add("received");
		}

		public void onFailedToReceiveAd(View view, ErrorCode errorCode) {
			events.add(errorCode.name());
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granting all of Permissions.REQUIRED lets a new TWMAdView build its web view; one test
		// later denies READ_PHONE_STATE to reach the other branch.
		shadowOf(app).grantPermissions(Permissions.REQUIRED);
		// Fine location is granted as well so that the location tests can read the fixes they set.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private TWMAdView banner() {
		TWMAdView ad = new TWMAdView(activity);
		// Attached before use, so the view has layout params that activeAd can size.
		activity.setContentView(ad);
		ad.setTWMAdViewListener(listener);
		return ad;
	}

	private static JSWebView web(ViewGroup ad) {
		// The web view is the ad view's first child; without the needed permissions a TextView
		// takes that place, and this cast would fail.
		return (JSWebView) ad.getChildAt(0);
	}

	private static Uri loaded(WebView web) {
		// Robolectric's record of the URL the WebView was last asked to load; it is null before
		// any load.
		return Uri.parse(shadowOf(web).getLastLoadedUrl());
	}

	/** The JavaScript interface, called here the way the ad page calls it. */
	private static JSWebViewExecutor page(JSWebView web) {
		// Looked up by the name the JSWebView constructor registered it under.
		return (JSWebViewExecutor) shadowOf(web).getJavascriptInterface("JSWebViewExecutor");
	}

	/** The views that an activity of the library built in code: its root's first child. */
	private static ViewGroup frame(Activity screen) {
		// Goes from the content frame to the activity's root and then to that root's first child;
		// the tests take child 0 of it as the ad or web view and child 1 as the layout holding the
		// close button.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** The attributes of an ad view in a layout, compiled by aapt as the app's layouts are. */
	private static XmlResourceParser layout(String attributes) throws Exception {
		// The layout is compiled into binary XML, as real inflation sees it, so the constructor
		// reads the attributes the way it would from an app's layout.
		Path dir = Files.createTempDirectory("layout");
		Files.createDirectories(dir.resolve("res/layout"));
		Files.write(dir.resolve("AndroidManifest.xml"), "<manifest package='t.t'/>".getBytes());
		Files.write(dir.resolve("res/layout/ad.xml"), ("<" + TWMAdView.class.getName()
				+ " xmlns:android='http://schemas.android.com/apk/res/android' android:layout_width='wrap_content'"
				+ " android:layout_height='wrap_content' " + attributes + "/>").getBytes());
		// Needs aapt on the PATH and the framework resources at this path; a non-zero exit fails
		// the test.
		Process aapt = new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dir + "/ad.apk").inheritIO().start();
		assertEquals(0, aapt.waitFor());
		try (ZipFile apk = new ZipFile(dir + "/ad.apk")) {
			// The entry's bytes are read into memory before the zip closes, so the parser still
			// works after the try block.
			XmlResourceParser parser = new XmlBlock(apk.getInputStream(apk.getEntry("res/layout/ad.xml")).readAllBytes()).newParser();
			// Skips the start-document event so the parser is returned positioned on the view's
			// start tag.
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			return parser;
		}
	}

	/**
	 * Only the latitude and the time vary between calls, and the longitude is always 121.5, so the
	 * latitude shows which provider's fix was chosen.
	 */
	private void fix(String provider, double latitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(121.5);
		location.setTime(time);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
	}

	@Test
	public void bannerLoadsTheAdUrlWithItsParametersAndThePageReachesOnReceiveAd() throws Exception {
		TWMAdView ad = banner();
		// A true test flag becomes "1" in the URL, and BANNER_300x250 gives format 300x250 and a
		// 300-by-250 view.
		ad.activeAd("slot1", "vendor1", true, TWMAdView.AdSize.BANNER_300x250);

		Uri url = loaded(web(ad));
		assertEquals("slot1", url.getQueryParameter("slotId"));
		assertEquals("vendor1", url.getQueryParameter("vendorId"));
		assertEquals("1", url.getQueryParameter("isTest"));
		assertEquals("300x250", url.getQueryParameter("format"));
		assertEquals("300", url.getQueryParameter("width"));
		assertEquals("250", url.getQueryParameter("height"));
		assertEquals(300, ad.getLayoutParams().width);
		assertEquals(250, ad.getLayoutParams().height);

		// A "1" from the page ends in onReceiveAd once the posted task runs; a "0" ends in
		// NO_FILL, as the next test shows.
		page(web(ad)).displayAd("1");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("received"), events);

		// From a layout, the ad's attributes stand whatever other attributes follow them.
		Uri inflated = loaded(web(new TWMAdView(activity, layout("slotId='slot2' adFormat='300x250' vendorId='vendor2'"
				+ " isTest='true' loadAdOnCreate='true' style='@android:style/Widget'"))));
		assertEquals("vendor2", inflated.getQueryParameter("vendorId"));
		assertEquals("1", inflated.getQueryParameter("isTest"));
	}

	@Test
	public void noFillNoNetworkABadFormatAndMissingPermissionsLoadNoAd() {
		TWMAdView ad = banner();
		// A format that is not a known size loads nothing and reports nothing; events later holds
		// only the two errors.
		ad.activeAd("slot1", "vendor1", "0", "300by250");
		assertNull(shadowOf(web(ad)).getLastLoadedUrl());

		// The 640x100 banner fills the screen's width.
		ad.activeAd("slot1", "vendor1", false, TWMAdView.AdSize.BANNER_640x100);
		// The height keeps the 640:100 ratio with integer division; a screen 480 wide would give
		// 480*100/640 = 75.
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(String.valueOf(screenWidth), loaded(web(ad)).getQueryParameter("width"));
		assertEquals(String.valueOf(screenWidth * 100 / 640), loaded(web(ad)).getQueryParameter("height"));
		// A "0" from the page is the NO_FILL event that comes first in events.
		page(web(ad)).displayAd("0");
		ShadowLooper.idleMainLooper();

		// With no active network, the next activeAd reports NETWORK_ERROR.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ad.activeAd("slot1", "vendor1", false, TWMAdView.AdSize.BANNER_640x100);
		assertEquals(Arrays.asList("NO_FILL", "NETWORK_ERROR"), events);

		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// With READ_PHONE_STATE denied, a new ad view holds a TextView as its first child instead
		// of the web view.
		TWMAdView denied = new TWMAdView(activity);
		denied.setTWMAdViewListener(listener);
		assertTrue(denied.getChildAt(0) instanceof TextView);
	}

	@Test
	public void interstitialShowsAFullScreenAdFromItsExtrasAndItsCloseButtonEndsIt() {
		// The test flag arrives as the string "true" and leaves as "1"; adType, an extra beyond
		// the ids, is passed on as its own URL parameter.
		Intent intent = new Intent(app, TWMAdViewActivity.class).putExtra("slotId", "slot9")
				.putExtra("vendorId", "vendor9").putExtra("isTest", "true").putExtra("adType", "image");
		TWMAdViewActivity interstitial = Robolectric.buildActivity(TWMAdViewActivity.class, intent).setup().get();

		ViewGroup frame = frame(interstitial);
		TWMAdView ad = (TWMAdView) frame.getChildAt(0);
		Uri url = loaded(web(ad));
		assertEquals("slot9", url.getQueryParameter("slotId"));
		assertEquals("vendor9", url.getQueryParameter("vendorId"));
		assertEquals("1", url.getQueryParameter("isTest"));
		assertEquals("image", url.getQueryParameter("adType"));
		// The interstitial's ad is as wide as the display.
		assertEquals(interstitial.getWindowManager().getDefaultDisplay().getWidth(), ad.getLayoutParams().width);

		((ViewGroup) frame.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(interstitial.isFinishing());
	}

	@Test
	public void aMissingSlotOrVendorIdEndsTheInterstitial() {
		Intent noSlot = new Intent(app, TWMAdViewActivity.class).putExtra("vendorId", "vendor9");
		// create() alone is enough, so the missing id is caught during onCreate.
		assertTrue(Robolectric.buildActivity(TWMAdViewActivity.class, noSlot).create().get().isFinishing());
		Intent noVendor = new Intent(app, TWMAdViewActivity.class).putExtra("slotId", "slot9");
		assertTrue(Robolectric.buildActivity(TWMAdViewActivity.class, noVendor).create().get().isFinishing());
	}

	@Test
	public void clickThroughOpensTheInAppBrowserTheSystemBrowserOrTheDialer() {
		// The banner never gets an ad; only its JavaScript interface is needed here.
		JSWebViewExecutor page = page(web(banner()));

		// Type "0" opens TWMAdActivity, the in-app browser, with the URL in the "_Url" extra.
		page.displayByType("http://shop.example/item", "0");
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(TWMAdActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://shop.example/item", browser.getStringExtra("_Url"));

		// Type "1" hands the URL to the system as ACTION_VIEW.
		page.displayByType("http://shop.example/item", "1");
		ShadowLooper.idleMainLooper();
		Intent system = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("http://shop.example/item", system.getDataString());

		// A tel: URL dials even with a null type.
		page.displayByType("tel:0800000123", null);
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

		// A type that is no number opens nothing.
		page.displayByType("http://shop.example/item", "web");
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity is null when nothing was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void inAppBrowserHandsWhiteListedUrlsToTheSystemGoesBackAndCloses() {
		Intent intent = new Intent(app, TWMAdActivity.class).putExtra("_Url", "http://shop.example/item");
		// setup runs create, start and resume, so the page has been loaded by the time get
		// returns.
		ActivityController<TWMAdActivity> controller = Robolectric.buildActivity(TWMAdActivity.class, intent).setup();
		TWMAdActivity browser = controller.get();
		ViewGroup frame = frame(browser);
		WebView web = (WebView) frame.getChildAt(0);
		assertEquals("http://shop.example/item", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The market: URL is on the white list, so the client starts an outside activity and
		// returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example"));
		Intent system = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("market://details?id=com.example", system.getDataString());
		// A URL that is not on the white list loads in the same web view.
		client.shouldOverrideUrlLoading(web, "http://shop.example/next");
		assertEquals("http://shop.example/next", shadowOf(web).getLastLoadedUrl());

		// Back from another app, the browser keeps its page.
		controller.pause().stop().restart().start().resume();
		assertEquals(web, frame(browser).getChildAt(0));
		assertEquals("http://shop.example/next", shadowOf(web).getLastLoadedUrl());

		// When the page has history, back steps back in the page instead of finishing the
		// activity.
		shadowOf(web).setCanGoBack(true);
		browser.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());

		((ViewGroup) frame.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void whiteListMatchesPrefixesAndFileExtensions() {
		// Matches by prefix, as for tel: and the mobile video site, and by file extension
		// regardless of case, so .MP4 and .m4v both match.
		assertTrue(TWMAdActivity.isWhiteList("tel:0800000123"));
		assertTrue(TWMAdActivity.isWhiteList("http://m.youtube.com/watch?v=1"));
		assertTrue(TWMAdActivity.isWhiteList("http://cdn.example/clip.MP4"));
		assertTrue(TWMAdActivity.isWhiteList("http://cdn.example/clip.m4v"));
		assertFalse(TWMAdActivity.isWhiteList("http://shop.example/item"));

		// Given to the browser, a white-listed URL goes straight to the system.
		Intent intent = new Intent(app, TWMAdActivity.class).putExtra("_Url", "http://cdn.example/clip.mp4");
		// A white-listed start URL goes straight to a started activity, with that URL as its data.
		TWMAdActivity browser = Robolectric.buildActivity(TWMAdActivity.class, intent).setup().get();
		assertEquals("http://cdn.example/clip.mp4", shadowOf(browser).getNextStartedActivity().getDataString());
	}

	@Test
	public void pageLocationIsTheNewestLastKnownFixOrEmpty() {
		JSWebViewExecutor page = page(web(banner()));
		// With no fix from any provider, the page gets an empty string.
		assertEquals("", page.getLocation());

		// The network fix at time 1000 is older than the passive fix at 2000, so by time the
		// passive one at 24.0 wins.
		fix(LocationManager.NETWORK_PROVIDER, 25.0, 1000);
		fix(LocationManager.PASSIVE_PROVIDER, 24.0, 2000);
		assertEquals("24.0,121.5", page.getLocation());
	}

	@Test
	public void locationHelperChoosesByPriorityOrByTimeAmongItsProviders() {
		fix(LocationManager.NETWORK_PROVIDER, 25.0, 1000);
		fix(LocationManager.PASSIVE_PROVIDER, 24.0, 2000);
		fix(LocationManager.GPS_PROVIDER, 23.0, 3000);
		LocationHelper helper = new LocationHelper(app);

		// By priority, the network fix at 25.0 wins; by time, the passive fix at 2000 beats the
		// GPS fix at 3000, so GPS is not among the helper's providers at first.
		assertEquals(25.0, helper.getLastKnownLocationByPriority().getLatitude(), 0);
		assertEquals(24.0, helper.getLastKnownLocationByTime().getLatitude(), 0);
		// Adding GPS with priority 5 makes its fix at 23.0 the one chosen, and getCurrentProvider
		// then names GPS.
		helper.addPriority(LocationManager.GPS_PROVIDER, 5);
		assertEquals(23.0, helper.getLastKnownLocationByPriority().getLatitude(), 0);
		assertEquals(LocationManager.GPS_PROVIDER, helper.getCurrentProvider());
	}
}
