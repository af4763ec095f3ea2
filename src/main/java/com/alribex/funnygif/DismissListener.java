/*
 * Handler for the update dialog's decline button; it only dismisses that dialog.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final UpdateCheckCallback owner;

	DismissListener(UpdateCheckCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
