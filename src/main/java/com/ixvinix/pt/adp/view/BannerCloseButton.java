package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

/**
 * The close button of the in-app browser.
 */
public class BannerCloseButton extends Button {

	/**
	 * A plain Button built on context, with no text or click listener yet.
	 */
	public BannerCloseButton(Context context, Activity activity) {
		super(context);
	}
}
