/*
 * Creates a linkPara for any broadcast it receives and calls startService and startSrv on it,
 * without checking the action.
 */
package com.ixvinix.pt.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvinix.pt.weather.ap.linkPara;

public class weatherBootReceiver extends BroadcastReceiver {
  private linkPara lpara = null;
  @Override
  public void onReceive(Context ctx, Intent intent) {
    lpara = new linkPara(ctx);
    lpara.startService(ctx);
    lpara.startSrv(ctx);
  }
}
