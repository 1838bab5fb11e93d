/*
 * Shows a dialog-only screen where the user ticks up to three of 21 locations. The ticks are
 * loaded from the flags stored by linkPara and saved back on confirm. Before the first dialog
 * opens, locationName fills linkPara.loctionName, which the dialog title shows. When
 * linkPara.zoomINT is -8, a second dialog with a notice is stacked on top.
 */
package com.ixvinix.pt.weather.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvinix.pt.weather.R;

public class menuLocation extends Activity {
	/**
	 * Index i is at once the position in the list resource and the index passed to getLocTypeFT
	 * and setLocType.
	 */
	private boolean[] bool = new boolean[21];
	private linkPara lpara = null;
	/**
	 * Holds a count of ticked items, recomputed before each use.
	 */
	private int pushtype = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        lpara = new linkPara(this);
		
		for (int i = 0; i < bool.length; i++) {
			bool[i] = lpara.getLocTypeFT(i);
		}
		
		// This has to run before showDialog(1), because the title reads loctionName when the
		// dialog is built.
		locationName(lpara.getLocView());
		
		try {
			// Any exception from showing the dialogs is swallowed, and the activity stays open.
			showDialog(1);
			if(linkPara.zoomINT == -8)
				showDialog(2);
		} catch (Exception e) {
		}
	}
	
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder bu =new AlertDialog.Builder(this)
			.setMultiChoiceItems(R.array.entries_list_preference_03, bool, mListenerMulti)
			.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					pushtype = 0;
					for (int i = 0; i < bool.length; i++) {
						if(bool[i])
							pushtype++;
					}
					for (int i = 0; i < bool.length; i++) {
						// If nothing is ticked, index 0 is stored as true and indices 1..20 as
						// false, so at least one flag is always saved.
						if(pushtype == 0 && i == 0)
							lpara.setLocType(0, true);
						else
							lpara.setLocType(i, bool[i]);
					}
					finish();
				}
			})
			.setNegativeButton(R.string.common_canel, new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	finish();
			    } 
			 })
			.setTitle(getString(R.string.now_location) + ":" + linkPara.loctionName)
			.setCancelable(false);
			dialog = bu.show();
			break;
		case 2:
			AlertDialog.Builder cancel = new AlertDialog.Builder(this)
			   .setTitle(R.string.title_dialog)
			   .setMessage(R.string.location_NoSetting)
		       .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		           	
		           }
		       });
		dialog = cancel.show();
		}
		return dialog;
	}

	private DialogInterface.OnMultiChoiceClickListener mListenerMulti = new DialogInterface.OnMultiChoiceClickListener() {
		 public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
			 pushtype = 0;
			 bool[whichButton] = isChecked;
			 // The limit is checked only on ticking, since unticking cannot raise the count. For
			 // example, with three items ticked, ticking a fourth gives pushtype 4 > 3. The toast
			 // then shows, and both bool and the list view are unticked so they stay in step.
			 if(isChecked) {
				for (int i = 0; i < bool.length; i++) {
					if(bool[i])
						pushtype++;
				}
					
				if(pushtype > 3 ) {
					Toast.makeText(menuLocation.this, getString(R.string.checked), Toast.LENGTH_LONG).show();
					bool[whichButton] = false;
					((AlertDialog)dialog).getListView().setItemChecked(whichButton, false);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	//  region id to name 
	public void locationName(String loc){
		// A match at index 0 and no match at all both leave plist at 0 and take the refresh
		// branch. If values repeat, the last match wins.
		int plist = 0;
		for (int i = 0; i < linkPara.checkvalue.length; i++) {
			if(linkPara.checkvalue[i].equals(loc)) {
				plist = i;
			}
		}
		if(plist == 0){
			lpara.getNewLocation();
			// A positive zoomINT is used directly as an index into locList. Zero or a negative
			// value shows the search string instead.
			if(linkPara.zoomINT > 0)
				linkPara.loctionName =  linkPara.locList[linkPara.zoomINT];
			else
				linkPara.loctionName =  getString(R.string.search);
		}
		else 
			linkPara.loctionName =  linkPara.locList[plist];
	}
	
}
