/*
 * Tests the buttons of the feed's "more" menu. Contact, feedback and recommended apps each start
 * an OtherActivity. The helper opens the menu, taps the button, and builds the started screen.
 * Clear cache and update check work in place through a dialog or a toast. Two recursive helpers
 * search the view tree for a TextView with given text, or join all of a tree's text, so the tests
 * need no layout ids where the screens set none.
 */
package com.alribex.funnygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" menu: contact, feedback, recommended apps, clear cache and the update check. */
public class MenuTest extends AppTest {

	/** Taps a menu button and opens the screen it starts. */
	private OtherActivity open(MainGifActivity feed, Button button) {
		feed.moreButton.performClick();
		button.performClick();
		// The started intent is read from the application's shadow and then built into a real
		// OtherActivity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(OtherActivity.class, started).setup().get();
	}

	/**
	 * The tree is searched depth-first, and the first match in that order is returned. It gives
	 * null when nothing matches.
	 */
	private static View withText(View view, String wanted) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(wanted)) {
			return view;
		}
		// The instanceof check is part of the loop condition, so a plain View is never cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The text of every TextView in the tree is joined in child order, with no separator between
	 * them.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	@Test
	public void contactShowsAddress() {
		MainGifActivity feed = startFeed();
		OtherActivity other = open(feed, feed.contactButton);
		// View 400 is the contact screen's container, and its text is the label followed by the
		// address.
		assertEquals("联系方式：contact@mail.example", text(other.findViewById(400)));
	}

	@Test
	public void feedbackFormSends() {
		MainGifActivity feed = startFeed();
		OtherActivity other = open(feed, feed.feedbackButton);
		other.feedbackInput.setText("more cats");
		other.contactInput.setText("qq 123");
		View screen = other.getWindow().getDecorView();
		assertNotNull(withText(screen, "意见与建议"));
		withText(screen, "提交").performClick();
		assertEquals("您的意见/建议已提交，感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
	}

	@Test
	public void recommendedAppsListWithIconsAndOpenTheirLink() {
		MainGifActivity feed = startFeed();
		OtherActivity other = open(feed, feed.appsButton);
		// The list is ready when it has entries and its loading view is hidden.
		waitFor(() -> other.appList.size() > 0 && other.loadingView.getVisibility() == View.INVISIBLE);
		// Each app row has id 1000 plus its index. Inside a row, view 11 is the title and view 10
		// is the icon.
		ViewGroup row = other.findViewById(1000);
		AppInfo first = (AppInfo) other.appList.get(0);
		assertEquals(first.title, ((TextView) row.findViewById(11)).getText().toString());
		for (int i = 0; i < other.appList.size(); i++) {
			ImageView icon = ((ViewGroup) other.findViewById(1000 + i)).findViewById(10);
			waitFor(() -> icon.getDrawable() != null);
		}
		row.performClick();
		Intent link = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(first.jumpurl, link.getDataString());

		int shown = other.appList.size();
		// A reply that is empty or holds only the code adds nothing to the list.
		new AppListCallback(other).onText("");
		new AppListCallback(other).onText("1007");
		assertEquals(shown, other.appList.size());
	}

	@Test
	public void clearCacheShowsSizeThenEmptiesIt() throws Exception {
		File cache = new File("/mnt/sdcard/funnygif/cache/");
		cache.mkdirs();
		try (RandomAccessFile big = new RandomAccessFile(new File(cache, "big.bbb"), "rw")) {
			// A 2 MiB file in the cache makes the menu label show 2M.
			big.setLength(2 * 1024 * 1024);
		}
		MainGifActivity feed = startFeed();
		feed.moreButton.performClick();
		assertEquals("清除缓存   2M", feed.clearCacheButton.getText().toString());
		feed.clearCacheButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清除缓存？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump();
		// Confirming deletes the whole cache folder and resets the label to 0M.
		assertFalse(cache.exists());
		assertEquals("清除缓存   0M", feed.clearCacheButton.getText().toString());
	}

	@Test
	public void updateCheckSaysUpToDate() {
		MainGifActivity feed = startFeed();
		feed.moreButton.performClick();
		// The update button's label includes the app's version.
		assertEquals("检查版本更新V1.0", feed.checkUpdateButton.getText().toString());
		feed.checkUpdateButton.performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
