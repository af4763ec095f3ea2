/*
 * Handler that unpacks a String from a message and passes it to a StringCallback on the handler's
 * thread.
 */
package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

class StringHandler extends Handler {
	final UrlTextLoader owner;
	private final StringCallback callback;
	
	StringHandler(UrlTextLoader owner_, StringCallback callback_) {
		owner = owner_;
		callback = callback_;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// msg.obj must hold a String; HttpFetchTask puts the response body there.
    	final String result = (String)msg.obj;
    	callback.onText(result);
    }
}
