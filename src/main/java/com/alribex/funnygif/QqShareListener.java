/*
 * Callback for sharing to QQ friends: results are logged, and on success the ShareActivity that
 * started the share is finished.
 */
package com.alribex.funnygif;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener{
	final ShareButtonTouchListener owner;
	
	QqShareListener(ShareButtonTouchListener listener) {
		owner = listener;
	}
	
	@Override
	public void onCancel() {
		System.out.println("分享取消");
	}

	@Override
	public void onComplete(Object response) {
		System.out.println("分享成功+++++++++++++++++++++++++++++++++++++++++");
	// Reaches the ShareActivity through the ShareButtonTouchListener that created this listener.
	owner.activity.finish();
	}

	@Override
	public void onError(UiError error) {
		System.out.println("分享失败");
	}
}
