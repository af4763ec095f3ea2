/*
 * Computes a band from 200 pixels above the scroll offset to 200 pixels below the screen's bottom
 * edge, and posts work for it to the activity's uiHandler. Entries inside the band are posted to
 * be shown. Loaded cells outside it are posted with their list index.
 */
package com.alribex.funnygif;

import android.os.Message;

import java.util.ArrayList;

class ScrollRecycleTask implements Runnable {
	final MainGifActivity activity;
	private final int scrollY;
	private final ArrayList modules;

	ScrollRecycleTask(MainGifActivity activity, int y, ArrayList modulesToPlace) {
		this.activity = activity;
		scrollY = y;
		modules = modulesToPlace;
	}

	@Override
	public void run() {
		activity.lastScrollPosition = scrollY;
		// With scrollY 3000 and screenHeight 1000, the band is (2800, 4200), both ends exclusive.
		activity.bandTop = scrollY - 200;
		activity.bandBottom = scrollY + activity.screenHeight + 200;
		for (int index = 0; index < modules.size(); index++) {
			activity.currentModule = (ModuleInfo) modules.get(index);
			if (activity.currentModule.y < activity.bandBottom
					&& activity.currentModule.y > activity.bandTop
					&& activity.currentModule != null) {
				Message msg = activity.uiHandler.obtainMessage();
				// The -10000 tag marks a ModuleInfo to display, keeping it apart from the
				// non-negative indices used for cells below.
				msg.what = -10000;
				msg.obj = activity.currentModule;
				activity.uiHandler.sendMessage(msg);
			}
		}
		// Walks from the end and sends each index as msg.what. If the receiver removes posted
		// indices in arrival order, lower indices still to come stay valid.
		for (int index = activity.loadedModules.size() - 1; index >= 0; index--) {
			activity.currentModuleView = activity.loadedModules
					.get(index);
			if (activity.currentModuleView.posY > activity.bandBottom
					|| activity.currentModuleView.posY < activity.bandTop) {
				Message msg = activity.uiHandler.obtainMessage();
				msg.obj = activity.currentModuleView;
				msg.what = index;
				activity.uiHandler.sendMessage(msg);
			}
		}
	}
}
