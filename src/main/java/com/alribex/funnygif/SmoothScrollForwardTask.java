/*
 * Runnable that smoothly scrolls the HorizontalActivity one screen width right of an offset, e.g.
 * 1080 with width 1080 lands on 2160.
 */
package com.alribex.funnygif;

class SmoothScrollForwardTask implements Runnable {
	final HorizontalActivity activity;
	private final int offset;
	
	SmoothScrollForwardTask(HorizontalActivity ac, int offset_) {
		activity = ac;
		offset = offset_;
	}
	
	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(offset +  GlobalState.screenWidth, 0);
	}
}
