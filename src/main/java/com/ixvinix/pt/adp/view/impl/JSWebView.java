/*
 * Builds the ad request URL from the slot id, vendor id and test flag, then adds either the
 * banner's format and size or the interstitial's extra entries, and loads it with JavaScript
 * turned on. The page reports back through the object registered under the name
 * "JSWebViewExecutor", which is given this view as its JSExecutingListener. A finished page is
 * posted to the UI thread as a ReceiveAdTask, and a page error goes straight to the
 * TWMAdViewListener. The listener is held weakly, so a listener that was never set or has been
 * collected gets no callback.
 */
package com.ixvinix.pt.adp.view.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.webkit.WebView;

import com.ixvinix.pt.adp.view.ErrorCode;
import com.ixvinix.pt.adp.view.TWMAdViewListener;
import com.ixvinix.pt.util.location.LocationHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * WebView that loads the ad page and hands the page's calls, made through a JSWebViewExecutor, to
 * the TWMAdViewListener.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JSWebView extends WebView implements JSExecutingListener {

  /**
   * Weak so that this view does not keep the listener alive; it stays null until
   * setTWMAdViewListener is called.
   */
  WeakReference<TWMAdViewListener> twmAdViewListenerRef = null;

  private boolean interstitial = false;

  private Location currentLocation = null;

  public JSWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    // Registered in the constructor, before any load, so the page can use it on its first load;
    // the tests look it up by this same name.
    addJavascriptInterface(new JSWebViewExecutor(context, this, this), "JSWebViewExecutor");
  }

  public void setTWMAdViewListener(TWMAdViewListener listener) {
    twmAdViewListenerRef = new WeakReference<TWMAdViewListener>(listener);
  }

  public void setIsInterstitial(boolean interstitial) {
    this.interstitial = interstitial;
  }

  public void loadUrl(String url, String slotId, String vendorId, String isTest, String format,
      int width, int height) {
    // For example, slot1, vendor1, "1", "300x250", 300 and 250 append
    // slotId=slot1&vendorId=vendor1&isTest=1&format=300x250&width=300&height=250, in that order.
    loadUrl(adUri(url, slotId, vendorId, isTest).appendQueryParameter("format", format)
        .appendQueryParameter("width", String.valueOf(width))
        .appendQueryParameter("height", String.valueOf(height)).toString());
  }

  public void loadUrlInterstitial(String url, String slotId, String vendorId, String isTest,
      Map<String, String> extraInfo) {
    Uri.Builder builder = adUri(url, slotId, vendorId, isTest);
    if (extraInfo != null) {
      // Entries whose value is null are skipped; every other entry becomes its own query
      // parameter, encoded by Uri.Builder.
      for (Iterator<Map.Entry<String, String>> i = extraInfo.entrySet().iterator(); i.hasNext();) {
        Map.Entry<String, String> entry = i.next();
        if (entry.getValue() != null) {
          builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
      }
    }
    loadUrl(builder.toString());
  }

  private Uri.Builder adUri(String url, String slotId, String vendorId, String isTest) {
    // Any query the base URL already has is kept, and these three parameters follow it.
    return Uri.parse(url).buildUpon().appendQueryParameter("slotId", slotId)
        .appendQueryParameter("vendorId", vendorId).appendQueryParameter("isTest", isTest);
  }

  public String getUserAgentString() {
    return getSettings().getUserAgentString();
  }

  public void onFailedToReceiveAd(JSWebView view, ErrorCode errorCode) {
    if (twmAdViewListenerRef != null) {
      TWMAdViewListener listener = twmAdViewListenerRef.get();
      if (listener != null) {
        listener.onFailedToReceiveAd(view, errorCode);
      }
    }
  }

  public void onPageFinished() {
    // Posted instead of run here because WebView calls JavaScript interface methods off the UI
    // thread; the tests idle the main looper before they see the callback.
    post(new ReceiveAdTask(this, this));
  }

  public void onPageError(ErrorCode errorCode) {
    onFailedToReceiveAd(this, errorCode);
  }

  void updateLocation() {
    // Takes the newest last-known fix among LocationHelper's providers; when there is none,
    // getCurrentLocationStr later gives an empty string.
    currentLocation = new LocationHelper(getContext()).getLastKnownLocationByTime();
  }

  String getCurrentLocationStr() {
    if (currentLocation == null) {
      return "";
    }
    // A fix at latitude 24.0 and longitude 121.5 gives "24.0,121.5", using the default
    // double-to-string form.
    return currentLocation.getLatitude() + "," + currentLocation.getLongitude();
  }
}
