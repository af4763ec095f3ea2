/*
 * Covers what one feed card does with each touch, and the cards of the saved tab. Each test builds
 * the feed, waits until the card of the first all-pictures item exists, and taps it. The picture
 * area is tapped at a fixed point; the bottom row is tapped at a fraction of the card's width.
 * Results are checked in global share/selection state, in files under the save folder, in shared
 * preferences, and against the content server.
 */
package com.alribex.funnygif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A card's touch areas: picture, share, save and praise; and the saved tab's cards. */
public class CellTest extends AppTest {

	private GifCell firstCell(MainGifActivity feed) {
		// The first item of the all-pictures list is the first card shown.
		int id = ((ModuleInfo) feed.allPicModules.get(0)).id;
		// The item can be in the list before its cell has been added to the screen.
		waitFor(() -> cellOf(feed, id) != null);
		return cellOf(feed, id);
	}

	/** Taps the card's bottom row at the given share of its width. */
	private static void tapRow(GifCell cell, double across) {
		// The y value is the middle of the bottom button row. Across that row, 0.3 hits share, 0.6
		// hits save (delete on the saved tab) and 0.9 hits praise.
		tap(cell.getLayout(), (float) (cell.screenWidth * across), cell.screenHeight - cell.buttonSize / 2f);
	}

	@Test
	public void pictureOpensDetailPagerAtItem() {
		MainGifActivity feed = startFeed();
		GifCell cell = firstCell(feed);
		// The point (100, 50) lies in the picture area near the card's top left.
		tap(cell.getLayout(), 100, 50);
		Intent started = shadowOf(feed).getNextStartedActivity();
		assertEquals(HorizontalActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cell.itemId, GlobalState.selectedId);
	}

	@Test
	public void shareOpensShareSheetWithItem() {
		MainGifActivity feed = startFeed();
		GifCell cell = firstCell(feed);
		tapRow(cell, 0.3);
		Intent started = shadowOf(feed).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cell.name, GlobalState.shareTitle);
		assertEquals(cell.gifUrl, GlobalState.shareUrl);
	}

	@Test
	public void saveWritesGifAndItsInfo() throws Exception {
		MainGifActivity feed = startFeed();
		GifCell cell = firstCell(feed);
		tapRow(cell, 0.6);
		assertEquals("将保存到：funnygif/save/", ShadowToast.getTextOfLatestToast());
		File saved = new File("/mnt/sdcard/funnygif/save/" + cell.name + ".gif");
		waitFor(() -> saved.length() > 0);
		// The saved file must match the server's bytes exactly.
		assertArrayEquals(download(cell.gifUrl), Files.readAllBytes(saved.toPath()));
		// The item's info goes into a preferences file named after the item, and it is written
		// after the GIF.
		waitFor(() -> feed.getSharedPreferences(cell.name, Context.MODE_PRIVATE).contains("name"));
		assertEquals(cell.moduleInfo.width, feed.getSharedPreferences(cell.name, Context.MODE_PRIVATE).getLong("width", 0));
	}

	@Test
	public void praiseCountsOnceAndReachesServer() {
		MainGifActivity feed = startFeed();
		GifCell cell = firstCell(feed);
		int before = serverItem("allpicture", cell.itemId).praises;
		int shown = cell.praiseCount;
		tapRow(cell, 0.9);
		assertEquals(shown + 1, cell.praiseCount);
		// The shown count goes up at once, while the server's count goes up later.
		waitFor(() -> serverItem("allpicture", cell.itemId).praises == before + 1);
		tapRow(cell, 0.9);
		// A second praise on the same card leaves the count unchanged.
		assertEquals(shown + 1, cell.praiseCount);
	}

	@Test
	public void savedTabShowsSavedGifsAndDeletesFromCard() throws Exception {
		// This sets up a saved item by hand: the GIF in the save folder, plus a preferences file
		// of the same name with its id, size and name.
		File saved = new File("/mnt/sdcard/funnygif/save/saved_cat.gif");
		saved.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/media/cat.gif").toPath(), saved.toPath());
		app.getSharedPreferences("saved_cat", Context.MODE_PRIVATE).edit().putLong("id", 7001)
				.putLong("width", 120).putLong("height", 90).putString("name", "saved_cat").commit();
		MainGifActivity feed = startFeed();
		feed.saveButton.performClick();
		assertEquals("已下载的图片", feed.menuTitle.getText().toString());
		waitFor(() -> cellOf(feed, 7001) != null && cellOf(feed, 7001).loaded);
		GifCell cell = cellOf(feed, 7001);
		assertTrue(cell.currentBitmap != null);
		tapRow(cell, 0.6);
		// On the saved tab, the save position deletes the file and hides the card.
		assertFalse(saved.exists());
		assertEquals(View.INVISIBLE, cell.getLayout().getVisibility());
	}
}
