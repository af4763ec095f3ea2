/*
 * Dialog button handler that dismisses the dialog and then finishes the owning MainGifActivity.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final MainGifActivity activity;

	ExitClickListener(MainGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
