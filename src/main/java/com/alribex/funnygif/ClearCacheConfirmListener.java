/*
 * Confirms the clear-cache dialog: dismisses it, deletes the cache folder, resets the button label
 * to zero and calls refreshPraises on each loaded module.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final NavClickListener owner;

	ClearCacheConfirmListener(NavClickListener nc) {
		owner = nc;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GlobalState.deletePath("/mnt/sdcard/funnygif/cache/", true);
		owner.activity.clearCacheButton
				.setText("清除缓存   0M");

		// Walks loadedModules from last to first, so currentModuleView ends on the first module
		// when the list is not empty.
		for (int i = owner.activity.loadedModules.size() - 1; i >= 0; i--) {
			owner.activity.currentModuleView = owner.activity.loadedModules
					.get(i);
			owner.activity.currentModuleView.refreshPraises();

		}
	}

}
