/*
 * Runnable that jumps the HorizontalActivity's scroll view to the x position stored in a
 * ModuleInfo, without animation.
 */
package com.alribex.funnygif;

class ScrollToInfoTask implements Runnable {
	final HorizontalActivity activity;
	private final ModuleInfo info;
	
	ScrollToInfoTask(HorizontalActivity ac, ModuleInfo info_) {
		activity = ac;
		info = info_;
	}
	
	@Override
	public void run() {
		activity.scrollView.scrollTo(info.x, 0);
	}

}
