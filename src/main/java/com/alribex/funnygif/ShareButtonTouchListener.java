/*
 * Tracks touches on ShareActivity's four share buttons. A down highlights the touched button and
 * records its id, moves clear or restore that target as the finger leaves or returns, and the up
 * acts on whichever target is left. Ids 800 and 801 start QQ and Qzone shares with the Tencent
 * SDK, while 802 and 803 only restore the button color.
 */
package com.alribex.funnygif;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

class ShareButtonTouchListener implements View.OnTouchListener{
	final ShareActivity activity;
	
	ShareButtonTouchListener(ShareActivity ac) {
		activity = ac;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.targetId = view.getId();
			// downId remembers the pressed button so a finger that leaves and comes back can
			// restore it as the target.
			activity.downId =  activity.targetId;
			view.setBackgroundColor( activity.defaultColor);
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// keep the target only while the finger stays inside the button
			if(event.getX() > 0 && event.getX() <  activity.buttonWidth && event.getY() > 0 && event.getY() < view.getHeight()) {
				 // Example: a finger at x 50 inside a 200-wide button keeps downId, while x -5 or
				 // 250 sets the target to 0.
				 activity.targetId =  activity.downId;
			}
			else {
				 activity.targetId = 0;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			if( activity.targetId == 800) {
				// QQ 好友
				 activity.qqFriendButton.setBackgroundColor( activity.buttonColor);
				Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getBaseContext());
				final Bundle params = new Bundle();
				// The same Tencent instance setup and title, summary, url and image are used for
				// the QQ and Qzone shares.
				params.putInt("req_type", 1);
				params.putString("title", activity.shareTitle);
				params.putString("summary", activity.shareText);
			    params.putString("targetUrl",  activity.shareUrl);
			    params.putString("imageUrl",  activity.iconUrl);
			    params.putString("appName",  "开心动图");
				mTencent.shareToQQ( activity, params, new QqShareListener(this));
				System.out.println("分享到QQ");
			}
			else if( activity.targetId == 801) {
				 activity.qzoneButton.setBackgroundColor( activity.buttonColor);
				System.out.println("分享到空间");
				// share link
				Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getBaseContext());
				final Bundle params = new Bundle();
				params.putString("targetUrl",  activity.shareUrl);
				params.putString("imageUrl",  activity.iconUrl);
				 
				params.putString("appName",  "开心动图");
				params.putString("title",  activity.shareTitle);
				params.putString("summary",  activity.shareText);
				
				final ArrayList<String> imageUrls = new ArrayList<String>();
			    imageUrls.add(activity.iconUrl);
			    // A Bundle keeps one value per key, so this list replaces the single imageUrl
			    // string put above.
			    params.putStringArrayList("imageUrl",  imageUrls);	
			    
			    mTencent.shareToQzone( activity, params, new QzoneShareListener(this));
			}
			else if( activity.targetId == 802) {
				 activity.wechatButton.setBackgroundColor( activity.buttonColor);
			}
			else if( activity.targetId == 803) {
				 activity.qqBlogButton.setBackgroundColor( activity.buttonColor);
			}
			else {
				 activity.qqFriendButton.setBackgroundColor( activity.buttonColor);
				 activity.qzoneButton.setBackgroundColor( activity.buttonColor);
				 activity.wechatButton.setBackgroundColor( activity.buttonColor);
				 activity.qqBlogButton.setBackgroundColor( activity.buttonColor);
			}
		}
		// Returning false leaves the touch unconsumed, so the button's own handling still runs.
		return false;
	}
}
