/*
 * Runnable that smoothly scrolls the HorizontalActivity one screen width left of an offset, e.g.
 * 2160 with width 1080 lands on 1080.
 */
package com.alribex.funnygif;

class SmoothScrollBackTask implements Runnable {
	final HorizontalActivity activity;
	private final int offset;
	
	SmoothScrollBackTask(HorizontalActivity ac, int offset_) {
		activity = ac;
		offset = offset_;
	}
	
	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(offset -  GlobalState.screenWidth, 0);
	}
}
