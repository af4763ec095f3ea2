/*
 * Bottom-anchored share panel with four equal-width icon buttons in one row. Each button gets its
 * own ShareButtonTouchListener. onCreate also picks the link, icon address, title and text to
 * share from GlobalState's sourceType. If GlobalState has no screen size yet, the activity opens
 * FunnyLogoActivity instead and finishes without building anything.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class ShareActivity extends Activity {

	private RelativeLayout container = null;
	private RelativeLayout buttonRow = null;

	/**
	 * Fixed ids assigned to the four buttons in onCreate.
	 */
	private final int qqFriendButtonId = 800;
	private final int qzoneButtonId = 801;
	private final int wechatButtonId = 802;
	private final int qqBlogButtonId = 803;

	ImageButton qqFriendButton = null;
	ImageButton qzoneButton = null;
	ImageButton wechatButton = null;
	ImageButton qqBlogButton = null;

	int buttonColor = 0;
	int buttonWidth = 0;

	/**
	 * Reused for each decoded icon, it ends holding the last scaled one, shown on qqBlogButton.
	 * That bitmap is the one onDestroy recycles.
	 */
	private Bitmap shareBitmap = null;
	private int iconSize = 0;
	
	String shareUrl = null;
	String iconUrl = null;
	String shareTitle = null;
	String shareText = null;

	int targetId = 0;
	int downId = 0;

	int defaultColor = 0xFFAA33BB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Both dimensions must be nonzero. Otherwise every view and bitmap field stays null.
		if (GlobalState.screenWidth != 0 && GlobalState.screenHeight != 0) {
			// Full width, content height and bottom gravity make the window a panel along the
			// screen's bottom edge.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.BOTTOM);

			container = findViewById(R.id.relativeLayout);

			buttonRow = new RelativeLayout(this);
			buttonRow.setLayoutParams(new ViewGroup.LayoutParams(
					GlobalState.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(buttonRow);

			buttonColor = 0xFF01982E;
			// Four equal columns: on a 1080-pixel-wide screen each button is at least 270 pixels
			// wide with a 180-pixel square icon.
			buttonWidth = GlobalState.screenWidth / 4;
			iconSize = GlobalState.screenWidth / 6;
			
			qqFriendButton = new ImageButton(this);
			qqFriendButton.setMinimumWidth(buttonWidth);
			qqFriendButton.setBackgroundColor(buttonColor);
			shareBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.qqfriend);
			shareBitmap = Bitmap.createScaledBitmap(shareBitmap, iconSize,
					iconSize, true);
			qqFriendButton.setImageBitmap(shareBitmap);
			qqFriendButton.setOnTouchListener(new ShareButtonTouchListener(this));
			qqFriendButton.setId(qqFriendButtonId);
			buttonRow.addView(qqFriendButton);

			qzoneButton = new ImageButton(this);
			shareBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.qzone);
			shareBitmap = Bitmap.createScaledBitmap(shareBitmap, iconSize,
					iconSize, true);
			qzoneButton.setImageBitmap(shareBitmap);
			qzoneButton.setOnTouchListener(new ShareButtonTouchListener(this));
			qzoneButton.setMinimumWidth(buttonWidth);
			qzoneButton.setBackgroundColor(buttonColor);
			qzoneButton.setId(qzoneButtonId);
			// Buttons are placed by X offset, not layout rules: column i starts at buttonWidth *
			// i, so the first stays at 0.
			qzoneButton.setX(buttonWidth);
			buttonRow.addView(qzoneButton);

			wechatButton = new ImageButton(this);
			shareBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.wechat);
			shareBitmap = Bitmap.createScaledBitmap(shareBitmap, iconSize,
					iconSize, true);
			wechatButton.setImageBitmap(shareBitmap);
			wechatButton.setOnTouchListener(new ShareButtonTouchListener(this));
			wechatButton.setMinimumWidth(buttonWidth);
			wechatButton.setBackgroundColor(buttonColor);
			wechatButton.setId(wechatButtonId);
			wechatButton.setX(buttonWidth * 2);
			buttonRow.addView(wechatButton);

			qqBlogButton = new ImageButton(this);
			shareBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.qqbloger);
			shareBitmap = Bitmap.createScaledBitmap(shareBitmap, iconSize,
					iconSize, true);
			qqBlogButton.setImageBitmap(shareBitmap);
			qqBlogButton.setOnTouchListener(new ShareButtonTouchListener(this));
			qqBlogButton.setMinimumWidth(buttonWidth);
			qqBlogButton.setBackgroundColor(buttonColor);
			qqBlogButton.setId(qqBlogButtonId);
			qqBlogButton.setX(buttonWidth * 3);
			buttonRow.addView(qqBlogButton);
			// Any sourceType other than 304 shares a page for the selected id, with icon address
			// and title from GlobalState. Type 304 uses a fixed download link, icon, title and
			// text.
			if(GlobalState.sourceType != 304)
			{
				shareUrl = "http://www.animated-pics.example/home.php?page=" + GlobalState.selectedId;
				iconUrl = GlobalState.shareUrl;
				shareTitle = GlobalState.shareTitle;
				shareText = "手机应用<开心动图>不只收集了各种搞笑的gif动图，还收集了一些原理类，科普类的动图，既能让人释放压力又能涨知识！快来下载吧！";
			}
			else
			{
				shareUrl = "http://www.animated-pics.example/funnygif.apk";
				iconUrl = "http://www.animated-pics.example/funny_icon.png";
				shareTitle = "<开心动图>";
				shareText = "手机应用<开心动图>不只收集了各种搞笑的gif动图，还收集了一些原理类，科普类的动图，既能让人释放压力又能涨知识！赶快 ‘点我’下载吧！（暂不支持水果手机）";
		
			}

		} else {
			// Screen size unknown: hand over to FunnyLogoActivity and close this one.
			Intent intent = new Intent();
			intent.setClass(this, FunnyLogoActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// nothing was decoded when the activity finished early
		if (shareBitmap != null) {
			shareBitmap.recycle();
		}
		shareBitmap = null;
	}

}
