/*
 * Bridge object exposed to page JavaScript through its @JavascriptInterface methods. It holds the
 * context, listener and JSWebView only weakly, so page callbacks stop acting once those are
 * collected. Calls that touch the UI or the listener are wrapped in task objects and posted to a
 * Handler. The Handler runs them on the thread whose Looper was current when the executor was
 * built. getLocation instead answers synchronously on the calling thread.
 */
package com.ixvinix.pt.adp.view.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;

@SuppressLint("SetJavaScriptEnabled")
public class JSWebViewExecutor {

  // constants
  // -------------------------------------------------------------------------
  static final String TAG = JSWebViewExecutor.class.getSimpleName();

  // members
  // -------------------------------------------------------------------------
  WeakReference<Context> contextRef = null;

  // Javascript event
  private WeakReference<JSExecutingListener> listenerRef = null;

  private WeakReference<JSWebView> viewRef = null;

  // handler
  private final Handler handler = new Handler();

  // constructor
  // -------------------------------------------------------------------------
  public JSWebViewExecutor(Context context, JSExecutingListener listener,
	    JSWebView view) {
    contextRef = new WeakReference<Context>(context);
    listenerRef = new WeakReference<JSExecutingListener>(listener);
    viewRef = new WeakReference<JSWebView>(view);
  }
  
  
  // utility
  // -------------------------------------------------------------------------
  @JavascriptInterface
  public void displayAd(String flag) {
    Log.d(TAG, "displayAd with flag : " + flag);

    JSExecutingListener listener = null;
    if (listenerRef == null) {
      listener = null;
    } else {
      listener = listenerRef.get();
    }
    if (listener != null) {
      // Only the exact strings "1" and "0" lead to the finished and error tasks. Any other flag,
      // or a collected listener, is ignored.
      if ("1".equals(flag)) {
        handler.post(new PageFinishedTask(this, listener));
      } else if ("0".equals(flag)) {
        handler.post(new PageErrorTask(this, listener));
      }
    }
  }

  @JavascriptInterface
  public void displayByType(String url, String type) {
    handler.post(new DisplayByTypeTask(this, url, type));
  }

  @JavascriptInterface
  public String getLocation() {
    Log.d(TAG, "getLocation() invoked");
    String result = "";
    if (viewRef == null) {
      result = "";
    } else {
      JSWebView view = viewRef.get();
      if (view == null) {
        return "";
      }
      // Refreshes the view's location before reading its string. A collected view yields an empty
      // string instead.
      view.updateLocation();
      result = view.getCurrentLocationStr();
    }
    return result;
  }

  @JavascriptInterface
  public void onloadFinish() {
    Log.d(TAG, "onloadFinish() invoked");
  }


}
