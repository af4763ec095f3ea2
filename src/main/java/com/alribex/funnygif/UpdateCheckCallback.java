/*
 * Parses a fixed-width update reply: a four-digit status code, a three-digit version in tenths,
 * then the download URL. For status 1006 it compares that version with GlobalState.appVersion.
 * When already current, it shows a toast if asked; when older, it shows an upgrade dialog wired to
 * OpenUrlListener and DismissListener.
 */
package com.alribex.funnygif;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class UpdateCheckCallback implements StringCallback {
	final MainGifActivity activity;
	private final Boolean showToast;

	UpdateCheckCallback(MainGifActivity activity, Boolean showToast) {
		this.activity = activity;
		this.showToast = showToast;
	}

	@Override
	public void onText(String result) {

		try {
			// Removes every occurrence of the character URL-decoded from these bytes, so the
			// fixed-width fields start at index 0.
			result = result.replace(URLDecoder.decode("%EF%BB%BF", "UTF-8"), "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println(result);
		activity.statusCode = Integer.parseInt(result.substring(0, 4));
		// "015" gives 1.5. A reply shorter than seven characters makes substring throw.
		float latestVersion = Integer.parseInt(result.substring(4, 7)) / 10f;
		final String downloadUrl = result.substring(7);
		// Only status 1006 leads to a toast or dialog; other codes are still stored on the
		// activity.
		if (activity.statusCode == 1006) {
			if (GlobalState.appVersion >= latestVersion) {
				if (showToast) {
					Toast toast = Toast.makeText(activity.getBaseContext(),
							"已是最新版本", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setMessage("是否升级？");
				dialogBuilder.setTitle("有新版本");
				dialogBuilder.setPositiveButton("升级", new OpenUrlListener(this, downloadUrl));
				dialogBuilder.setNegativeButton("暂不升级", new DismissListener(this));
				AlertDialog updateDialog = dialogBuilder.create();
				updateDialog.show();
			}
		}
	}
}
