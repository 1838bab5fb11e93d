/*
 * Calls GAHelper's three push methods with a null Context and reads the hits kept by the Tracker
 * that EasyTracker shares. The list is cleared first because that tracker is one static instance,
 * so hits from other tests would remain in it. Opening a screen sends two app views, the given
 * name then "match天氣", a click sends one event, and closing sends one app view: four hits in all.
 */
package com.ixvinix.pt.weather.ap;

import static org.junit.Assert.assertEquals;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 12: analytics hits, kept by the analytics stand-in. */
public class GAHelperTest {

	@Test
	public void screenOpenedButtonClickedAndScreenClosedSendTheirHits() {
		List<Map<String, String>> hits = EasyTracker.getInstance(null).hits;
		hits.clear();

		GAHelper.pushOpenScreenEvent(null, "main");
		GAHelper.pushbtnClickedEvent(null, "menu", "update");
		GAHelper.pushCloseScreenEvent(null, "main");

		assertEquals(4, hits.size());
		assertEquals("appview", hits.get(0).get("&t"));
		assertEquals("main", hits.get(0).get("&cd"));
		// The tracking id is a tracker field that send copies into each hit; it is checked on the
		// first one only.
		assertEquals("UA-XXXXXXXX-X", hits.get(0).get("&tid"));
		assertEquals("appview", hits.get(1).get("&t"));
		// The second app view names the app, not the screen passed in.
		assertEquals("match天氣", hits.get(1).get("&cd"));
		assertEquals("event", hits.get(2).get("&t"));
		assertEquals("match天氣", hits.get(2).get("&ec"));
		assertEquals("menu", hits.get(2).get("&ea"));
		assertEquals("update", hits.get(2).get("&el"));
		assertEquals("appview", hits.get(3).get("&t"));
		assertEquals("main", hits.get(3).get("&cd"));
	}
}
