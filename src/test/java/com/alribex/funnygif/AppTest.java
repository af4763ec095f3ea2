/*
 * Sets up the shared base for the app's Robolectric tests. Before each test it turns background
 * data on and runs the splash once, so the feed starts from the state the splash leaves. After the
 * test it deletes the app folder, unless that folder existed before. The helpers drive the main
 * looper in small steps while background loaders run on real threads. They also build the feed,
 * send touches, and read items straight from the content server, so tests can compare what the
 * feed shows with the server's data.
 */
package com.alribex.funnygif;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What every test starts from: a 1080x1920 phone with background data on, measured by the splash,
 * and the content server that the test command starts. Removes /mnt/sdcard/funnygif when a test
 * made it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTest {
	static final File APP_FOLDER = new File("/mnt/sdcard/funnygif");
	static final String SERVER = "http://www.animations.example/requestData.php/s?";
	/**
	 * This is read before the test touches the disk, so cleanup removes only a folder the test
	 * itself created.
	 */
	private boolean folderWasThere;
	Application app;

	@Before
	public void phone() {
		folderWasThere = APP_FOLDER.exists();
		app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		// The feed depends on values the splash records, so the splash runs before any test builds
		// the feed.
		Robolectric.buildActivity(FunnyLogoActivity.class).setup();
	}

	@After
	public void removeFiles() {
		if (!folderWasThere) {
			GlobalState.deletePath(APP_FOLDER.getPath(), true);
		}
	}

	void setPreference(String key, int value) {
		app.getSharedPreferences("showData", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/** The feed, once its counts and first page are in and its cells are shown. */
	MainGifActivity startFeed() {
		return feedController().get();
	}

	ActivityController<MainGifActivity> feedController() {
		ActivityController<MainGifActivity> controller = Robolectric.buildActivity(MainGifActivity.class).setup();
		MainGifActivity feed = controller.get();
		// The feed is ready only when three things are true: the counts reply has arrived (max
		// page above 0), a page has loaded, and at least one cell is on screen.
		waitFor(() -> feed.allPicMaxPage > 0 && feed.pageLoaded && !feed.loadedModules.isEmpty());
		return controller;
	}

	static void pump() {
		// Each round moves Robolectric's main looper 10 ms and then sleeps 5 ms of real time. The
		// sleep lets the download threads move forward between posted UI messages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Robolectric's clock is not the wall clock: count the rounds instead.
		boolean done = condition.getAsBoolean();
		// 3000 rounds give at least about 15 s of wall time before the assertion below fails the
		// test.
		for (int i = 0; i < 3000 && !done; i++) {
			pump();
			done = condition.getAsBoolean();
		}
		assertTrue("timed out", done);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		// A tap is a down followed by an up at the same point.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Straight from the content server, as the app would read it. */
	static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static String fetch(String url) throws Exception {
		return new String(download(url), StandardCharsets.UTF_8);
	}

	/** The item as the server lists it now. */
	static ModuleInfo serverItem(String type, int id) {
		try {
			// Pages are read in order until one holds the id. A reply that does not start with the
			// request code means the pages have run out, and the method gives null.
			for (int page = 1;; page++) {
				String reply = fetch(SERVER + "requestcode=1002&type=" + type + "&page=" + page);
				if (!reply.startsWith("1002")) {
					return null;
				}
				// The JSON list starts right after the 4-character code.
				List<ModuleInfo> items = new Gson().fromJson(reply.substring(4),
						new TypeToken<List<ModuleInfo>>() {}.getType());
				for (ModuleInfo item : items) {
					if (item.id == id) {
						return item;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static GifCell cellOf(MainGifActivity feed, int id) {
		for (GifCell cell : feed.loadedModules) {
			if (cell.itemId == id) {
				return cell;
			}
		}
		return null;
	}
}
