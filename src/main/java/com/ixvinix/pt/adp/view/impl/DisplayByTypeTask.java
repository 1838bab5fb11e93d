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

  DisplayByTypeTask(JSWebViewExecutor exe, String url, String type) {
    executor = exe;
    this.url = url;
    this.type = type;
  }

  public final void run() {
    Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", " + type + ") has been triggered.");
    if (executor.contextRef == null) {
    } else {
      Context context = (Context) executor.contextRef.get();
      if (context == null) {
        return;
      }
      int int_type = -1;
      try {
        int_type = Integer.parseInt(type);
      } catch (NumberFormatException e) {
      }
      if (url.startsWith("tel:")) {
        Log.d(JSWebViewExecutor.TAG, "displayByType invoked with url(" + url + ")");
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
        intent.setFlags(268435456);
        context.startActivity(intent);
      } else {
        Intent intent = new Intent();
        switch (int_type) {
        case 0:
          Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", DISPLAY_WEBVIEW) has been invoked.");
          intent.putExtra("_Url", url);
          intent.setFlags(268435456);
          intent.setClass(context, TWMAdActivity.class);
          context.startActivity(intent);
          break;
        case 1:
          Log.d(JSWebViewExecutor.TAG, "displayByType(" + url + ", DISPLAY_BROWSER) has been invoked.");
          intent.setFlags(268435456);
          intent.setAction("android.intent.action.VIEW");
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
