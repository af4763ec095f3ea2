/*
 * Moves the active content with the finger during a pull-down and decides on release whether to
 * load the previous page. A move drags the content by a third of the finger's travel and updates
 * the hint text at two thresholds. Release either calls loadPageByScroll(-1) or snaps the content
 * back to topOffset.
 */
package com.alribex.funnygif;

import android.view.MotionEvent;
import android.view.View;

// 下拉加载：拖动时移动内容，松开时加载上一页

class ScrollTouchListener implements View.OnTouchListener {
	final MainGifActivity activity;

	ScrollTouchListener(MainGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag only takes effect off tab 303, and only while the scroll is at the top or the
			// content is already pulled below topOffset.
			if (activity.currentTab != 303
					&& (activity.activeScroll.getScrollY() <= 0 || activity.activeContent
							.getY() > activity.topOffset)) {

				activity.loadingLayout.setY(0);
				// The offset is a third of the finger travel since GlobalState.touchDownY, minus
				// the scroll position. A 300 px pull at scroll 0 moves the content 100 px.
				activity.initialTopOffset = (int) ((event
						.getY() - GlobalState.touchDownY - activity.activeScroll
						.getScrollY()) / 3);
				activity.activeContent.setY(activity.activeScroll
						.getY()
						+ activity.initialTopOffset);

				// Past topOffset the first hint appears, and past bannerHeight it changes to the
				// release hint, matching the load threshold on release.
				if (activity.activeContent.getY() > activity.topOffset) {
					activity.loadingText.setText("下拉加载更多啦!");
					if (activity.activeContent.getY() > activity.bannerHeight) {
						activity.loadingText.setText("松开加载~.~!");
					}
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("弹起....event...event.");

			// Release loads the previous page only when the scroll is near the top and the content
			// is pulled past bannerHeight. A shorter pull snaps back to topOffset.
			if (activity.activeScroll.getScrollY() < activity.bannerHeight
					&& activity.activeContent.getY() > activity.bannerHeight) {
				System.out.println("加载上一页大厦大厦大厦大厦大厦大厦大厦");
				activity.loadPageByScroll(-1);
			} else if (activity.activeContent.getY() > activity.topOffset) {
				activity.activeContent.setY(activity.topOffset);

			}

		} else
			;

		// Returning false leaves the event unconsumed, so the scroll view still handles its own
		// scrolling.
		return false;
	}

}
