/*
 * Same scheme as the recycle task but with a wider band, one full screen above and below the
 * visible area. It posts entries inside the band for display and loaded cells outside it for
 * removal through uiHandler. It also records the scroll offset and band bounds on the activity.
 */
package com.alribex.funnygif;

import android.os.Message;

import java.util.ArrayList;

class ScrollUpdateTask implements Runnable {
	final MainGifActivity activity;
	private final int scrollY;
	private final ArrayList modules;

	ScrollUpdateTask(MainGifActivity activity, int y, ArrayList modulesToPlace) {
		this.activity = activity;
		scrollY = y;
		modules = modulesToPlace;
	}

	@Override
	public void run() {
		activity.lastScrollPosition = scrollY;
		// With scrollY 3000 and screenHeight 1000, the band is (2000, 5000), both ends exclusive.
		activity.bandTop = scrollY - activity.screenHeight;
		activity.bandBottom = scrollY + activity.screenHeight * 2;
		for (int i = 0; i < modules.size(); i++) {
			activity.currentModule = (ModuleInfo) modules.get(i);
			if (activity.currentModule.y < activity.bandBottom
					&& activity.currentModule.y > activity.bandTop
					&& activity.currentModule != null) {
				Message msg = activity.uiHandler.obtainMessage();
				msg.what = -10000;
				msg.obj = activity.currentModule;
				activity.uiHandler.sendMessage(msg);
			}
		}
		// Out-of-band cells are posted with only the GifCell object as payload; unlike the recycle
		// task, no index is put in msg.what.
		for (int i = activity.loadedModules.size() - 1; i >= 0; i--) {
			GifCell module = activity.loadedModules.get(i);
			if (module.posY > activity.bandBottom
					|| module.posY < activity.bandTop) {
				Message msg = activity.uiHandler.obtainMessage();
				msg.obj = module;
				activity.uiHandler.sendMessage(msg);
			}
		}
	}
}
