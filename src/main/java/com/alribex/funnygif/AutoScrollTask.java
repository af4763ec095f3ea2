/*
 * Runnable for HorizontalActivity that raises flingDivisor by one each run, then reposts
 * longPressTask after longPressDelay.
 */
package com.alribex.funnygif;

class AutoScrollTask implements Runnable {
	final HorizontalActivity activity;
	
	AutoScrollTask(HorizontalActivity owner) {
		activity = owner;
	}
	
    public void run() {
    	 activity.flingDivisor += 1;
		 activity.handler.postDelayed( activity.longPressTask,  activity.longPressDelay);
    }
}
