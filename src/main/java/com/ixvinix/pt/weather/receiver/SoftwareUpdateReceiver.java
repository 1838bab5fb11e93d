/*
 * Restarts the app's services after its own package is updated, by matching the updated package
 * name against the receiver's package.
 */
package com.ixvinix.pt.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixvinix.pt.weather.ap.linkPara;

public class SoftwareUpdateReceiver extends BroadcastReceiver {

  private final String TAG = SoftwareUpdateReceiver.class.getSimpleName();

  TelephonyManager mgrTelephony = null;

  private linkPara lp = null;

  /**
   * Returns true only when both the component and the data URI are present and name the same
   * package. For example, data "package:a.b" yields "a.b", which must equal the component's
   * package.
   */
  private boolean isReadyToRunService(Context ctx, Intent intent){
     ComponentName comp = intent
           .getComponent();
     Uri uri = intent.getData();
     String packageName = null;
     String updatedPackage = null;
     if (comp != null && uri != null){
        packageName = comp.getPackageName();
        updatedPackage = uri.getSchemeSpecificPart();
     }

     if ((packageName != null && updatedPackage != null)
           && (packageName.equals(updatedPackage))) {
        return true;
     }
     return false;
 }
  
  @Override
  public void onReceive(Context ctx, Intent intent) {
    boolean flag = isReadyToRunService(ctx, intent);
    
    if (flag) {
      // A new linkPara is built for each matching broadcast.
      lp = new linkPara(ctx);
      
      lp.startService(ctx);
      lp.startSrv(ctx);
    }
  }
}
