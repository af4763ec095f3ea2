package com.alribex.funnygif;

/**
 * The feed's periodic scroll check on the UI thread: a new scroll position brings cells in and out,
 * and reaching the end of the content loads the next page. Runs again every refreshDelay ms.
 */
class ScrollCheckRunnable implements Runnable {
	final MainGifActivity activity;

	ScrollCheckRunnable(MainGifActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		int y = activity.activeScroll.getScrollY();
		// Works only when the position has moved, so an idle feed costs one comparison per round.
		if (y != activity.initialScrollY) {
			activity.initialScrollY = y;
			activity.loadModulesIfNeeded(y, activity.moduleList);
			// Reaching contentHeight or more asks for the next page.
			if (y >= activity.contentHeight) {
				activity.loadPageByScroll(1);
			}
		}
		// Reposts itself every round; nothing here ends the loop.
		activity.uiHandler.postDelayed(activity.scrollThread, activity.refreshDelay);
	}
}
