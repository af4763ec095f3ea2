/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), which no registry here serves. There is no QQ
 * to reach, so a share is printed with what it was handed and reported to the listener as done.
 * Only the members the app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("Qzone", params, listener);
	}

	private void share(String target, Bundle params, IUiListener listener) {
		System.out.println("Tencent stand-in (" + appId + "): share to " + target
				+ " title=" + params.getString("title")
				+ " summary=" + params.getString("summary")
				+ " targetUrl=" + params.getString("targetUrl")
				+ " imageUrl=" + params.get("imageUrl"));
		listener.onComplete(params);
	}
}
