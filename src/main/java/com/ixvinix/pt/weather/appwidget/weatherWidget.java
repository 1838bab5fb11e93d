/*
 * Home-screen weather widget that takes its data from linkPara and opens MainActivity when tapped.
 * onEnabled creates the static linkPara and calls startService and startSrv when linkPara.FIRST is
 * set. onUpdate builds one RemoteViews, wires the panel click to an APP_ACTION broadcast, fills
 * the views through doWeatherUpdate and pushes them to each widget id. onReceive turns that
 * broadcast into an activity launch and reruns onUpdate when the "twmWeather" key arrives. All
 * state is held in static fields shared by every instance.
 */
package com.ixvinix.pt.weather.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.ixvinix.pt.weather.R;
import com.ixvinix.pt.weather.ap.MainActivity;
import com.ixvinix.pt.weather.ap.linkPara;

public class weatherWidget extends AppWidgetProvider {
  private static final String TAG = weatherWidget.class.getSimpleName();
  
  /**
   * Static, so it outlives each provider instance; doWeatherUpdate recreates it when onEnabled has
   * not run in this process.
   */
  private static linkPara linkpara = null;
  
  private static String APP_ACTION = "appwidget.action.weather";

  /**
   * Four slots read by doWeatherUpdate: an image resource id, a title and two type texts.
   */
  private static String[] appData = null;
  
  private static WebView wv = null; 
  
  /**
   * Stays empty until chkWidth runs, and then p4_data stays hidden.
   */
  private static String user_agent = "";
  
  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    linkpara = new linkPara(context);
    // Placeholders that match the "-9" no-data marker checked in doWeatherUpdate.
    appData = new String[]{"-9", "-9", "-9", "-9"};

    linkpara.getWeatherDB();
    linkpara.getWeatherType();
    if (linkpara.FIRST) {
      linkpara.startService(context);
      linkpara.startSrv(context);
    }
    chkWidth(context);
  }
  
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);

    chkWidth(context);

    Intent intentAPP = new Intent(APP_ACTION);
    RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.main_provider);

    // Request code 0 with no extras, so every widget gets the same PendingIntent for APP_ACTION.
    PendingIntent pendingIntentAPP = 
        PendingIntent.getBroadcast(context, 0, intentAPP, 0);
    rViews.setOnClickPendingIntent(R.id.widget_panel, pendingIntentAPP);

    // The same RemoteViews is refilled and sent for each id, so all instances show the same data.
    for (int i=0; i<appWidgetIds.length; i++) {
      doWeatherUpdate(context, rViews);
      appWidgetManager.updateAppWidget(appWidgetIds[i], rViews);
    }

  }
  
  /**
   * Creates a throwaway WebView only to read its default user agent string, then destroys it.
   */
  private void chkWidth(Context context) {
    wv = new WebView(context);
    user_agent = wv.getSettings().getUserAgentString();
    wv.destroy();
    wv = null;
  }
  
  private void doWeatherUpdate(Context context, RemoteViews remoteViews) {
    try {
      if (linkpara == null) {
        linkpara = new linkPara(context);
        linkpara.getWeatherDB();
        linkpara.getWeatherType();  
      }
      appData = linkpara.getAppWidgetData();
      
        // "-9" in the first slot means no weather data is available yet
        if (!linkPara.FIRST && appData[0].equals("-9")) {
            remoteViews.setViewVisibility(R.id.no_data, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.user_data, View.GONE);
            remoteViews.setTextViewText(R.id.w_titles01,
                context.getResources().getText(R.string.widget_first_time_label));
          } else if (appData[0].equals("-9")) {
            remoteViews.setViewVisibility(R.id.no_data, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.user_data, View.GONE);
            remoteViews.setTextViewText(R.id.w_titles01,
                context.getResources().getText(R.string.widget_first_time_label));
            remoteViews.setTextViewText(R.id.w_type1, "");
            remoteViews.setTextViewText(R.id.w_type2, "");
          } else {
            remoteViews.setViewVisibility(R.id.no_data, View.GONE);
            remoteViews.setViewVisibility(R.id.user_data, View.VISIBLE);
            // Substring test on the lowercased user agent; for example "...MyPadP4..." becomes
            // "...mypadp4..." and shows p4_data.
            if (user_agent.toLowerCase().indexOf("mypadp4") != -1) {
              remoteViews.setViewVisibility(R.id.p4_data, View.VISIBLE);
            } else {
              remoteViews.setViewVisibility(R.id.p4_data, View.GONE);
            }
            // appData[0] is parsed as a drawable resource id. A non-numeric value throws, and the
            // empty catch keeps whatever views were already set.
            remoteViews.setImageViewResource(R.id.w_pics, Integer.parseInt(appData[0]));
            remoteViews.setTextViewText(R.id.w_titles02, appData[1]);
            remoteViews.setTextViewText(R.id.w_type1, appData[2]);
            remoteViews.setTextViewText(R.id.w_type2, appData[3]);
    }
    }catch(Exception e){}
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The base class sends standard widget broadcasts to onUpdate, onDeleted and the other
    // callbacks.
    super.onReceive(context, intent);
    String action = intent.getAction();
    if( action.equals(APP_ACTION) ){
      // Reuses the click intent with its class set, so MainActivity receives the APP_ACTION
      // intent. The flag is required when starting an activity from a receiver context.
      intent.setClass(context, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    
    // refresh all widget instances when asked to by the app
    AppWidgetManager amgr = AppWidgetManager.getInstance(context);
      int[] appIS = amgr.getAppWidgetIds( new ComponentName(context, weatherWidget.class));

      // A broadcast carrying appwidgetkey "twmWeather" refreshes every placed instance found on
      // the line above.
      final String appkeyVal = intent.getStringExtra("appwidgetkey");
      if (appkeyVal != null && appkeyVal.equals("twmWeather")) {
        onUpdate(context, amgr, appIS);
      }
  }

  @Override
  public void onDisabled(Context ctx) {
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
  }
}
