/*
 * Handler that unpacks a byte array from a message and passes it to a ByteArrayCallback on the
 * handler's thread.
 */
package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

class ByteArrayHandler extends Handler {
	final AsyncLoader owner;
	private final ByteArrayCallback callback;
	
	ByteArrayHandler(AsyncLoader owner_, ByteArrayCallback callback_) {
		owner = owner_;
		callback = callback_;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// msg.obj must hold a byte[]; any other object makes this cast throw.
    	byte[] result = (byte[])msg.obj;
    	callback.onBytes(result);
    }
}
