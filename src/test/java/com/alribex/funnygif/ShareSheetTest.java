package com.alribex.funnygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The share sheet: QQ friend and Qzone hand the share over; WeChat and blog only reset. */
public class ShareSheetTest extends AppTest {

	private ShareActivity openSheet(int sourceType) {
		GlobalState.sourceType = sourceType;
		GlobalState.selectedId = 22;
		GlobalState.shareTitle = "engine_gear_03";
		GlobalState.shareUrl = "http://www.animated-pics.example/media/engine_gear_03.gif";
		return Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/** Taps the button and gives what the share SDK was handed. */
	private static String share(View button) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			tap(button, 10, 10);
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void qqFriendSharesItemAndCloses() {
		ShareActivity sheet = openSheet(301);
		String handed = share(sheet.qqFriendButton);
		assertTrue(handed, handed.contains("share to QQ title=engine_gear_03 summary=手机应用<开心动图>"));
		assertTrue(handed, handed.contains("targetUrl=http://www.animated-pics.example/home.php?page=22 "
				+ "imageUrl=http://www.animated-pics.example/media/engine_gear_03.gif"));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void qzoneSharesImageList() {
		ShareActivity sheet = openSheet(301);
		String handed = share(sheet.qzoneButton);
		assertTrue(handed, handed.contains("share to Qzone title=engine_gear_03"));
		assertTrue(handed, handed.contains("imageUrl=[http://www.animated-pics.example/media/engine_gear_03.gif]"));
	}

	@Test
	public void appShareFromMoreSendsAppLink() {
		MainGifActivity feed = startFeed();
		feed.moreButton.performClick();
		feed.shareButton.performClick();
		ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		String handed = share(sheet.qqFriendButton);
		assertTrue(handed, handed.contains("title=<开心动图>"));
		assertTrue(handed, handed.contains("targetUrl=http://www.animated-pics.example/funnygif.apk "
				+ "imageUrl=http://www.animated-pics.example/funny_icon.png"));
	}

	@Test
	public void wechatOnlyResetsItsColour() {
		ShareActivity sheet = openSheet(301);
		String handed = share(sheet.wechatButton);
		assertEquals("", handed);
		assertEquals(sheet.buttonColor, ((ColorDrawable) sheet.wechatButton.getBackground()).getColor());
		assertFalse(sheet.isFinishing());
	}
}
