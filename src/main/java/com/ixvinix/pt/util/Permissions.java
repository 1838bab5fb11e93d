/*
 * Lists the four manifest permissions the ad view needs; AdViewTest grants exactly this array
 * before it builds ad views.
 */
package com.ixvinix.pt.util;

import android.Manifest;

/**
 * Permissions that TWMAdView needs in AndroidManifest.xml.
 */
public class Permissions {

  public static final String[] REQUIRED = {
    Manifest.permission.INTERNET,
    Manifest.permission.ACCESS_NETWORK_STATE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_WIFI_STATE
  };
}
