/*
 * Receives the downloaded bytes for one cell request and shows them according to the URL it was
 * created for. Image bytes are decoded and painted into the cell's background bitmap. .gif bytes
 * are kept for saving and shown in the image and GIF views. .txt bytes are kept and shown as text.
 * A null result is ignored and leaves loaded false, so GifCell.stopLoading can still stop the
 * loader.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.UnsupportedEncodingException;

class ContentCallback implements ByteArrayCallback {
    final GifCell owner;
    private final String requestUrl;

    ContentCallback(GifCell owner, String url) {
        this.owner = owner;
        requestUrl = url;
    }

    @Override
    public void onBytes(byte[] result) {

        if (result == null) {
            return;
        }

        owner.loaded = true;
        Activity activity = (Activity) owner.context;
        // && binds tighter than ||, so this reads: a .jpg URL, or sourceType 303 while inside
        // MainGifActivity.
        if (requestUrl.contains(".jpg") || GlobalState.sourceType == 303 && activity.getLocalClassName().equals("MainGifActivity")) {
            owner.currentBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            if (owner.currentBitmap != null && owner.background != null) {
                // Size and offset are divided by density to match the shrunk background. Width
                // 470, height 550 and padding 5 at 1.2 give a 391 × 458 image drawn at (4.17,
                // 4.17).
                owner.currentBitmap = Bitmap.createScaledBitmap(owner.currentBitmap, (int) (owner.width / owner.density), (int) (owner.height / owner.density), true);
                Canvas canvas = new Canvas(owner.background);
                Paint paint = new Paint();
                canvas.drawBitmap(owner.currentBitmap, (float) (owner.padding / owner.density), (float) (owner.padding / owner.density), paint);
                paint.setAntiAlias(true);
                owner.backgroundDrawable = new BitmapDrawable(owner.background);
                owner.root.setBackgroundDrawable(owner.backgroundDrawable);
                owner.refreshPraises();            //下载完成后，才有资格 统计点赞数
            }
        } else if (requestUrl.contains(".gif")) {
            owner.gifData = result;                                              //得到数据后，保存副本（使用保存按钮才会引发保存）
            // pendingSave was set by a saveFile call that found no data. Now that gifData is set,
            // saveFile writes the file.
            if (owner.pendingSave) {
                owner.saveFile();
            }
            if (owner.imageView != null) {
                owner.currentBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                owner.imageView.setImageBitmap(owner.currentBitmap);
            }
            // The animated view is fed only when gifMode is already true; otherwise only the still
            // frame in imageView is shown.
            if (owner.gifView != null && owner.gifMode) {
                owner.gifView.setGifImage(result);
                if (owner.imageView != null) {                         //加载完成时，关闭ImageView
                    owner.imageView.setVisibility(View.INVISIBLE);
                }
                owner.gifMode = true;
            }
        } else if (requestUrl.contains(".txt")) {
            owner.gifData = result;
            if (owner.pendingSave) {
                owner.saveFile();
            }
            String newResult = null;
            try {
                // Text is decoded as GBK; if that charset were unsupported, newResult would stay
                // null.
                newResult = new String(result, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            owner.textView.setText(newResult);
        }
    }
}
