/*
 * Tests the feed screen from start-up through its controls. Most tests set shared preferences
 * first, such as the saved page or the old item count. Then they build the feed through the splash
 * or directly, and wait for its asynchronous replies. After that they check the tab, list sizes,
 * title text, badge, cells and dialogs against what the content server sends. The item counts
 * asserted here, such as 60 all-pictures items split into pages of 50 and 10, come from that
 * server's data.
 */
package com.alribex.funnygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The feed's jobs: start, counts, scrolling, tabs, page picker, refresh and the back key. */
public class FeedTest extends AppTest {

	@Test
	public void splashOpensFeedOnSavedPage() {
		// The splash reads the saved all-pictures page, so the feed starts on page 2.
		setPreference("allPicture_page", 2);
		FunnyLogoActivity splash = Robolectric.buildActivity(FunnyLogoActivity.class).setup().get();
		// At 360 dp and xxhdpi (3x), the splash measures the width as 1080 pixels.
		assertEquals(1080, GlobalState.screenWidth);
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainGifActivity.class.getName(), next.getComponent().getClassName());

		MainGifActivity feed = Robolectric.buildActivity(MainGifActivity.class, next).setup().get();
		waitFor(() -> feed.pageLoaded && feed.allPicMaxPage > 0);
		// Code 301 is the all-pictures tab.
		assertEquals(301, feed.currentTab);
		// the count reply may come after the page's, so the title's page count is not checked
		assertTrue(feed.menuTitle.getText().toString().startsWith("最新动图(2/"));
		// Page 2 holds the last 10 of the 60 items.
		assertEquals(10, feed.allPicModules.size());
	}

	@Test
	public void countsSetBadgeAndCardsShowTheirItem() {
		setPreference("allPicture_page", 2);
		// The badge shows the server's total minus the stored count: 60 − 55 gives 5.
		setPreference("old_allPictures", 55);
		MainGifActivity feed = startFeed();
		// With 60 items and 50 per page, all-pictures has 2 pages, while the funny tab fits in 1.
		assertEquals(2, feed.allPicMaxPage);
		assertEquals(1, feed.funnyMaxPage);
		assertEquals("5", feed.countText.getText().toString());

		ModuleInfo first = (ModuleInfo) feed.allPicModules.get(0);
		waitFor(() -> cellOf(feed, first.id) != null && cellOf(feed, first.id).loaded);
		GifCell cell = cellOf(feed, first.id);
		assertEquals(first.name, cell.name);
		assertEquals(first.praises, cell.praiseCount);
		assertEquals(first.comments, cell.commentCount);
		assertTrue(cell.currentBitmap != null);
		// the corner mark: red while the GIF is not in the cache
		waitFor(() -> Color.red(cell.background.getPixel(6, 6)) > 200);
		assertTrue(Color.green(cell.background.getPixel(6, 6)) < 150);
	}

	@Test
	public void scrollingToTheEndLoadsNextPageAndCellsComeAndGo() {
		MainGifActivity feed = startFeed();
		int firstId = ((ModuleInfo) feed.allPicModules.get(0)).id;
		assertNotNull(cellOf(feed, firstId));
		// Scrolling to the content height makes the periodic scroll check load the next page,
		// which appends page 2: 50 + 10 gives 60.
		feed.activeScroll.scrollTo(0, feed.contentHeight);
		waitFor(() -> feed.allPicModules.size() == 60);
		assertEquals("最新动图(2/2)▽", feed.menuTitle.getText().toString());
		// Cells far above the visible area are removed, so the first item's cell goes away.
		waitFor(() -> cellOf(feed, firstId) == null && !feed.loadedModules.isEmpty());
		for (GifCell cell : feed.loadedModules) {
			// Every cell still loaded lies no more than one screen above the scroll position.
			assertTrue(cell.posY >= feed.activeScroll.getScrollY() - feed.screenHeight);
		}
	}

	@Test
	public void pullingDownAtTheTopLoadsPreviousPage() {
		setPreference("allPicture_page", 2);
		MainGifActivity feed = startFeed();
		assertEquals(10, feed.allPicModules.size());
		// A move at the top, with no down before it, is enough to show the release prompt.
		touch(feed.activeScroll, MotionEvent.ACTION_MOVE, 100, 900);
		assertEquals("松开加载~.~!", feed.loadingText.getText().toString());
		// Releasing loads page 1 on top of page 2, so the list grows to 60 and starts with item id
		// 60.
		touch(feed.activeScroll, MotionEvent.ACTION_UP, 100, 900);
		waitFor(() -> feed.allPicModules.size() == 60);
		assertEquals(60, ((ModuleInfo) feed.allPicModules.get(0)).id);
		assertEquals("最新动图(1/2)▽", feed.menuTitle.getText().toString());
	}

	@Test
	public void bottomTabsAndCategoryIcons() {
		MainGifActivity feed = startFeed();
		feed.hotButton.performClick();
		waitFor(() -> feed.currentModules.size() == 50);
		assertEquals("最 热(1/2)▽", feed.menuTitle.getText().toString());
		ModuleInfo hottest = (ModuleInfo) feed.currentModules.get(0);
		ModuleInfo next = (ModuleInfo) feed.currentModules.get(1);
		// The hot tab is ordered by praise count, most first.
		assertTrue(hottest.praises >= next.praises);

		feed.classifyButton.performClick();
		assertEquals(View.VISIBLE, feed.categoryLayout.getVisibility());
		feed.animalIcon.performClick();
		// The animal category has 11 items, and every one is named with the dog_run prefix.
		waitFor(() -> feed.currentModules.size() == 11);
		assertEquals("动 物(1/1)▽", feed.menuTitle.getText().toString());
		for (Object item : feed.currentModules) {
			assertTrue(((ModuleInfo) item).name.startsWith("dog_run"));
		}

		feed.allPicButton.performClick();
		// Going back to all pictures points the module list at the all-pictures list again.
		assertEquals(feed.allPicModules, feed.moduleList);
		assertEquals(View.VISIBLE, feed.upperScroll.getVisibility());

		feed.saveButton.performClick();
		assertEquals("没有下载好的图片", ShadowToast.getTextOfLatestToast());

		feed.moreButton.performClick();
		assertEquals(View.VISIBLE, feed.menuPanel.getVisibility());
		// No cache files exist yet, so the size reads 0M.
		assertEquals("清除缓存   0M", feed.clearCacheButton.getText().toString());
	}

	@Test
	public void pagePickerLoadsChosenPageAndRefreshReloadsFirst() {
		MainGifActivity feed = startFeed();
		feed.menuTitle.performClick();
		assertEquals(View.VISIBLE, feed.latestPanel.getVisibility());
		// The picker has one row per page, and here there are 2 pages.
		assertEquals(2, feed.listAdapter.getCount());
		assertEquals("第 2 页", feed.listAdapter.getItem(1));
		feed.overlay.performClick();
		assertEquals(View.INVISIBLE, feed.latestPanel.getVisibility());
		assertEquals(View.INVISIBLE, feed.overlay.getVisibility());

		feed.menuTitle.performClick();
		// Row 1 goes to ListItemClickListener and loads page 2.
		feed.latestList.performItemClick(null, 1, 1);
		assertEquals(View.INVISIBLE, feed.latestPanel.getVisibility());
		waitFor(() -> feed.allPicModules.size() == 10);
		assertEquals("最新动图(2/2)▽", feed.menuTitle.getText().toString());

		// Refresh goes back to page 1, which holds 50 items, and the title changes to match.
		feed.findViewById(580).performClick();
		waitFor(() -> feed.allPicModules.size() == 50);
		assertEquals("最新动图(1/2)▽", feed.menuTitle.getText().toString());
	}

	@Test
	public void backKeyAsksThenCloses() {
		MainGifActivity feed = startFeed();
		feed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing happens after a pump, once the dialog's click has been handled.
		pump();
		assertTrue(feed.isFinishing());
	}
}
