/*
 * Shows the preference screen and, on each resume, rebuilds the choices of "preference_02" from
 * the locations flagged in linkPara. If the stored value is not among the flagged ones, it resets
 * the value to the first flagged location. The back key sets the static linkPara.backKEY to true
 * before finishing, and any other key sets it to false.
 */
package com.ixvinix.pt.weather.ap;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixvinix.pt.weather.R;

public class weatherPreference extends PreferenceActivity {
	/**
	 * Used twice, first to count the flagged locations and then as the write index while filling
	 * the arrays.
	 */
	private int home_view = 0;
	private ListPreference lm02;
	private linkPara linkpara = null;
	private String[] wording = null;
	private String[] wordingint = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.weather_preferences);
		lm02 = (ListPreference) findPreference("preference_02");
		linkpara = new linkPara(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setChangeLocation();
		Toast.makeText(this,R.string.message_backtomain, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	linkPara.backKEY = true;
	        finish();
	        return true;
	    } else {
	    	linkPara.backKEY = false;
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	
	public void setChangeLocation() {
		home_view = 0;
		// The first pass counts, so both arrays are sized exactly. locList and checkvalue are read
		// as parallel arrays at the same index.
		for (int i = 0; i < linkPara.locList.length; i++) {
			if(linkpara.getLocTypeFT(i))
				home_view++;
		}
		
		wording    = new String[home_view];
		wordingint = new String[home_view];

		home_view = 0;
		for (int i = 0; i < linkPara.locList.length; i++) {
			if(linkpara.getLocTypeFT(i)) {
				wording[home_view]    = linkPara.locList[i];
				wordingint[home_view] = linkPara.checkvalue[i];
				home_view++;
			}
		}
		
		String p_value = getSaveLoc();
		boolean chkFT = false;
		// If no value was ever stored, p_value is null, every equals returns false, and the value
		// is reset below.
		for (int i = 0; i < wordingint.length; i++) {
			if(wordingint[i].equals(p_value))
				chkFT = true;
		}
		
		// At least one location must be flagged, because wordingint[0] is read here.
		if(!chkFT)
			setSaveLoc(wordingint[0]);

		// The title set here is replaced by the preference_location string set below.
		lm02.setDialogTitle(R.string.home_title);
		lm02.setEntries(wording);
		lm02.setEntryValues(wordingint);

		lm02.setDialogTitle(getString(R.string.preference_location));	
	}
	
	public String getSaveLoc(){
		return lm02.getValue();
	}
	
	public void setSaveLoc(String param){
		lm02.setValue(param);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
