package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

/**
 * what -10000 shows the ModuleInfo in msg.obj as a new cell unless one with its id is already
 * there; any other message drops the GifCell in msg.obj.
 */
class UiHandler extends Handler {
	final MainGifActivity activity;

	UiHandler(MainGifActivity owner) {
		activity = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every what other than -10000 is read as a removal, so its obj must be a GifCell.
		if (msg.what == -10000) {
			ModuleInfo info = (ModuleInfo) msg.obj;
			// A cell's layout id is its module id.
			if (activity.activeContent.findViewById(info.getId()) == null) {
				// The id check keeps a module that arrives twice from getting a second cell.
				GifCell cell = new GifCell(activity, info);
				activity.activeContent.addView(cell.getLayout());
				activity.loadedModules.add(cell);
			}
		} else {
			GifCell cell = (GifCell) msg.obj;
			// The layout leaves the screen before loading stops and the cell is released and
			// dropped from loadedModules.
			activity.activeContent.removeView(cell.getLayout());
			cell.stopLoading();
			cell.release();
			activity.loadedModules.remove(cell);
		}
	}
}
