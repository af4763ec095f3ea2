/*
 * Starts background downloads: loadAsync runs a LoadTask on a new thread with a fresh
 * ByteArrayHandler that wraps the caller's callback. The constructor sets the static
 * LoaderFlags.running and stopLoading clears it, so that flag is shared by every loader.
 */
package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncLoader {

    HashMap<String, SoftReference<byte[]>> cache = null;

    public AsyncLoader() {
        LoaderFlags.running = true;
        cache = new HashMap<String, SoftReference<byte[]>>();
    }

    public void stopLoading() {
        LoaderFlags.running = false;
        System.out.println("Async  StopLoading");
    }

    public void loadAsync(String requestUrl, Handler handler, ByteArrayCallback callback) {
        Handler cacheHandler = new ByteArrayHandler(this, callback);
        Message msg = cacheHandler.obtainMessage();
        Thread thread = new Thread(new LoadTask(this, requestUrl, msg, cacheHandler, handler));
        thread.start();
    }
}
