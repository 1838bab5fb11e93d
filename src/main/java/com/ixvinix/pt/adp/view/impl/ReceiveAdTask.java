/*
 * Forwards a received-ad event to the JSWebView's TWMAdViewListener, passing the view it was built
 * with. A missing or collected listener only leads to a log call.
 */
package com.ixvinix.pt.adp.view.impl;

import android.view.View;

import com.ixvinix.pt.adp.view.TWMAdViewListener;
import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;

final class ReceiveAdTask implements Runnable {

  final JSWebView webView;

  /**
   * Held weakly, so the listener receives null if the view was collected before the task runs.
   */
  private WeakReference<View> viewRef;

  public ReceiveAdTask(JSWebView webView, JSWebView view) {
    this.webView = webView;
    viewRef = new WeakReference<View>(view);
  }

  public final void run() {
    if (webView.twmAdViewListenerRef == null) {
      Log.d("JSWebView", "Sending onReceive() event failed: twmAdViewListenerRef = null");
    } else {
      TWMAdViewListener listener = webView.twmAdViewListenerRef.get();
      if (listener == null) {
        Log.d("JSWebView", "Sending onReceive() event failed: twmAdViewListenerRef.get() = null");
      } else {
        listener.onReceiveAd(viewRef.get());
        Log.d("JSWebView", "Sending onReceive() event success.");
      }
    }
  }
}
