package com.alribex.funnygif;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host, not a test: a phone with background data on starts the splash, lets LogoLoader
 * hand over to the feed, waits for the first page and prints what the screen shows. Run by
 * README's start command (mvn test -Dtest=AppLauncher); the screen goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Background data is switched on before the splash starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		FunnyLogoActivity splash = Robolectric.buildActivity(FunnyLogoActivity.class).setup().get();
		Intent next = null;
		// LogoLoader sleeps 1.5 s of real time, and 500 rounds give about 2.5 s from pump's 5 ms
		// sleeps. If no start is seen, next stays null.
		for (int i = 0; i < 500 && next == null; i++) {
			AppTest.pump();
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainGifActivity feed = Robolectric.buildActivity(MainGifActivity.class, next).setup().get();
		// Waits up to 1000 rounds for every loaded cell to have its picture, then prints whatever
		// is there.
		for (int i = 0; i < 1000 && !pictured(feed); i++) {
			AppTest.pump();
		}
		System.out.println("== screen: " + feed.menuTitle.getText() + "   new: " + feed.countText.getText());
		for (GifCell cell : feed.loadedModules) {
			System.out.println("  card at (" + cell.posX + "," + cell.posY + "): " + cell.name
					+ "  评:" + cell.commentCount + "  赞:" + cell.praiseCount);
		}
		View screen = feed.getWindow().getDecorView();
		// Draws the decor view at its laid-out size, after the wait above.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * An empty list does not count, so the wait cannot end before the first cell appears.
	 */
	private static boolean pictured(MainGifActivity feed) {
		if (feed.loadedModules.isEmpty()) {
			return false;
		}
		for (GifCell cell : feed.loadedModules) {
			if (!cell.loaded) {
				return false;
			}
		}
		return true;
	}
}
