/*
 * Checks on a worker thread whether the cache folder holds a .bbb file named after the URL-encoded
 * cell name, and tells the cell's handler with message 11 if it does and 22 if not.
 */
package com.alribex.funnygif;

import java.io.File;
import java.net.URLEncoder;

class CacheChecker implements Runnable {
    final GifCell cell;

    CacheChecker(GifCell owner) {
        cell = owner;
    }

    @Override
    public void run() {
        // 判断缓存里，是否存在  .bbb  文件
        File file = new File("/mnt/sdcard/funnygif/cache/" + URLEncoder.encode(cell.name) + ".bbb");
        boolean loaded = file.exists();
        if (loaded) {
            cell.handler.sendEmptyMessage(11);
        } else {
            cell.handler.sendEmptyMessage(22);
        }
    }
}
