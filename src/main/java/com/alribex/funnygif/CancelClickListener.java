/*
 * Dialog button handler that only dismisses its dialog and leaves the activity open.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MainGifActivity activity;

	CancelClickListener(MainGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
