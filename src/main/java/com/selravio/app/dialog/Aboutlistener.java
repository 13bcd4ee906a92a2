/*
 * Closes the dialog it is attached to when its positive button is clicked.
 */
package com.selravio.app.dialog;

import android.content.DialogInterface;

public class Aboutlistener implements
		DialogInterface.OnClickListener {

	public Aboutlistener() {
		super();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Other buttons do nothing here.
		if (which==DialogInterface.BUTTON_POSITIVE) 
			dialog.cancel(); 
		}

}
