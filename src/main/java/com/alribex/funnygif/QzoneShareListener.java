/*
 * Callback for sharing to Qzone that ignores every outcome, so the share screen stays open
 * whatever happens.
 */
package com.alribex.funnygif;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener{
	final ShareButtonTouchListener owner;
	
	QzoneShareListener(ShareButtonTouchListener listener) {
		owner = listener;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError error) {
	}
}
