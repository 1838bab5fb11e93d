/*
 * Picks a device location from the Android LocationManager and also acts as a LocationListener
 * that records live fixes and provider status. Both lookup methods first refresh a per-provider
 * cache of last known fixes, then order the providers by their configured priority.
 * getLastKnownLocationByPriority takes the first provider with a fix, while
 * getLastKnownLocationByTime takes the newest fix. Both set currentLocation and currentProvider,
 * which startUpdate and the listener callbacks also change. startUpdate registers this object for
 * updates and stopUpdate removes it.
 */
package com.ixvinix.pt.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Location Helper
 */
public class LocationHelper implements LocationListener{
	private final static String	TAG	= LocationHelper.class.getSimpleName();
	private long minTime = 1000;
	private long minDistance = 0;
	private WeakReference<Context> contextRef = null;
	private WeakReference<LocationManager> locationManagerRef = null;
	private Location currentLocation = null;
	private String currentProvider = null;
	private int currentStatus = LocationProvider.AVAILABLE;
	/**
	 * One entry per provider reported by the manager, and a value is null when that provider has
	 * no fix. Only providers that are keys here survive the priority ordering.
	 */
	private Map<String, Location> lastKnownLocations = new TreeMap<String, Location>();
	/**
	 * A lower number comes earlier in the order, and only providers listed here are ever consulted
	 * by the lookups.
	 */
	private Map<String, Integer> priorities = new TreeMap<String, Integer>();
	
	public LocationHelper(Context context) {
		try{
			this.contextRef = new WeakReference<Context>(context);
			locationManagerRef = new WeakReference<LocationManager>((LocationManager) this.contextRef.get().getSystemService(Context.LOCATION_SERVICE));
			
			// The defaults put network (10) before passive (20), and GPS is left out until
			// addPriority adds it.
			priorities.put(LocationManager.NETWORK_PROVIDER, 10);
			priorities.put(LocationManager.PASSIVE_PROVIDER, 20);
		}catch(SecurityException e){
			
		}catch(Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
	}
	
	
	private LocationManager getLocationManager(){
		LocationManager mgr = null;
		if(locationManagerRef == null){
			mgr = null;
		}else{
			mgr = locationManagerRef.get();
		}
		return mgr;
	}
	
	private void refreshLastKnownLocations() {
		Location location = null;
		LocationManager mgr = getLocationManager();
		for (Iterator<String> i = mgr.getAllProviders().iterator(); i.hasNext();) {
			String provider = i.next();
			location = mgr.getLastKnownLocation(provider);
			// Entries are overwritten and never cleared, so a provider the manager stops reporting
			// keeps its older value.
			lastKnownLocations.put(provider, location);
			Log.d(TAG,"Retrieved getLastKnownLocation of " + provider);
		}

    }
	
	private List<String> getProvidersByPriority() {
		// The TreeMap sorts the priorities in ascending order. For example, with gps=10 and
		// network=10, "gps" is visited first and gets 10.0, then network gets 10.000001, so gps
		// comes first.
		Map<Double, String> unduplicate = new TreeMap<Double, String>();
		Double tempPriority;
		for (Iterator<String> k = priorities.keySet().iterator(); k.hasNext();) {
			String tempProvider = k.next();
			tempPriority = Double.valueOf(priorities.get(tempProvider).intValue());
			if (!unduplicate.containsKey(tempPriority)) {
				unduplicate.put(tempPriority, tempProvider);
			} else {
				// shift equal priorities slightly so each provider keeps its own key
				while (unduplicate.containsKey(tempPriority)) {
					tempPriority += 0.000001;
				}
				unduplicate.put(tempPriority, tempProvider);
			}
		}
		List<String> locationProviders = new LinkedList<String>();
		for (Iterator<Double> k = unduplicate.keySet().iterator(); k.hasNext();) {
			Double tempKey = k.next();
			String provider = unduplicate.get(tempKey);
			// Providers that the manager did not report are dropped from the result.
			if (lastKnownLocations.containsKey(provider)) {
				locationProviders.add(provider);
			}
		}
		return locationProviders;
	}
	
	public void addPriority(String provider, int priority){
		priorities.put(provider, priority);
	}
	
	public Location getCurrentLocation(){
		return currentLocation;
	}
	
	public String getCurrentProvider(){
		return currentProvider;
	}
	
	public int getCurrentStatus(){
		return currentStatus;
	}
	
	
	/**
	 * Returns null when no prioritized provider has a fix, and in that case currentLocation and
	 * currentProvider keep their previous values.
	 */
	public Location getLastKnownLocationByPriority(){
		refreshLastKnownLocations();
		Location lastKnownLocation = null;
		List<String> providers = getProvidersByPriority();
		Log.d(TAG,"Providers priority: " + providers);
		for(Iterator<String> iter = providers.iterator();iter.hasNext();){
			String tempProvider = iter.next();
			lastKnownLocation = lastKnownLocations.get(tempProvider);
			if(lastKnownLocation != null){
				currentLocation = lastKnownLocation;
				currentProvider = tempProvider;
				Log.d(TAG,"Returned the provider in first priority: " + tempProvider);
				break;
			}
		}
		return lastKnownLocation;
	}
	
	public Location getLastKnownLocationByTime(){
		refreshLastKnownLocations();
		Location lastLocation = null;
		List<String> providers = getProvidersByPriority();
		Log.d(TAG,"Providers priority: " + providers);
		Long providerTime = 0l;
		// This local shadows the field, which is only assigned once a winner is found.
		String currentProvider = null;
		for(Iterator<String> iter = providers.iterator();iter.hasNext();){
			String tempProvider = iter.next();
			lastLocation = lastKnownLocations.get(tempProvider);
			if(lastLocation != null){
				Log.d(TAG, "provider: "+tempProvider+" time: "+lastLocation.getTime());
				// The comparison is strict, so on equal times the provider with the earlier
				// priority wins. A fix with time 0 is never chosen here.
				if(lastLocation.getTime() > providerTime){
					providerTime = lastLocation.getTime();
					currentProvider = tempProvider;
				}
			}
		}
		if(currentProvider == null){
			// This branch is reached when every fix is null or has time 0. The priority lookup
			// then refreshes the cache again and may still return null.
			lastLocation = getLastKnownLocationByPriority();
		}else{
			Log.d(TAG,"Returned the provider: " + currentProvider + " updated at " + providerTime);
			lastLocation = lastKnownLocations.get(currentProvider); 
			this.currentLocation = lastLocation;
			this.currentProvider = currentProvider;
		}
		return lastLocation;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG,"onLocationChanged");
		// Only the location is updated, and currentProvider is left as it was.
		currentLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG,provider + " disabled.");
		// A single status is shared by all providers, so the last event from any provider wins.
		currentStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG,provider + " enabled");
		currentStatus = LocationProvider.AVAILABLE;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any other status value leaves currentStatus unchanged.
		switch(status){
		case LocationProvider.AVAILABLE:
			Log.d(TAG,provider + " available");
			currentStatus = LocationProvider.AVAILABLE;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.d(TAG,provider + " unavailable");
			currentStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
			break;
		case LocationProvider.OUT_OF_SERVICE:
			Log.d(TAG,provider + " out of service");
			currentStatus = LocationProvider.OUT_OF_SERVICE;
			break;
		}
	}

	public boolean removePriority(String provider){
		// Returns true only if the provider had been listed.
		return priorities.remove(provider) != null;
	}
	
	public void resetProvidersPriority(){
		// With no priorities, both lookups return null until addPriority is called again.
		priorities.clear();
	}
	
	public void startUpdate(String provider){
		currentProvider = provider;
		// The request passes minTime (1000 ms) and minDistance (0) as its interval and distance
		// thresholds, with this object as the listener.
		getLocationManager().requestLocationUpdates(getCurrentProvider(), minTime, minDistance, this);
	}
	
	public void stopUpdate(){
		getLocationManager().removeUpdates(this);
	}
	
}
