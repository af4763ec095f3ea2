/*
 * Tests the full-screen pager that opens on one feed item. Each test builds the feed, sets the
 * global selected id, and starts the pager, which marks its current position in
 * GlobalState.viewedIndex. A page is found by the item's id. Its inner parts are found by fixed
 * child ids: 700 is the header with the GIF player, 702 the count row, 703 the root with the
 * progress ring, 503 praise and 704 comment. Swipes are faked by sending a down, pumping the
 * looper for some rounds, setting the scroll position by hand, and then sending an up.
 */
package com.alribex.funnygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gif.view.GifView;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The detail pager: swiping, the playing GIF, praise, comments and going back to the feed. */
public class DetailPagerTest extends AppTest {

	private static ModuleInfo item(MainGifActivity feed, int index) {
		return (ModuleInfo) feed.allPicModules.get(index);
	}

	private static HorizontalActivity openPager(ModuleInfo item) {
		// The pager reads the selected id when it is created, so the id has to be set first.
		GlobalState.selectedId = item.id;
		HorizontalActivity pager = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
		pump();
		return pager;
	}

	private static View page(HorizontalActivity pager, ModuleInfo item) {
		return pager.findViewById(item.id);
	}

	/** The page's GIF player, or null when it has none. */
	private static GifView player(HorizontalActivity pager, ModuleInfo item) {
		// A page with no GifView child has no player, because only the current page plays.
		ViewGroup header = page(pager, item).findViewById(700);
		for (int i = 0; i < header.getChildCount(); i++) {
			if (header.getChildAt(i) instanceof GifView) {
				return (GifView) header.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger that stays down for the given rounds of the looper, moving fromX to toX. */
	private static void swipe(HorizontalActivity pager, int fromX, int toX, int rounds) {
		int scrollX = pager.scrollView.getScrollX();
		touch(pager.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, fromX, 500);
		for (int i = 0; i < rounds; i++) {
			pump();
		}
		// The scroll view is moved by hand as far as the finger travelled, and never below 0. For
		// example, going from 800 to 400 with no scroll moves it to 400.
		pager.scrollView.scrollTo(Math.max(0, scrollX + fromX - toX), 0);
		touch(pager.getWindow().getDecorView(), MotionEvent.ACTION_UP, toX, 500);
		pump();
	}

	@Test
	public void swipeOrFlingTurnsPagesAndEdgeSaysSo() {
		MainGifActivity feed = startFeed();
		HorizontalActivity pager = openPager(item(feed, 0));
		// Dragging right on the first page cannot go back, so the index stays at 0 and a toast
		// appears.
		swipe(pager, 300, 700, 0);
		assertEquals("没有上一张了，请回到主页面刷新", ShadowToast.getTextOfLatestToast());
		assertEquals(0, GlobalState.viewedIndex);

		swipe(pager, 800, 400, 0);
		assertEquals(1, GlobalState.viewedIndex);
		assertNotNull(player(pager, item(feed, 1)));
		// Only the current page keeps a player; the page that was left loses its player.
		assertNull(player(pager, item(feed, 0)));

		// A 100-pixel move does not turn the page when the finger is released at once. The same
		// move turns it when the finger is held for 3 looper rounds.
		swipe(pager, 600, 500, 0);
		assertEquals(1, GlobalState.viewedIndex);
		swipe(pager, 600, 500, 3);
		assertEquals(2, GlobalState.viewedIndex);
	}

	@Test
	public void currentPagePlaysItsGifWithProgressRing() {
		MainGifActivity feed = startFeed();
		ModuleInfo shown = item(feed, 3);
		HorizontalActivity pager = openPager(shown);
		ViewGroup root = page(pager, shown).findViewById(703);
		// Child 1 of the root is the progress ring, and it is gone once the GIF has loaded.
		waitFor(() -> root.getChildAt(1).getVisibility() == View.GONE);
		GifView gif = player(pager, shown);
		assertNotNull(gif);
		Bitmap frame = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
		gif.draw(new Canvas(frame));
		// A centre pixel with any alpha shows that a frame was actually drawn.
		assertTrue(Color.alpha(frame.getPixel(gif.getWidth() / 2, gif.getHeight() / 2)) > 0);
		assertNull(player(pager, item(feed, 4)));
	}

	@Test
	public void praiseCountsOnceAndReachesServer() {
		MainGifActivity feed = startFeed();
		ModuleInfo shown = item(feed, 1);
		int before = serverItem("allpicture", shown.id).praises;
		HorizontalActivity pager = openPager(shown);
		page(pager, shown).findViewById(503).performClick();
		page(pager, shown).findViewById(503).performClick();
		TextView count = (TextView) ((ViewGroup) page(pager, shown).findViewById(702)).getChildAt(3);
		// Two clicks produce only one praise. The label shows the item's own count, which the next
		// lines show went up by exactly one.
		assertEquals(String.valueOf(shown.praises), count.getText().toString());
		waitFor(() -> serverItem("allpicture", shown.id).praises == before + 1);
		assertEquals(before + 1, shown.praises);
	}

	@Test
	public void publishedCommentIsShownWhenPageOpensAgain() throws Exception {
		MainGifActivity feed = startFeed();
		ModuleInfo shown = item(feed, 2);
		HorizontalActivity pager = openPager(shown);
		page(pager, shown).findViewById(704).performClick();
		Intent form = shadowOf(pager).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), form.getComponent().getClassName());
		OtherActivity other = Robolectric.buildActivity(OtherActivity.class, form).setup().get();
		// The space and the ampersand check that the text reaches the server URL-encoded.
		String text = "好看 nice & fun";
		other.commentInput.setText(text);
		other.findViewById(582).performClick();
		assertEquals("评论已提交,将在审核通过后显示出来!", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
		String encoded = URLEncoder.encode(text, "UTF-8");
		waitFor(() -> serverItem("allpicture", shown.id).comment.endsWith(encoded));

		// View 580 on the feed is refresh. It reloads page 1, and page 1 holds 50 items.
		feed.findViewById(580).performClick();
		waitFor(() -> feed.allPicModules.size() == 50 && feed.pageLoaded);
		ModuleInfo again = item(feed, 2);
		HorizontalActivity reopened = openPager(again);
		// Comment text views use ids 1000000 plus the comment's index, so the new comment is the
		// last one.
		int last = again.comments - 1;
		TextView body = page(reopened, again).findViewById(1000000 + last);
		// The comment body is shown with five leading spaces and a trailing newline.
		assertEquals("     " + text + "\n", body.getText().toString());
	}

	@Test
	public void backReturnsToFeedAtViewedItemMarkedCached() {
		ActivityController<MainGifActivity> controller = feedController();
		MainGifActivity feed = controller.get();
		ModuleInfo shown = item(feed, 40);
		// The feed is stopped, as it is while the pager covers it.
		controller.pause().stop();
		HorizontalActivity pager = openPager(shown);
		// A GIF opened in the pager is saved in the cache as its name plus .bbb.
		File cached = new File("/mnt/sdcard/funnygif/cache/" + shown.name + ".bbb");
		waitFor(cached::exists);
		// View 581 is the pager's back button.
		pager.findViewById(581).performClick();
		assertTrue(pager.isFinishing());

		controller.restart().start().resume();
		waitFor(() -> cellOf(feed, shown.id) != null && cellOf(feed, shown.id).background != null);
		// On return, the feed is scrolled to within one screen height of the viewed item.
		assertTrue(Math.abs(feed.activeScroll.getScrollY() - shown.y) < feed.screenHeight);
		GifCell cell = cellOf(feed, shown.id);
		// The corner mark turns green once the GIF is cached, where an uncached card's mark is
		// red.
		waitFor(() -> Color.green(cell.background.getPixel(6, 6)) > 200);
	}
}
