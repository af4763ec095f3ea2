package com.alribex.funnygif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on. */
public class RulesTest extends AppTest {

	private static ArrayList<ModuleInfo> items(int... sizes) {
		ArrayList<ModuleInfo> list = new ArrayList<ModuleInfo>();
		for (int i = 0; i < sizes.length; i += 2) {
			ModuleInfo info = new ModuleInfo();
			info.id = 1000 + i;
			info.name = "item_" + i;
			info.url = "http://www.animated-pics.example/media/";
			info.comment = "";
			info.width = sizes[i];
			info.height = sizes[i + 1];
			list.add(info);
		}
		return list;
	}

	private static String page(ArrayList<ModuleInfo> list) {
		StringBuilder json = new StringBuilder("[");
		for (ModuleInfo info : list) {
			json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(info.id)
					.append(",\"url\":\"").append(info.url).append("\",\"name\":\"").append(info.name)
					.append("\",\"comment\":\"\",\"comments\":0,\"width\":100,\"height\":100,\"praises\":0}");
		}
		return json.append("]").toString();
	}

	@Test
	public void twoColumnsTakeNextItemIntoShorterColumn() {
		MainGifActivity feed = startFeed();
		// cells 527 px wide: heights 527, 1054, 263.5, 527, each followed by 5 + 102 px
		ArrayList<ModuleInfo> list = items(100, 100, 100, 200, 100, 50, 100, 100);
		feed.layoutModules(list);
		int top = list.get(0).y;
		assertEquals(0, list.get(0).x);
		assertEquals(542, list.get(1).x);
		assertEquals(top, list.get(1).y);
		assertEquals(0, list.get(2).x);
		assertEquals(top + 634, list.get(2).y);
		assertEquals(0, list.get(3).x);
		assertEquals(top + 1004, list.get(3).y);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-xxhdpi")
	public void threeColumnsOnWideScreensTiesGoLeft() {
		MainGifActivity feed = startFeed();
		// cells 466 px wide and high, each followed by 5 + 92 px
		ArrayList<ModuleInfo> list = items(100, 100, 100, 100, 100, 100, 100, 100);
		feed.layoutModules(list);
		int top = list.get(0).y;
		assertEquals(0, list.get(0).x);
		assertEquals(481, list.get(1).x);
		assertEquals(962, list.get(2).x);
		assertEquals(top, list.get(2).y);
		assertEquals(0, list.get(3).x);
		assertEquals(top + 563, list.get(3).y);
	}

	@Test
	public void pageScrollStopsAtBothEnds() {
		MainGifActivity feed = startFeed();
		feed.loadPageByScroll(-1);
		assertEquals("已经到顶了  ）-（！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, feed.allPicScrollUp);
		assertEquals(feed.topOffset, (int) feed.activeContent.getY());
		assertTrue(feed.pageLoaded);

		feed.loadPageByScroll(1);
		assertFalse(feed.pageLoaded);
		feed.loadPageByScroll(1);
		assertEquals(1, feed.allPicScrollDown);
		waitFor(() -> feed.pageLoaded);
		feed.loadPageByScroll(1);
		assertEquals("已经到底部了----0.0！", ShadowToast.getTextOfLatestToast());
		assertEquals("555没有更多了！", feed.loadingText.getText().toString());
		assertEquals(1, feed.allPicScrollDown);
		assertEquals(60, feed.allPicModules.size());
	}

	@Test
	public void pageRepliesAppendOrPrependInServerOrder() {
		MainGifActivity feed = startFeed();
		new ListResponseHandler(feed, 301, feed.allPicModules).onText("\uFEFF1002" + page(items(1, 1, 1, 1)));
		assertEquals(52, feed.allPicModules.size());
		assertEquals(1000, ((ModuleInfo) feed.allPicModules.get(50)).id);
		assertEquals(1002, ((ModuleInfo) feed.allPicModules.get(51)).id);
		assertEquals("http://www.animated-pics.example/media/item_2", ((ModuleInfo) feed.allPicModules.get(51)).url);

		new ListResponseHandler(feed, -301, feed.allPicModules).onText("1002" + page(items(1, 1, 1, 1, 1, 1)));
		assertEquals(55, feed.allPicModules.size());
		assertEquals(1000, ((ModuleInfo) feed.allPicModules.get(0)).id);
		assertEquals(1004, ((ModuleInfo) feed.allPicModules.get(2)).id);
		assertTrue(feed.loadedModules.isEmpty());
		assertEquals(0, feed.activeContent.getChildCount() - 1);

		new ListResponseHandler(feed, 301, feed.allPicModules).onText("1006[]");
		assertEquals(55, feed.allPicModules.size());
	}

	@Test
	public void countsReplyGivesPagesAndNewItemsSinceLastSeen() {
		setPreference("old_theorys", 11);
		MainGifActivity feed = startFeed();
		assertEquals(1, feed.theoryNewCount);
		assertEquals(2, feed.hotMaxPage);
		feed.classifyButton.performClick();
		feed.theoryIcon.performClick();
		assertEquals("1", feed.countText.getText().toString());

		new ListResponseHandler(feed, 0, feed.allPicModules).onText("\uFEFF1001100-%-14-%-12-%-12-%-11-%-50");
		assertEquals(3, feed.allPicMaxPage);
		assertEquals(2, feed.trafficMaxPage);
		assertEquals(100, feed.getSharedPreferences("showData", Context.MODE_PRIVATE).getInt("allPictures", 0));
	}

	@Test
	public void countsSavedOnOneLaunchAreReadOnTheNext() {
		MainGifActivity first = startFeed();
		MainGifActivity next = Robolectric.buildActivity(MainGifActivity.class).create().get();
		assertEquals(first.theoryCount, next.theoryCount);
	}

	@Test
	public void updateOfferedOnlyForNewerVersion() {
		MainGifActivity feed = startFeed();
		new UpdateCheckCallback(feed, false).onText("\uFEFF1006010http://www.animated-pics.example/funnygif.apk");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());

		new UpdateCheckCallback(feed, false).onText("1006011http://www.animated-pics.example/funnygif.apk");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("暂不升级", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump();
		Intent download = shadowOf(feed).getNextStartedActivity();
		assertEquals("http://www.animated-pics.example/funnygif.apk", download.getDataString());
	}

	@Test
	public void updateCheckedAutomaticallyOnlyAfterThreeDays() {
		long day = 24L * 60 * 60 * 1000;
		long twoDaysAgo = System.currentTimeMillis() - 2 * day;
		app.getSharedPreferences("showData", Context.MODE_PRIVATE).edit().putLong("checkUpLastTimer", twoDaysAgo).commit();
		MainGifActivity feed = startFeed();
		assertEquals(twoDaysAgo, feed.getSharedPreferences("showData", Context.MODE_PRIVATE).getLong("checkUpLastTimer", 0));

		long fourDaysAgo = System.currentTimeMillis() - 4 * day;
		app.getSharedPreferences("showData", Context.MODE_PRIVATE).edit().putLong("checkUpLastTimer", fourDaysAgo).commit();
		Robolectric.buildActivity(MainGifActivity.class).setup();
		assertTrue(feed.getSharedPreferences("showData", Context.MODE_PRIVATE).getLong("checkUpLastTimer", 0) > twoDaysAgo);
	}

	@Test
	public void detailViewListsEachCommentAboveThePublishButton() {
		MainGifActivity feed = startFeed();
		ModuleInfo info = items(100, 100).get(0);
		info.comment = "2024-05-01%E5%A5%BD%E7%AC%91+haha-%-2024-05-02so+funny%21";
		info.comments = 2;
		ModuleDetailView view = new ModuleDetailView(feed, info);
		assertEquals(" 游客 2024-05-01", ((TextView) view.root.findViewById(10000000)).getText().toString());
		assertEquals("     好笑 haha\n", ((TextView) view.root.findViewById(1000000)).getText().toString());
		assertEquals(" 游客 2024-05-02", ((TextView) view.root.findViewById(10000001)).getText().toString());
		assertEquals("     so funny!\n", ((TextView) view.root.findViewById(1000001)).getText().toString());
		RelativeLayout.LayoutParams publish = (RelativeLayout.LayoutParams) view.root.findViewById(704).getLayoutParams();
		assertEquals(1000001, publish.getRule(RelativeLayout.BELOW));

		ModuleDetailView empty = new ModuleDetailView(feed, items(100, 100).get(0));
		assertNull(empty.root.findViewById(10000000));
		publish = (RelativeLayout.LayoutParams) empty.root.findViewById(704).getLayoutParams();
		assertEquals(702, publish.getRule(RelativeLayout.BELOW));
	}

	@Test
	public void saveRefusesNameOutsideSaveFolder() {
		MainGifActivity feed = startFeed();
		ModuleInfo info = items(100, 100).get(0);
		info.name = "../escaped";
		GifCell cell = new GifCell(feed, info);
		cell.gifData = new byte[] {1, 2, 3};
		cell.saveFile();
		assertFalse(new File("/mnt/sdcard/funnygif/escaped.gif").exists());

		info.name = "kept";
		cell = new GifCell(feed, info);
		cell.gifData = new byte[] {1, 2, 3};
		cell.saveFile();
		assertTrue(new File("/mnt/sdcard/funnygif/save/kept.gif").exists());
	}

	@Test
	public void folderSizeAndDeleteGoThroughSubfolders() throws Exception {
		File top = Files.createTempDirectory("funnygif").toFile();
		new File(top, "sub").mkdirs();
		try (RandomAccessFile a = new RandomAccessFile(new File(top, "a.bbb"), "rw");
				RandomAccessFile b = new RandomAccessFile(new File(top, "sub/b.bbb"), "rw")) {
			a.setLength(100);
			b.setLength(50);
		}
		assertEquals(150, GlobalState.getFolderSize(top));
		assertEquals(0, GlobalState.getFolderSize(new File(top, "none")));
		GlobalState.deletePath(top.getPath(), false);
		assertTrue(top.exists());
		assertEquals(0, top.listFiles().length);
		GlobalState.deletePath(top.getPath(), true);
		assertFalse(top.exists());
	}

	@Test
	public void cropperScalesToWidthKeepingAspect() {
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		for (int x = 200; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				source.setPixel(x, y, Color.BLUE);
			}
		}
		Bitmap cropped = new BitmapCropper(source, 200).cropCenter();
		assertEquals(200, cropped.getWidth());
		assertEquals(150, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(10, 75));
		assertEquals(Color.BLUE, cropped.getPixel(190, 75));
	}

	/** Loads through a new AsyncLoader; gives the bytes, or null, and the percents reported. */
	private static byte[] load(AsyncLoader loader, String url, ArrayList<Integer> percents) {
		byte[][] result = new byte[1][];
		boolean[] done = new boolean[1];
		Handler progress = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				percents.add(msg.what);
			}
		};
		loader.loadAsync(url, progress, bytes -> {
			result[0] = bytes;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return result[0];
	}

	@Test
	public void loaderTakesMemoryThenFileThenCacheThenNetwork() throws Exception {
		String url = "http://www.animated-pics.example/media/dog_run_01.gif";
		File cached = new File("/mnt/sdcard/funnygif/cache/dog_run_01.bbb");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "from cache".getBytes(StandardCharsets.UTF_8));
		AsyncLoader loader = new AsyncLoader();
		loader.cache.put(url, new SoftReference<byte[]>("from memory".getBytes(StandardCharsets.UTF_8)));
		ArrayList<Integer> percents = new ArrayList<Integer>();
		assertEquals("from memory", new String(load(loader, url, percents), StandardCharsets.UTF_8));
		assertEquals("from cache", new String(load(new AsyncLoader(), url, percents), StandardCharsets.UTF_8));
		assertEquals("from cache", new String(load(new AsyncLoader(), cached.getPath(), percents), StandardCharsets.UTF_8));

		cached.delete();
		byte[] served = download(url);
		assertArrayEquals(served, load(new AsyncLoader(), url, percents));
		assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
		waitFor(() -> percents.contains(100));
	}

	@Test
	public void loaderGivesNullWhenMissingOrStopped() {
		ArrayList<Integer> percents = new ArrayList<Integer>();
		assertNull(load(new AsyncLoader(), "http://www.animated-pics.example/media/no_such_item.gif", percents));
		AsyncLoader stopped = new AsyncLoader();
		stopped.stopLoading();
		assertNull(load(stopped, "http://www.animated-pics.example/media/dog_run_02.jpg", percents));
		assertFalse(new File("/mnt/sdcard/funnygif/cache/no_such_item.bbb").exists());
	}
}
