/*
 * Checks linkPara's requests to the local HTTP server that Phone.setUp starts and points
 * linkPara's URLs at: the version check, the ad picture data, the subscriber id and the picture
 * download. Each test gets a new linkPara, and Phone.setUp resets linkPara's static state.
 * Failures are forced by pointing the static URLs at a port with no server or at another ad type.
 * The URLs are restored afterwards because other tests share them.
 */
package com.ixvinix.pt.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.linkPara;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 13: linkPara's calls to the server, here the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkParaServerTest {

	private Application app;
	private linkPara lpara;

	@Before
	public void setUp() throws Exception {
		app = Phone.setUp();
		lpara = new linkPara(app);
	}

	@Test
	public void versionCheckAdPictureSubscriberIdAndPictureDownload() {
		// Version 1 is answered with the APK's download URL on the local server; version 5 gets
		// the up-to-date answer instead of a URL.
		String apk = lpara.getVersionApp(1);
		assertTrue(apk, apk.startsWith("http://127.0.0.1:") && apk.endsWith("/apk/weather.apk"));
		assertEquals("versioinOK", lpara.getVersionApp(5));

		// In the returned array, [0] is the picture source, [1] the title, [2] the link and [3]
		// the status.
		String[] ad = lpara.ADPic();
		assertEquals("OK", ad[3]);
		assertEquals("夏日優惠", ad[1]);
		assertEquals("http://www.adnetwork.example/ad/summer", ad[2]);
		// getPicSource saves the picture in the parent of the app's files directory and returns
		// its file name.
		assertEquals("ad1.png", lpara.getPicSource(ad[0]));
		assertTrue(new File(app.getFilesDir().getParent(), "ad1.png").length() > 0);

		assertEquals("886912345678", lpara.getSubID());
	}

	@Test
	public void aSubscriberOnAMobileNetworkGetsItsSubIdFirstAndTheMembersAd() {
		// With user_group set and a mobile network active, ADPic first fetches the subscriber id
		// into linkPara.SUBID and then returns the members' ad.
		MainActivity.user_group = true;
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);

		String[] ad = lpara.ADPic();
		assertEquals("886912345678", linkPara.SUBID);
		assertEquals("會員專屬優惠", ad[1]);
	}

	@Test
	public void failuresAnswerLinkfailFlAndNo() {
		String appUri = linkPara.appUri;
		String adUrl = linkPara.adUrl;
		// Nothing listens on port 1 here, so the version check answers "linkfail".
		linkPara.appUri = "http://127.0.0.1:1/App_detail?pkg_name={0}&sub_id={1}";
		// Asking for another ad type makes ADPic return "-9" fields with the status "fl".
		linkPara.adUrl = adUrl.replace("ad_type=weather", "ad_type=news");
		try {
			assertEquals("linkfail", lpara.getVersionApp(1));
			assertArrayEquals(new String[] {"-9", "-9", "-9", "fl"}, lpara.ADPic());
		} finally {
			linkPara.appUri = appUri;
			linkPara.adUrl = adUrl;
		}
		// The base is cut from appUri just before "/service"; a picture the server does not have
		// gives "no".
		assertEquals("no", lpara.getPicSource(appUri.substring(0, appUri.indexOf("/service")) + "/pics/missing.png"));
	}
}
