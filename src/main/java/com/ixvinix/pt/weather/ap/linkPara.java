/*
 * Acts as the shared helper behind the weather app. It schedules the repeating weather and screen
 * services through AlarmManager, turns the device location into a region code through its postal
 * code, and downloads forecasts, ads, version info and a sub id over HTTP. Results are kept in a
 * local weatherDB and in SharedPreferences. Most state lives in public static fields, so every
 * instance and caller sees the same weatherData, showZoom, SUBID and status flags.
 * runGetWeatherData drives the main path: it picks up to three enabled regions, fetches each with
 * weatherList, localizes the period titles, then either writes the nine rows back or reloads the
 * stored rows. setFirstDB seeds the placeholder rows that the update and fetch methods later work
 * on.
 */
package com.ixvinix.pt.weather.ap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixvinix.pt.weather.R;
import com.ixvinix.pt.weather.screenonoff.SrvService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold a Context and a weatherDB handle; the static tables and flags below are shared by
 * all instances.
 */
public class linkPara {
	private static final String TAG = linkPara.class.getSimpleName();
	
	/**
	 * Filled by getVersionApp with the package name as {0} and SUBID as {1}.
	 */
	public  static String appUri       = "http://api.weather-feed.example/service/android_apppack/App_detail?pkg_name={0}&sub_id={1}";
	/**
	 * Filled by ADPic with SUBID as {0} and the group flag as {1}: 0 when MainActivity.user_group
	 * is true, otherwise 1.
	 */
	public  static String adUrl 	   = "http://api.weather-feed.example/service/android_common/Ad_link?ad_type=weather&os=android&sub_id={0}&user_group={1}";
	/**
	 * Filled by weatherList with SUBID, the region code and the imei passed in; MessageFormat
	 * inserts these values without URL-encoding them.
	 */
	public  static String weatherUri   = "https://api.weather-feed.example/service/android_weather/Weather_forecast?sub_id={0}&weather_location={1}&IMEI={2}";
	/**
	 * Plain GET target for getSubID; its response must wrap an object that holds sub_id.
	 */
	public  static String subidURL 	   = "http://api.weather-feed.example/service/android/Get_sub_id";	
	/**
	 * Empty until first needed; weatherList, ADPic and getVersionApp fill it when user_group is
	 * set, and zzz doubles as a placeholder that makes the next call resolve it again.
	 */
	public  static String SUBID 	   = "";	
	public  static String IMEI 	   	   = "";	
	public  static String loctionName = "";
	public  static int bg_day = R.drawable.widget_weather_bg;
	public  static int bg_night = R.drawable.widget_weather_bg_night;
	/**
	 * Display names, index-aligned with checkvalue and zoomCode; getAppWidgetData picks a name by
	 * finding the forecast's location code in checkvalue. Index 0 goes with code 600, the
	 * current-position entry.
	 */
	public  static String[] locList   = {"用戶現在位置",
		                          "基隆市","台北市", "台北地區", "桃園地區", "新竹地區", "苗栗地區",
		                          "台中地區", "彰化地區", "南投地區", "雲林地區",
		                          "嘉義地區", "台南地區", "高雄市", "屏東地區", "宜蘭地區",
		                          "花蓮地區", "台東地區", "澎湖地區", "金門地區", "馬祖地區" };
	
	/**
	 * Twelve labels, the same count as each icon table below.
	 */
	public  static String[] weatherType   = {"晴",
                                      "晴/多雲至陰",
                                      "晴/雨",
                                      "晴/雷雨",
                                      "多雲至陰",
                                      "多雲至陰/晴",
                                      "多雲至陰/雨",
                                      "多雲/雷雨",
                                      "雨/多雲至陰",
                                      "雨/晴",
                                      "雨",
                                      "雪類" };	
	
	/**
	 * Day and night variants of each icon table share the same twelve-slot order.
	 */
	public  static int[] widget_bg_icon   = {R.drawable.widget_bg_icon_01,
										 R.drawable.widget_bg_icon_02,
										 R.drawable.widget_bg_icon_03,
										 R.drawable.widget_bg_icon_04,
										 R.drawable.widget_bg_icon_05,
										 R.drawable.widget_bg_icon_06,
			                             R.drawable.widget_bg_icon_07,
			                             R.drawable.widget_bg_icon_08,
			                             R.drawable.widget_bg_icon_09,
			                             R.drawable.widget_bg_icon_10,
			                             R.drawable.widget_bg_icon_11,
			                             R.drawable.widget_bg_icon_12};
	
	public  static int[] widget_bg_icon_night   = {R.drawable.widget_bg_icon_night_01,
		                                     R.drawable.widget_bg_icon_night_02,
		                                     R.drawable.widget_bg_icon_night_03,
		                                     R.drawable.widget_bg_icon_night_04,
		                                     R.drawable.widget_bg_icon_night_05,
		                                     R.drawable.widget_bg_icon_night_06,
				                             R.drawable.widget_bg_icon_night_07,
				                             R.drawable.widget_bg_icon_night_08,
				                             R.drawable.widget_bg_icon_night_09,
				                             R.drawable.widget_bg_icon_night_10,
				                             R.drawable.widget_bg_icon_night_11,
				                             R.drawable.widget_bg_icon_night_12};
	
	public  static int[] widget_icon  =  {R.drawable.widget_icon_01, 
		                              R.drawable.widget_icon_02,
		                              R.drawable.widget_icon_03,
		                              R.drawable.widget_icon_04,
		                              R.drawable.widget_icon_05,
		                              R.drawable.widget_icon_06,
		                              R.drawable.widget_icon_07,
		                              R.drawable.widget_icon_08,
		                              R.drawable.widget_icon_09,
		                              R.drawable.widget_icon_10,
		                              R.drawable.widget_icon_11,
		                              R.drawable.widget_icon_12};
	
    public  static int[] widget_icon_night  =  {R.drawable.widget_icon_night_01, 
				                              R.drawable.widget_icon_night_02,
				                              R.drawable.widget_icon_night_03,
				                              R.drawable.widget_icon_night_04,
				                              R.drawable.widget_icon_night_05,
				                              R.drawable.widget_icon_night_06,
				                              R.drawable.widget_icon_night_07,
				                              R.drawable.widget_icon_night_08,
				                              R.drawable.widget_icon_night_09,
				                              R.drawable.widget_icon_night_10,
				                              R.drawable.widget_icon_night_11,
				                              R.drawable.widget_icon_night_12};
	
	 /**
	  * getAppWidgetData indexes appwidget and appwidget_night with weather_category minus 400, so
	  * categories 400 through 411 map to slots 0 through 11.
	  */
	 public  static int[] appwidget  =  {R.drawable.appwidget_01, 
                                          R.drawable.appwidget_02,
                                          R.drawable.appwidget_03,
                                          R.drawable.appwidget_04,
                                          R.drawable.appwidget_05,
                                          R.drawable.appwidget_06,
                                          R.drawable.appwidget_07,
                                          R.drawable.appwidget_08,
                                          R.drawable.appwidget_09,
                                          R.drawable.appwidget_10,
                                          R.drawable.appwidget_11,
                                          R.drawable.appwidget_12};
	 
	 public  static int[] appwidget_night  =  {R.drawable.appwidget_night_01, 
		                                        R.drawable.appwidget_night_02,
		                                        R.drawable.appwidget_night_03,
		                                        R.drawable.appwidget_night_04,
		                                        R.drawable.appwidget_night_05,
		                                        R.drawable.appwidget_night_06,
		                                        R.drawable.appwidget_night_07,
		                                        R.drawable.appwidget_night_08,
		                                        R.drawable.appwidget_night_09,
		                                        R.drawable.appwidget_night_10,
		                                        R.drawable.appwidget_night_11,
		                                        R.drawable.appwidget_night_12};
	/**
	 * Indexed [slot][period][field]: up to three regions, three forecast periods each, twelve
	 * fields. Fields 0 to 9 follow getJsonCont order (0 rain, 1 title, 4 temp_h, 5
	 * weather_category, 6 weather_location, 7 temp_l, 8 uv). Field 10 is the fetch time and 11 the
	 * row id 1 to 9. The string -9 marks an empty cell, and weatherList's short error codes land
	 * in [0][0][0].
	 */
	public   static String[][][] weatherData = new String[3][3][12];
	
	/**
	 * Defaults for the per-region preference flags; they are all false unless changed, so a region
	 * counts as enabled only when its stored preference is true.
	 */
	public   static boolean[] ischecklocation = new boolean[23];
	/**
	 * Region codes used as preference keys, sent as weather_location, and saved as the zoom; index
	 * i pairs with locList[i] and zoomCode[i].
	 */
	public   static String[] checkvalue = {"600", "502","500","503","504","505","506","507","508","509","510","511","512","501","514","516","517","518","519","520","521"};
		
	/**
	 * Mirrors the wFirst preference loaded by getWeatherType.
	 */
	public 	 static boolean FIRST          = false;
	/**
	 * Mirrors the AUTO_UPDATE preference loaded by getNetworkFT.
	 */
	public 	 static boolean RUN_NETWORK    = false;
	public   static boolean runService     = false;
	public   static boolean openWEATHER    = false;	
	public   static boolean backKEY        = false;	
	/**
	 * Set by runGetWeatherData: 0 means ok, 1 no location provider, 2 location lookup failed, and
	 * 3 the first forecast request ended in an IOException.
	 */
	public   static int  error_network        = 0;
	
	/**
	 * Mirrors preference_02, the region code the user wants shown first.
	 */
	public   static String P_VIEW        = "";
	/**
	 * Fallback region code that getDBZOOM reads from the database when the current location can't
	 * be resolved; 500 matches the default written by setSaveZOOM.
	 */
	public   static String oldzoom       = "500";
	/**
	 * Region codes for the three slots, in weatherData order; -9 marks an unused slot.
	 */
	public   static String[] showZoom   = new String[3];	
	public   static String[] adData     = new String[3];
	/**
	 * Number of filled slots, set by runGetWeatherData or recounted by getWeatherCount.
	 */
	public   static int  totalZoom      = 0;
	/**
	 * True while runGetWeatherData is running.
	 */
	public   static boolean  GET_DATA      = false;
	/**
	 * Index into checkvalue from the last getNewLocation, or -8 when no provider exists and -9
	 * when the lookup threw.
	 */
	public   static int  zoomINT      = 0;
	
	private Context ctxs = null;
	private weatherDB wdb = null;
	/**
	 * Key path into the forecast response: the weather object holds a forecast field, and that
	 * field's string value is itself parsed as a JSON array.
	 */
	private String[] getJsonTitle = { "weather", "forecast" };
	/**
	 * Fields copied in order into columns 0 to 9 of each forecast row; the column indexes used
	 * elsewhere depend on this order.
	 */
	private String[] getJsonCont  = { "rain", "title", "rank", "weather_seq",
 		                               "temp_h", "weather_category", "weather_location",
		                               "temp_l", "uv", "desc"};
	
	/**
	 * Set only by startService and startSrv, so the stop methods need a prior start on the same
	 * instance; otherwise the resulting exception is caught and nothing is cancelled.
	 */
	private AlarmManager weatherAlarm = null;
	private AlarmManager srvAlarm = null;
	private PendingIntent weatherSender = null;
	private PendingIntent srvSender = null;
	
	// Postal code ranges; each index matches the same index in checkvalue
	private int[][] zoomCode = {{0,0},{200,206},{100,116},{207,253},{320,338},{300,315},{350,369},{400,439},{500,539},{540,600},{630,655},{600,625},{700,745},{800,852},{900,947},{260,290},{970,983},{950,966},{880,885},{890,896},{209,212}};                                    
	                            
		/**
		 * Shared cursor reused by each database read; every read method closes it before closing
		 * wdb.
		 */
		private Cursor cs;
		public static String providerStr    = "";				
		public LocationManager locationM     = null;
		/**
		 * Receives the updates registered by getLocationMAP until removeLocationMAP runs; the
		 * callback only reads the fix into local variables.
		 */
		LocationListener mLocationListener = new LocationListener() {
			   public void onProviderDisabled(String provider) {}
			   public void onProviderEnabled(String provider) {}
			   public void onStatusChanged(String provider, int status, Bundle extras) {}
			   public void onLocationChanged(Location location) {
				   
				   if(location!=null){
					   double alt  = location.getAltitude() ;
					   double lat  = location.getLatitude() ;
					   double len  = location.getLongitude() ;
					   long   time = location.getTime();
					   double acc  = location.getAccuracy();
					   float  speed = location.getSpeed();
					   String pr   = location.getProvider();					 
				   }
			   }
		}; 
		
	/**
	 * The database is not opened here; each helper opens and closes wdb around a single call.
	 */
	public linkPara(Context ctxs) {		
		this.ctxs = ctxs;
		wdb = new weatherDB(ctxs);
	}
	
	/**
	 * Schedules weatherService to start right away and then every 60 minutes, waking the device.
	 * Cancelling the matching PendingIntent first replaces any alarm left from an earlier call
	 * instead of adding a second one.
	 */
	public void startService(Context ctx){
		Intent i = new Intent();
		i.setClass(ctx, weatherService.class);
		weatherAlarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		weatherSender = PendingIntent.getService(ctx, 0, i, 0);
		try{
			weatherAlarm.cancel(weatherSender);
		}catch(Exception e){}
		weatherAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 60*60*1000, weatherSender);//60分鐘做一次檢查			
	}
	
	public void stopService(){
		try{
			weatherAlarm.cancel(weatherSender);
		}catch(Exception e){}
	}
	
	/**
	 * Same pattern as startService, for SrvService with a 30-minute period. Both PendingIntents
	 * use request code 0 but target different classes, so the two alarms stay separate.
	 */
	public void startSrv(Context ctx){
		Intent i = new Intent();
		i.setClass(ctx, SrvService.class);
		srvAlarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		srvSender = PendingIntent.getService(ctx, 0, i, 0);
		try{
			srvAlarm.cancel(srvSender);
		}catch(Exception e){}
		srvAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 60*30*1000, srvSender);//30分鐘做一次檢查			
	}
	
	public void stopSrv(){
		try{
			srvAlarm.cancel(srvSender);
		}catch(Exception e){}
	}	
		
	/**
	 * Returns 1 for a mobile connection, 2 for any other connected type, and 3 when no network is
	 * active; the SUBID logic requests a new sub id only for 1 or 3.
	 */
	public String isLegalNetworkType(){
	    ConnectivityManager mgrConnectivity = (ConnectivityManager) ctxs.getSystemService(Context.CONNECTIVITY_SERVICE);	    
	    NetworkInfo networkInfo = mgrConnectivity.getActiveNetworkInfo();//有網路
	    if( networkInfo != null ){
	    	int netType = networkInfo.getType();//網路類型
	    	if(netType == ConnectivityManager.TYPE_MOBILE) return "1";
	    	return "2";
	    }else return "3";
}
	
	/**
	 * Counts slots whose first cell is not -9; for example, two fetched regions and one empty slot
	 * give 2.
	 */
	public void getWeatherCount(){
		int counts = 0;	
		for(int i=0;i<3;i++){
			if(!weatherData[i][0][0].equals("-9"))counts++;
		}	
	  totalZoom = counts;
	}
	
	/**
	 * Resolves the last known location to a region and saves its code as the zoom, without
	 * touching zoomINT. forloop bounds the retries: the loop makes forloop + 2 quick polls with no
	 * wait between them, so forloop 2 gives four polls.
	 */
	public void setPosition(int forloop){
		try{
		   LocationManager locM     = null;
		   Location locations = null;
	       locM = (LocationManager) ctxs.getSystemService(ctxs.LOCATION_SERVICE);
		   providerStr = getLocationProvider(locM);
		   locations = locM.getLastKnownLocation(providerStr);
		   Geocoder geoCoders   = null;
		   geoCoders   = new Geocoder(ctxs, Locale.getDefault()) ;
		   int loop = 0;
		   // Each pass tries GPS, then network, then the chosen provider.
		   if(locations==null){
			   while(true){
			     locations = locM.getLastKnownLocation(LocationManager.GPS_PROVIDER);	
			     if(locations==null){
				  locations = locM.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				   if(locations==null)
					   locations = locM.getLastKnownLocation(providerStr);}
			    if((locations!=null)||(loop>forloop))break;
			    loop++;
			  }}
		   if(locations!=null){
			   Address adsLocation   = null;
			   double latitude = locations.getLatitude();
			   double longitude = locations.getLongitude();
			   // Asks the Geocoder for at most one address; an empty list ends the method without
			   // saving.
			   List<Address> lstAddress = geoCoders.getFromLocation(latitude, longitude, 1); 
			   if (lstAddress.size()>0) {			   
			    adsLocation = lstAddress.get(0);
			    // Postal codes of 1000 or more are cut to three digits by dividing by 100: 40341
			    // becomes 403, which falls in 400 to 439 and saves code 507. A missing or
			    // non-numeric postal code throws, and the method ends quietly.
			    int zoomView = Integer.parseInt(adsLocation.getPostalCode().trim());
			    if(zoomView>=1000)zoomView = zoomView/100;
			    // Ranges are tested in table order and the first hit wins, so 600 lands on index 9
			    // (540 to 600) rather than index 11.
			    for (int i = 0; i < zoomCode.length; i++) {
			        if (zoomView >= zoomCode[i][0] && zoomView <= zoomCode[i][1]) {
			            setUpdateZOOM(checkvalue[i]);
			            i = zoomCode.length;//break;
			        }
			    }
			   }else return;}else return;  
	}catch(Exception e){}
	}
	
	/**
	 * Registers mLocationListener for continuous updates with no minimum time or distance, and
	 * only when the best provider is network or gps; removeLocationMAP stops them.
	 */
	public void getLocationMAP(){	 
		try{	  
		 locationM = (LocationManager) ctxs.getSystemService(ctxs.LOCATION_SERVICE);
		 providerStr = getLocationProvider(locationM);
		 if(providerStr.equals("network")||providerStr.equals("gps")){	
		 locationM.requestLocationUpdates(providerStr, 0, 0, mLocationListener);	 
	   }     
	}catch(Exception ex){Log.i("5.er", ""+ex);}
}
	
	public void removeLocationMAP(){
		try{
		  // Exceptions here, such as locationM still being null, are ignored.
		  locationM.removeUpdates(mLocationListener);
		}catch(Exception e){}
	}
	
	/**
	 * Resolves the current location to an index into checkvalue, stores it in zoomINT and saves
	 * the matching code as the zoom. Providers other than network or gps leave zoomINT unchanged;
	 * runGetWeatherData has reset it to 0 and so treats that case as unresolved.
	 */
	public void getNewLocation(){

		try{
		 Geocoder geoCoder   = null;
		 int loops = 0;
		if(locationM==null)locationM = (LocationManager) ctxs.getSystemService(ctxs.LOCATION_SERVICE);
		providerStr = getLocationProvider(locationM);
		// No enabled provider: getBestProvider returned null, or the query threw and left the
		// value no.
		if((providerStr==null)||(providerStr.equals("no"))){
			  zoomINT = -8;
		}else{
		 if(providerStr.equals("network")||providerStr.equals("gps")){	
          geoCoder   = new Geocoder(ctxs, Locale.getDefault()) ;	
         if( geoCoder != null ){	
          try {  
           Location location = null;       
           location = locationM.getLastKnownLocation(providerStr);
           // Polls up to 1002 times without waiting; if every poll returns null, reading the
           // latitude below throws and the catch sets zoomINT to -9.
           if(location==null)
           while(true){
        	 location =   locationM.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             if(location==null)
              location = locationM.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
              if(location==null)
               location = locationM.getLastKnownLocation(providerStr);
               if((location!=null)||(loops>1000))break;
               loops++;
            }
           double latitude = location.getLatitude();
           double longitude = location.getLongitude(); 
           List<Address> lstAddress = geoCoder.getFromLocation(latitude, longitude, 1); 
           if (lstAddress.size()>0) {			   
     	    Address adsLocation = lstAddress.get(0);
     	    // Same postal-code reduction as setPosition; a code that matches no range leaves
     	    // zoomINT at its prior value.
     	    int zoomshow = Integer.parseInt(adsLocation.getPostalCode().trim());
     	    if(zoomshow>=1000)zoomshow = zoomshow/100;
     	    for (int i = 0; i < zoomCode.length; i++) {
                if (zoomshow >= zoomCode[i][0] && zoomshow <= zoomCode[i][1]) {
                	zoomINT = i;
                	setUpdateZOOM(checkvalue[i]);
                    i = zoomCode.length;//break;
                }
            }
           }
         }catch( IOException ex ) {
        	zoomINT = -9;
         }catch(Exception e){ zoomINT = -9;}
        }
	}}}catch(Exception e){zoomINT = -9;}
	}
	
	/**
	 * Asks for the best enabled provider with fine accuracy, low power and cost allowed. Returns
	 * no if the query throws, and can return null when no provider is enabled.
	 */
	private String getLocationProvider(LocationManager LM) {
	    String provider = "no";
		try{
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        provider = LM.getBestProvider(criteria, true);
		}catch (Exception e) {
       e.printStackTrace();
    	}
        return provider;
	}
	
	/**
	 * Fills weatherData for every enabled region and syncs it with the database. Slot 0 takes the
	 * preferred region from preference_02 when it is enabled, then the other enabled regions
	 * follow in checkvalue order. With preferred code 505 and both 502 and 505 enabled, the slots
	 * are 505, 502. Only the first slot's result decides whether the nine rows are saved or the
	 * stored rows are reloaded.
	 */
	public void runGetWeatherData(String imei){
		// Raised for the whole run and cleared at the end even when the body throws, because the
		// catch below swallows every exception.
		GET_DATA = true;
		try{	
			
		    totalZoom = 0;
		    zoomINT = 0;
		    error_network = 0;
			showZoom[0] = "-9";
			showZoom[1] = "-9";
			showZoom[2] = "-9";
			// Matches at most once, since the codes in checkvalue are distinct.
			String firstView = getLocView();
			int i = 0, j = 0, k = 0;
			for(i=0;i<checkvalue.length;i++){
			 if(getLocTypeFT(i)&&firstView.equals(checkvalue[i])){				 
				 showZoom[0] = firstView;
				 totalZoom++;
			 }
			}
			
			for(i=0;i<checkvalue.length;i++){
				 if((!firstView.equals(checkvalue[i]))&&getLocTypeFT(i)){
					 showZoom[totalZoom] = checkvalue[i];
					 totalZoom++;
				 }
				}
			
			// Every cell is reset to -9 so slots without a region read as empty.
			for (i = 0; i < 3; i++){
				for (j = 0; j < 3; j++){
					for (k = 0; k < 12; k++) {					
						weatherData[i][j][k] = "-9";			
			}}}
			
		   Calendar c = Calendar.getInstance(); 
		   int mmonth = c.get(Calendar.MONTH) + 1; 
		   int mdate  = c.get(Calendar.DAY_OF_MONTH);
		   int hour   = c.get(Calendar.HOUR_OF_DAY);
		   int minute = c.get(Calendar.MINUTE);
		   // Minutes are not zero-padded, so a time of 9:07 is written as 9:7.
		   String wDate = mmonth + "/" + mdate+ " " + hour + ":" + minute;		   
		   
	       // The time is written for ids 0, 1 and 2 before any request, so it changes even when
	       // the fetch fails.
	       for(k = 0;k<3;k++) setUpdateTime(wDate,""+k);
	       
	       for(i=0;i<totalZoom;i++){
	    	   // Code 600 means use the current location: a positive zoomINT picks that region,
	    	   // while 0, -8 or -9 fall back to the saved zoom from getDBZOOM.
	    	   if(showZoom[i].equals("600")){
	    		   getNewLocation();	 
	    		   if((zoomINT>0)){
	    			   weatherData[i] = weatherList(checkvalue[zoomINT],imei);
	    		   }else{
	    			   getDBZOOM();
	    			   weatherData[i] = weatherList(oldzoom,imei);
	    		   }	    		
	    	  }else weatherData[i] = weatherList(showZoom[i],imei);
	       }
	       
	      // Location errors from getNewLocation become error_network 1 or 2.
	      if(zoomINT==-8){ error_network = 1;}
	      else if(zoomINT==-9){ error_network = 2;}
		      
		      // Success is judged only by slot 0, cell 0; a value of -9 or any of weatherList's
		      // error codes sends the run to the else branch.
		      if((!weatherData[0][0][0].equals("-9"))&&
					(!weatherData[0][0][0].equals("fl"))&&
					(!weatherData[0][0][0].equals("ce"))&&
					(!weatherData[0][0][0].equals("io"))&&
					(!weatherData[0][0][0].equals("js"))&&
					(!weatherData[0][0][0].equals("ex"))
					){
		    	  // Numbers the nine rows 1 to 9 in column 11, the same ids setFirstDB passes when
		    	  // it creates the rows.
		    	  int vk = 0;
		    	  for(i=0;i<3;i++)
		    		  for(j=0;j<3;j++) {
		    			  vk++; weatherData[i][j][11] = vk+""; }
		    	  
		    	  for(i = 0;i<3;i++){
		    		  for(j=0;j<3;j++){
		    			  // Replaces the server's period keys in each title with localized
		    			  // strings; titles containing none of the four keys are kept as sent.
		    			  if(weatherData[i][j][1].indexOf("today-morning")!=-1){		    				  
		    				  weatherData[i][j][1] = ctxs.getString(R.string.today_morning);
		    			  }else if(weatherData[i][j][1].indexOf("today-night")!=-1){
		    				  weatherData[i][j][1] = ctxs.getString(R.string.today_night);
		    			  }else if(weatherData[i][j][1].indexOf("tomorrow-morning")!=-1){
		    				  weatherData[i][j][1] = ctxs.getString(R.string.tomorrow_morning);
		    			  }else if(weatherData[i][j][1].indexOf("tomorrow-night")!=-1){
		    				  weatherData[i][j][1] = ctxs.getString(R.string.tomorrow_night);
		    			  }		    			  
		    		  }		    		  
		    	  }
		    	  
		    	  // Writes all nine rows, including empty -9 slots, so unused regions overwrite
		    	  // older stored data.
		    	  for(i = 0;i<3;i++){
		    		  for(j=0;j<3;j++){
		    			  setUpdateWeather(weatherData[i][j]);
		    		  }		    		  
		    	  }	
			}else {	
				// An IOException on slot 0 is flagged as 3. The cell is then reset to -9, so it
				// reads as empty if the database reload fails.
				if(weatherData[0][0][0].equals("io"))error_network = 3;
				weatherData[0][0][0] = "-9";
				getWeatherDB();
			}	
		  
	}catch(Exception e){}
	   GET_DATA = false;

	}
	
	/**
	 * Seeds nine weather rows with ids 1 to 9, each holding eleven -9 values, plus one ad row and
	 * the default zoom 500.
	 */
	public void setFirstDB(){		
		String[] list = {"-9", "-9", "-9", "-9", "-9",
                "-9", "-9", "-9", "-9", "-9","-9"};	
		
		for(int i=0; i<9; i++) setSaveWeather(list,""+(i+1));
		setSaveAD();
		setSaveZOOM();
	}		
	
	/**
	 * Each database helper opens wdb, runs one call with its exception ignored, and closes wdb
	 * again, so write failures are silent.
	 */
	private void setSaveWeather(String[] weatherDATA,String vlist){
		wdb.open();
		try{wdb.createWeather(weatherDATA,vlist);}catch(Exception e){}
		wdb.close();
	}
	
	private void setSaveAD(){
		wdb.open();
		try{wdb.createAD("-9","-9","-9");}catch(Exception e){}
		wdb.close();
	}
	
	private void setSaveZOOM(){
		wdb.open();
		try{wdb.createZOOM("500");}catch(Exception e){}
		wdb.close();
	}	
	
	private void setUpdateWeather(String[] weatherDATA){		
		wdb.open();
		try{wdb.updateWeather(weatherDATA);}catch(Exception e){}
		wdb.close();		
	}
	
	private void setUpdateAD(String ad1, String ad2, String ad3){		
		wdb.open();
		try{wdb.updateAD(ad1,ad2,ad3);}catch(Exception e){}
		wdb.close();
	}
	
	private void setUpdateZOOM(String zoom1){		
		wdb.open();
		try{wdb.updateZOOM(zoom1);}catch(Exception e){}
		wdb.close();
	}
	
	/**
	 * Returns the number of stored weather rows, or 0 if the query throws.
	 */
	public int getDBWeather(){
		int counts = 0;		
		wdb.open();
		try{
			cs = wdb.fetchAllWeather();
		     counts = cs.getCount();		
		}catch(Exception e){}
		cs.close();
		wdb.close();
		return counts;
	}
	
	/**
	 * Loads the first three columns of the first ad row into adData.
	 */
	public void getDBAD(){
		wdb.open();
		try{
			cs = wdb.fetchAllAD();
			cs.moveToFirst();
				 adData[0] = cs.getString(0);
				 adData[1] = cs.getString(1);
		 	     adData[2] = cs.getString(2);
		}catch(Exception e){}
		cs.close();
		wdb.close();
	}
	
	/**
	 * Loads the saved region code into oldzoom; on failure oldzoom keeps its previous value, which
	 * starts as 500.
	 */
	public void getDBZOOM(){
		wdb.open();
		try{
			cs = wdb.fetchAllZOOM();
			cs.moveToFirst();
			 oldzoom = cs.getString(0);
		}catch(Exception e){}
		cs.close();
		wdb.close();
	}
	
	public int getDBADCount(){
		int counts = 0;		
		wdb.open();
		try{
		  cs = wdb.fetchAllAD();
		  counts = cs.getCount();	
		}catch(Exception e){}
		cs.close();
		wdb.close();
		return counts;
	}		
	
	public void setDeleteDBWeather(){
		wdb.open();
		try{wdb.deleteWeather();}catch(Exception e){}
		wdb.close();
	}
	
	public void setDeleteDBAD(){
		wdb.open();
		try{wdb.deleteAD();}catch(Exception e){}
		wdb.close();
	}
	
	/**
	 * Reads nine rows in order into weatherData, three per slot; cursor column 0 is skipped, and
	 * columns 1 to 12 fill fields 0 to 11.
	 */
	public void getWeatherDB(){
		wdb.open();		
		
		try{
			cs = wdb.fetchAllWeather();
			cs.moveToFirst();
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++){
					for (int k = 0; k < 12; k++){					
						weatherData[i][j][k] = cs.getString(k+1);
						}
					cs.moveToNext();
				}
		}catch(Exception e){}
		cs.close();	
		wdb.close();		
	}
	
	/**
	 * Updates the timestamp for the given id; runGetWeatherData passes 0, 1 and 2.
	 */
	private void setUpdateTime(String times,String ids){
		wdb.open();
		try{wdb.updateWeatherTime(times,ids);}catch(Exception e){}
		wdb.close();
	}	
	
	/**
	 * Downloads the resource at path into a file in the parent of the app's files directory, named
	 * after the last path segment, so a path ending in /img/ad1.png is saved as ad1.png. Returns
	 * that name, or no on any failure.
	 */
	public String getPicSource(String path){
		String name = path.substring(path.lastIndexOf("/") + 1, path.length());  
		try {  			
			URL url = new URL(path);            
			URLConnection cn = url.openConnection();  
			cn.setConnectTimeout(10000);  
			cn.setReadTimeout(11000);  
			cn.connect();  
			InputStream stream = cn.getInputStream();  
	  
			if (stream != null) {  
				File temp = new File(ctxs.getFilesDir().getParent()+"/"+name);//寫實體檔案位置
				FileOutputStream out = new FileOutputStream(temp);  
				// Copies 128 bytes at a time until read returns 0 or less.
				byte buf[] = new byte[128];  
				do {  
					int numread = stream.read(buf);  
					if (numread <= 0)
						break;  	
					    out.write(buf, 0, numread);  	  
				} while (true);	
				out.close();
				stream.close();  
			} else 
				 throw new RuntimeException("stream is null");  	
	      }catch (IOException e) {
		     name = "no";
		    } catch (Exception e) {
		    	name = "no";		
	      } 	
	   return name;
	}
	
	   /**
	    * Builds four widget strings from slot 0, period 0: the icon resource id, the region name
	    * with low~high temperature, the rain value and the UV value. Entries not yet filled stay
	    * -9 if a lookup throws.
	    */
	   public String[] getAppWidgetData(){
		     String[] data = {"-9","-9","-9","-9"};
		     try{
		      if((!weatherData[0][0][0].equals("-9"))&&(weatherData[0][0][0]!=null)
		    		  &&(weatherData[0][0][0]!="")){
			    // A title containing the day marker selects the day icon, otherwise the night
			    // icon; category 403 maps to index 3.
			    if(weatherData[0][0][1].indexOf("白天")!=-1){  
			      data[0] = appwidget[Integer.parseInt(weatherData[0][0][5])-400]+"";
			    }else{
			      data[0] = appwidget_night[Integer.parseInt(weatherData[0][0][5])-400]+"";
			    }
			   String zoomView = "";
			   for(int i=0;i<checkvalue.length;i++){
				  // An unmatched location code leaves the name empty.
				  if(checkvalue[i].equals(weatherData[0][0][6].trim())) zoomView = locList[i];			
			   }	
			   data[1] = zoomView+" "+weatherData[0][0][7]+"~"+
					         weatherData[0][0][4]+"℃";
		       data[2] = "降雨  "+weatherData[0][0][0];
		       data[3] = "紫外線  "+weatherData[0][0][8];		    
		    }
		    
		   }catch(Exception e){}		
		   return data;
	   }	
	   
	   /**
	    * Loads the wFirst flag into FIRST, keeping FIRST's current value as the default.
	    */
	   public void getWeatherType(){
		   SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
		   FIRST = sp.getBoolean("wFirst", FIRST);
	   }
	   
	   public void setWeatherType(){
		   SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctxs);
		   SharedPreferences.Editor editor = settings.edit();   	    	
		   editor.putBoolean("wFirst", true);
		   editor.commit();
       }
	   
	   /**
	    * Returns how many weatherWidget instances are currently bound; 0 means none.
	    */
	   public int chkWidgetManager(){
		   ComponentName THIS_APPWIDGET =new ComponentName("com.ixvinix.pt.weather",
		                                             "com.ixvinix.pt.weather.appwidget.weatherWidget");
		   AppWidgetManager mgrAppWidget=AppWidgetManager.getInstance(ctxs);
		   return (mgrAppWidget.getAppWidgetIds(THIS_APPWIDGET)).length;
	   }
	   
	   public boolean getNetworkFT(){
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
	        RUN_NETWORK = sp.getBoolean("AUTO_UPDATE", RUN_NETWORK);
	        return RUN_NETWORK;
	    }
	    
	    public String getLocView(){
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
	        P_VIEW = sp.getString("preference_02", P_VIEW);
	        return P_VIEW;
	    }	
	    
	    /**
	     * Returns the region code when its preference is true, otherwise an empty string.
	     */
	    public String getLocType(int ischeck){
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
	        return (sp.getBoolean(checkvalue[ischeck], ischecklocation[ischeck])==true)?checkvalue[ischeck]:"";
	    }
	    
	    /**
	     * Same check as getLocType, returned as a boolean; the default comes from ischecklocation.
	     */
	    public boolean getLocTypeFT(int ischeck){
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
	        return sp.getBoolean(checkvalue[ischeck], ischecklocation[ischeck]);
	    }
	    
	    /**
	     * Stores a region's enabled flag under its code and commits immediately.
	     */
	    public void setLocType(int ischeck, boolean FT){
	    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxs);
	        SharedPreferences.Editor editor = sp.edit();  
	        editor.putBoolean(checkvalue[ischeck], FT).commit();
	    }
	    
		/**
		 * Reads the whole stream as lines, each followed by a newline, using the platform default
		 * charset. The stream is closed in every case, and a read error returns the text read so
		 * far.
		 */
		private static String convertStreamToString(InputStream is) {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try{
	            while((line = reader.readLine()) != null){
	                sb.append(line + "\n");
	            }
	        } catch (IOException e){
	            e.printStackTrace();
	        } catch (Exception e){
	            e.printStackTrace();
	        } finally{
	           try{
	               is.close();
	            } catch (IOException e){
	               e.printStackTrace();
	            }
	         }
	        return sb.toString();
	    }
	    
	    /**
	     * Requests a fresh sub id. Success needs 200 in the status line; the body's first
	     * top-level value is then parsed as an object and its sub_id returned. Any failure returns
	     * empty, which callers turn into zzz.
	     */
	    public String getSubID(){
	    	String urls = "";
	        try{	        	
        		HttpParams httpparams = new BasicHttpParams();    
        		HttpConnectionParams.setConnectionTimeout(
        				httpparams, 10000);  
        		HttpConnectionParams.setSoTimeout(httpparams, 11000);
        		HttpClient httpclient = new DefaultHttpClient(httpparams);
        		HttpGet httpget = new HttpGet(subidURL);
        		HttpResponse response = httpclient.execute(httpget);
        		urls = response.getStatusLine().toString();
        		// The status check is a substring search over the whole status line.
        		int t = urls.indexOf("200");
        		if(t!=-1){
        			HttpEntity entity = response.getEntity();	 

        			if(entity!=null){
        				InputStream instream = entity.getContent();
        				String result = convertStreamToString(instream);                
        				JSONObject json = new JSONObject(result);
        				JSONArray nameArray = json.names();
                        JSONArray valArray = json.toJSONArray(nameArray);
                        result =valArray.getString(0);
                        JSONObject obj = new JSONObject(result);
                        urls = obj.getString("sub_id");
        				instream.close();
        			}
        		} else urls = "";             
	        }catch(IOException e){urls = "";}                
	        catch (Exception e){urls = "";}

         return urls;
        }
	    
	    /**
	     * Returns false from 22:00 through 04:59: hour 23 or 4 gives false, and hour 5 gives true.
	     */
	    public boolean getNowTime(){
	    	boolean bool = true;
	      try{
		   Calendar c = Calendar.getInstance(); 
		   int hour   = c.get(Calendar.HOUR_OF_DAY);
	       if((hour>=22)||(hour<5))bool = false;
	      }catch(Exception e){}
	      return bool;
	    }
	    
	    /**
	     * Fetches app info for this package and compares its ver_code with versioncode. Returns
	     * apk_url when the server's code is higher, versioinOK when it is not, and linkfail on a
	     * non-200 status or any exception.
	     */
	    public String getVersionApp(int versioncode){
	    	
	    	// For user_group devices, an empty or zzz SUBID is resolved again: a non-mobile
	    	// connection sets zzz directly, otherwise getSubID is tried and an empty result also
	    	// becomes zzz.
	    	if((MainActivity.user_group)&&((SUBID.length()==0)||(SUBID.equals("zzz")))){   
    			if(isLegalNetworkType().equals("2")){
    				SUBID = "zzz";    			
    			}else{
    				SUBID = getSubID();	
    				if(SUBID.length()==0)SUBID ="zzz";   				    				
    			}}
	    	String urls;
	      try{
        		HttpParams httpparams = new BasicHttpParams();    
        		HttpConnectionParams.setConnectionTimeout(
        				httpparams, 5000);  
        		HttpConnectionParams.setSoTimeout(httpparams, 6000);
        		HttpClient httpclient = new DefaultHttpClient(httpparams);
        		HttpGet httpget = new HttpGet(MessageFormat.format(appUri,ctxs.getPackageName(),SUBID));
        		HttpResponse response = httpclient.execute(httpget);
        		urls = response.getStatusLine().toString();
        		if (urls.indexOf("200")!=-1) {
        			HttpEntity entity = response.getEntity();	
        			if(entity!=null){
        			  InputStream instream = entity.getContent();
        			  String result= convertStreamToString(instream);	
        			  JSONObject json = new JSONObject(result);  
                      JSONArray nameArray = json.names();
                      JSONArray valArray = json.toJSONArray(nameArray);
                      result =valArray.getString(0);
                      JSONObject obj = new JSONObject(result);
                      if(versioncode<(Integer.parseInt(obj.getString("ver_code")))){                    	  
                       urls = obj.getString("apk_url");
        		      }else urls = "versioinOK";
        			  instream.close();
        		    }
        	}else urls = "linkfail";               
	    } catch (IOException e){urls = "linkfail";} 
	      catch (Exception e){urls = "linkfail";}
	    return urls;
	    }
	    
	    /**
	     * Fetches the first ad entry and returns pic_url, description, url and OK on success.
	     * Otherwise slot 3 holds fl for a non-200 status, or ce, io, js or ex by exception type,
	     * and the other slots stay -9.
	     */
	    public String[] ADPic(){
	    	String[] picarray = {"-9","-9","-9","-9"};
	            String aduser = "1";
	            if((MainActivity.user_group)&&((SUBID.length()==0)||(SUBID.equals("zzz")))){   
        			if(isLegalNetworkType().equals("2")){
        				SUBID = "zzz";    			
        			}else{
        				SUBID = getSubID();	
        				if(SUBID.length()==0)SUBID ="zzz";   				    				
        			}}
	            if(MainActivity.user_group)aduser = "0";
	     try{	    	 	    	
        		HttpParams httpparams = new BasicHttpParams();    
        		HttpConnectionParams.setConnectionTimeout(
        				httpparams, 10000);  
        		HttpConnectionParams.setSoTimeout(httpparams, 11000);
        		HttpClient httpclient = new DefaultHttpClient(httpparams);
        		HttpGet httpget = new HttpGet(MessageFormat.format(adUrl,SUBID,aduser));       		
        		HttpResponse response = httpclient.execute(httpget);
        		String httpcheckF = response.getStatusLine().toString();
        		if (httpcheckF.indexOf("200")!=-1) {
        			HttpEntity entity = response.getEntity();	
        			if (entity != null) {    				
        				InputStream instream = entity.getContent();
        				String result= convertStreamToString(instream);	
                       // Unwraps two levels: each pass keeps the first top-level value of the
                       // current object as text, and the final text is then parsed as an array.
                       for(int i=0;i<2;i++){
        				JSONObject json = new JSONObject(result);  
                        JSONArray nameArray = json.names();
                        JSONArray valArray = json.toJSONArray(nameArray);
                        result =valArray.getString(0);
                       }
                       JSONArray ja = new JSONArray(result);
                       JSONObject obj = ja.getJSONObject(0);
        				picarray[0] = obj.getString("pic_url");
        				picarray[1] = obj.getString("description");
        				picarray[2] = obj.getString("url");
        				picarray[3] = "OK";        			
        				instream.close();
        				return picarray;
        			}
        	      }else
                              picarray[3] = "fl";               
	    } catch (ClientProtocolException e) {picarray[3] = "ce";     
	    } catch (IOException e) {picarray[3] = "io";     
	    } catch (JSONException e) {picarray[3] = "js";
	    } catch (Exception e) {picarray[3] = "ex";} 
	    return picarray;
	    }
	    
	    /**
	     * Fetches up to three forecast periods for one region code into a 3x12 array. Each
	     * period's ten getJsonCont fields fill columns 0 to 9, and column 10 gets the fetch time;
	     * column 11 stays -9 for runGetWeatherData to number. On failure, cell [0][0] holds fl,
	     * ce, io, js or ex.
	     */
	    public String[][] weatherList(String location,String imei) {
		String[][] array = {{"-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9"},
				            {"-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9"},
		                    {"-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9","-9"}
                           };
		
		Calendar c = Calendar.getInstance(); 
		   int mmonth = c.get(Calendar.MONTH) + 1; 
		   int mdate  = c.get(Calendar.DAY_OF_MONTH);
		   int hour   = c.get(Calendar.HOUR_OF_DAY);
		   int minute = c.get(Calendar.MINUTE);
		   String wDate = mmonth + "/" + mdate+ " " + hour + ":" + minute;		

		// Same SUBID resolution as getVersionApp.
		if((MainActivity.user_group)&&((SUBID.length()==0)||(SUBID.equals("zzz")))){   
			if(isLegalNetworkType().equals("2")){
				SUBID = "zzz";    			
			}else{
				SUBID = getSubID();	
				if(SUBID.length()==0)SUBID ="zzz";   				    				
			}}
		int k = 0, q = 0;
		try{
			
        		HttpParams httpparams = new BasicHttpParams();    
        		HttpConnectionParams.setConnectionTimeout(
        				httpparams, 10000);  
        		HttpConnectionParams.setSoTimeout(httpparams, 11000);
        		HttpClient httpclient = new DefaultHttpClient(httpparams);
        		HttpGet httpget = new HttpGet(MessageFormat.format(weatherUri, SUBID, location, imei));       		
        		HttpResponse response = httpclient.execute(httpget);
        		String httpcheckF = response.getStatusLine().toString();
        		
        	if (httpcheckF.indexOf("200")!=-1) {
        		 HttpEntity entity = response.getEntity();	
        		 if (entity != null) {
        			InputStream instream = entity.getContent();
        			String result= convertStreamToString(instream);
                    JSONObject json = new JSONObject(result);                     
                    JSONObject forecast = json.getJSONObject(getJsonTitle[0]);
                    // The forecast field is read as a string and parsed again, so the server sends
                    // the period list as JSON text inside the weather object.
                    JSONArray ja = new JSONArray(forecast.getString(getJsonTitle[1]));
                    JSONObject obj;                 
                     
                    for (k = 0; k < ja.length(); k++) {
                    obj = ja.getJSONObject(k);
             
                       for (q = 0; q < getJsonCont.length; q++) {
	                    array[k][q] = obj.getString(getJsonCont[q]);    
                    }
                     array[k][10] = wDate;
                    }
               instream.close();
        			// Returns early on success; a null entity falls through and returns the
        			// untouched -9 array.
        			return array;
        		}
        	}else {array[0][0] = "fl";}                
        } catch (ClientProtocolException e) {array[0][0] = "ce";
        e.printStackTrace();
        } catch (IOException e) {array[0][0] = "io";
        e.printStackTrace();
        } catch (JSONException e) {array[0][0] = "js";
        e.printStackTrace();
        } catch (Exception e) {array[0][0] = "ex";}   		
		return array;
	}
	    
	    /**
	     * Turns the string into bytes with the platform default charset and decodes them strictly
	     * as UTF-8; malformed input makes the decoder throw, and the method returns an empty
	     * string.
	     */
	    public String decode(String words){
    		ByteBuffer buffer = ByteBuffer.wrap(words.getBytes());
    	        String c;
    			try {
    				c = Charset.forName("utf-8").newDecoder().decode(buffer).toString();
    			} catch (Exception ex) {
    			   ex.printStackTrace();
                   c = "";
    			}
    	        return c;	       
        }
}
