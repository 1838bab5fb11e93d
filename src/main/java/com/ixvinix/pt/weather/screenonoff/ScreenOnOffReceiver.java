/*
 * When the screen turns on, calls setPosition(1000) on a new linkPara. Other actions only
 * construct the linkPara.
 */
package com.ixvinix.pt.weather.screenonoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvinix.pt.weather.ap.linkPara;

public class ScreenOnOffReceiver extends BroadcastReceiver {
  private linkPara lpara;
  
  @Override
  public void onReceive(Context context, Intent intent) {
    lpara = new linkPara(context);
    // Throws if the intent has no action, because equals is called on the returned value.
    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
      lpara.setPosition(1000);
    }
  }
}
