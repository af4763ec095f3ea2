/*
 * Upgrade button handler: it dismisses the dialog, then starts an ACTION_VIEW intent for the
 * download URL from the callback's activity.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlListener implements DialogInterface.OnClickListener {
	final UpdateCheckCallback owner;
	private final String downloadUrl;

	OpenUrlListener(UpdateCheckCallback owner, String downloadUrl) {
		this.owner = owner;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Uri uri = Uri.parse(downloadUrl);
		Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
		owner.activity.startActivity(updateIntent);
	}
}
