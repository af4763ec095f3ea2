package com.alribex.funnygif;

import android.content.Intent;

/**
 * Keeps the splash up for a moment, then opens the feed and closes the splash.
 */
class LogoLoader implements Runnable {
	final FunnyLogoActivity activity;

	LogoLoader(FunnyLogoActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		try {
			// Blocks this thread for 1.5 s. An interrupt only ends the wait early, and the feed
			// still opens.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(activity, MainGifActivity.class);
		activity.startActivity(intent);
		// Finishing the splash keeps back from the feed from returning to it.
		activity.finish();
	}
}
