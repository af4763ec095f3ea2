package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Finds the bytes for one url: the loader's memory cache, a local file, the .bbb copy of a GIF in
 * the cache folder, or the network, reporting the percent loaded to handler. Sends them, or null,
 * in msg.obj to cacheHandler.
 */
class LoadTask implements Runnable {
	final AsyncLoader owner;
	private final String url;
	private final Message msg;
	private final Handler cacheHandler;
	private final Handler handler;

	LoadTask(AsyncLoader owner_, String url_, Message msg_, Handler cacheHandler_, Handler handler_) {
		owner = owner_;
		url = url_;
		msg = msg_;
		cacheHandler = cacheHandler_;
		handler = handler_;
	}

	@Override
	public void run() {
		byte[] data = null;
		// The soft reference may have been cleared, and then the lookup goes on to files or the
		// network.
		SoftReference<byte[]> cached = owner.cache.get(url);
		if (cached != null) {
			data = cached.get();
		}
		if (data == null) {
			// The cached GIF is named as CacheChecker looks for it: the file name with .bbb.
			File cacheFile = new File("/mnt/sdcard/funnygif/cache/"
					+ url.substring(url.lastIndexOf('/') + 1).replace(".gif", ".bbb"));
			try {
				// A url starting with "/" is a local path; it is read as it is and never copied
				// into the cache folder.
				if (url.startsWith("/")) {
					data = readFile(new File(url));
				} else if (url.endsWith(".gif") && cacheFile.exists()) {
					data = readFile(cacheFile);
				} else {
					data = download();
					// Only .gif downloads are written to the cache folder; a non-200 reply or a
					// stopped read gives null and writes nothing.
					if (data != null && url.endsWith(".gif")) {
						cacheFile.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(cacheFile);
						try {
							out.write(data);
						} finally {
							out.close();
						}
					}
				}
			} catch (IOException e) {
				// A failed read leaves data null. If writing the cache file fails after a
				// download, the downloaded bytes are still kept and sent.
				e.printStackTrace();
			}
			if (data != null) {
				owner.cache.put(url, new SoftReference<byte[]>(data));
			}
		}
		// The message is always sent, with null when nothing was found, so the receiver must
		// handle null.
		msg.obj = data;
		cacheHandler.sendMessage(msg);
	}

	private byte[] readFile(File file) throws IOException {
		return copy(new FileInputStream(file), file.length());
	}

	private byte[] download() throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return copy(entity.getContent(), entity.getContentLength());
		} finally {
			// Runs after a non-200 return as well, so each download's connections are closed.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the stream whole, sending each new percent of length as an empty message to handler;
	 * gives null once the loaders are stopped.
	 */
	private byte[] copy(InputStream in, long length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int lastPercent = -1;
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				// Checked after every read, so stopping ends a download within one 4096-byte
				// chunk.
				if (!LoaderFlags.running) {
					return null;
				}
				out.write(buffer, 0, count);
				// Example: length 8192, first chunk 4096 bytes, so 4096 * 100 / 8192 = 50. An
				// unknown length of 0 or -1 reports 0 once.
				int percent = length > 0 ? (int) (out.size() * 100 / length) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.sendEmptyMessage(percent);
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
