/*
 * Opens a URL that page JavaScript asks for, running on the executor's handler. A "tel:" URL
 * always opens the dialer whatever the type. Otherwise the type string, read as an integer, picks
 * the in-app TWMAdActivity (0), an external ACTION_VIEW handler (1), or no action for any other
 * value.
 */
package com.ixvinix.pt.adp.view.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvinix.pt.adp.view.TWMAdActivity;
import com.ixvinix.pt.util.Log;

final class DisplayByTypeTask implements Runnable {
  final JSWebViewExecutor executor;
  private final String url;
  private final String type;

  DisplayByTypeTask(JSWebViewExecutor executor, String url, String type) {
    this.executor = executor;
    this.url = url;
    this.type = type;
  }

  public final void run() {
    Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", " + type + ") has been triggered.");
    // With no context reference nothing happens. A cleared reference returns early, so no activity
    // is started once the context is gone.
    if (executor.contextRef == null) {
    } else {
      Context context = executor.contextRef.get();
      if (context == null) {
        return;
      }
      // Stays -1 when the type is not an integer, e.g. "abc" or "", so such calls fall to the
      // default branch and are only logged.
      int displayType = -1;
      try {
        displayType = Integer.parseInt(type);
      } catch (NumberFormatException e) {
      }
      if (url.startsWith("tel:")) {
        Log.d(JSWebViewExecutor.TAG, "displayByType invoked with url(" + url + ")");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        // NEW_TASK is needed because the weakly held context need not be an Activity, and starting
        // an activity from a non-Activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } else {
        Intent intent = new Intent();
        switch (displayType) {
        case 0:
          Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", DISPLAY_WEBVIEW) has been invoked.");
          // The URL goes to TWMAdActivity only under the "_Url" extra key, so renaming the key
          // changes what the activity receives.
          intent.putExtra("_Url", url);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setClass(context, TWMAdActivity.class);
          context.startActivity(intent);
          break;
        case 1:
          Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", DISPLAY_BROWSER) has been invoked.");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          context.startActivity(intent);
          break;
        default:
          Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", UNKNOWN) can not be invoked.");
          break;
        }
      }
    }
  }
}
