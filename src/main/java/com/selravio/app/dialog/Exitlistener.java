/*
 * Finishes the Activity given at construction when the dialog's positive button is clicked.
 */
package com.selravio.app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public class Exitlistener implements DialogInterface.OnClickListener {
	Activity activity;
	public Exitlistener(Activity a) {

		activity=a;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Other buttons leave the activity running.
		if (which==DialogInterface.BUTTON_POSITIVE)
		activity.finish();
	}

}
