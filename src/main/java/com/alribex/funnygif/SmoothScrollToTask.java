/*
 * Runnable that smoothly scrolls the HorizontalActivity's scroll view to exactly the given
 * horizontal offset.
 */
package com.alribex.funnygif;

class SmoothScrollToTask implements Runnable {
	final HorizontalActivity activity;
	private final int offset;
	
	SmoothScrollToTask(HorizontalActivity ac, int offset_) {
		activity = ac;
		offset = offset_;
	}
	
	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(offset, 0);
	} 
}
