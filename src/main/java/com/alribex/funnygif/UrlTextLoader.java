package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

/**
 * Starting the fetch happens in the constructor, so each instance makes exactly one request.
 */
public class UrlTextLoader {
	// fetches the text at url on a background thread and hands it to callback
	public UrlTextLoader(final String url, final StringCallback callback) {
		final Handler handler = new StringHandler(this, callback);
		// The message is taken from the handler here and filled in on the worker thread.
		final Message msg = handler.obtainMessage();
		final HttpFetchTask runnable = new HttpFetchTask(this, url, msg, handler);
		new Thread(runnable).start();
	}

}
