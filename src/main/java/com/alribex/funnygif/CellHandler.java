/*
 * Runs on the thread that created the cell and applies results sent by the cell's worker threads.
 * Messages 11 and 22 come from CacheChecker and paint a small corner triangle whose colour shows
 * whether a cached file exists. Message 33 comes from CellRenderer: it installs the rendered card,
 * refreshes the praise count and starts the one-time image load. Message 44 repaints the
 * praise-count strip. Each drawing case writes into cell.background in place and then wraps it in
 * a new BitmapDrawable, so the view shows the change.
 */
package com.alribex.funnygif;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

class CellHandler extends Handler {
    final GifCell cell;

    CellHandler(GifCell owner) {
        cell = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 11) {
            // background is null before CellRenderer assigns it and after release() clears it, and
            // drawing is skipped in both cases.
            if (cell.background != null) {
                Canvas canvas = new Canvas(cell.background);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFF89FE9F);
                final Path path = new Path();
                // Coordinates are divided by density because CellRenderer has already shrunk
                // background by density. cell.height / 11 is integer division: padding 5, height
                // 550 and density 1.2 give corners (4.17, 4.17), (41.67, 4.17) and (4.17, 41.67).
                path.moveTo((float) (cell.padding / cell.density), (float) (cell.padding / cell.density));
                path.lineTo((float) (cell.height / 11 / cell.density), (float) (cell.padding / cell.density));
                path.lineTo((float) (cell.padding / cell.density), (float) (cell.height / 11 / cell.density));
                path.close();
                canvas.drawPath(path, paint);
                cell.backgroundDrawable = new BitmapDrawable(cell.background);
                cell.root.setBackgroundDrawable(cell.backgroundDrawable);
            }
        } else if (msg.what == 22) {
            if (cell.background != null) {
                // Same triangle as case 11; only the colour differs.
                Canvas canvas = new Canvas(cell.background);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFFFD5C35);
                final Path path = new Path();
                path.moveTo((float) (cell.padding / cell.density), (float) (cell.padding / cell.density));
                path.lineTo((float) (cell.height / 11 / cell.density), (float) (cell.padding / cell.density));
                path.lineTo((float) (cell.padding / cell.density), (float) (cell.height / 11 / cell.density));
                path.close();
                canvas.drawPath(path, paint);
                cell.backgroundDrawable = new BitmapDrawable(cell.background);
                cell.root.setBackgroundDrawable(cell.backgroundDrawable);
            }
        } else if (msg.what == 33) {
            // Views are changed here rather than in CellRenderer, because views must be touched on
            // the thread that created them.
            cell.root.setBackgroundDrawable(cell.backgroundDrawable);
            // refreshPraises starts CacheChecker, whose reply arrives later as message 11 or 22.
            // requestOnce starts the image download only on its first call.
            cell.refreshPraises();
            cell.requestOnce();
        } else if (msg.what == 44) {  // 显示 点赞数目
            if (cell.background != null) {
                Canvas canvas = new Canvas(cell.background);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                paint.setColor(0xFFB2B2AA);
                RectF praiseRect = new RectF();
                // The grey strip runs from 8 icon spacings to the right edge across the icon row
                // and covers the old count before the new one is drawn. With iconSpacing 50 as
                // CellRenderer sets it for width 480, left is 400 / 1.2 = 333.3.
                praiseRect.left = (float) (8 * cell.iconSpacing / cell.density);
                praiseRect.top = (float) (cell.iconTop / cell.density);
                praiseRect.right = (float) (cell.screenWidth / cell.density);
                praiseRect.bottom = (float) ((cell.iconTop + cell.buttonSize) / cell.density);
                canvas.drawRoundRect(praiseRect, 13, 13, paint);

                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(5);
                paint.setTextSize((float) (cell.buttonSize * 0.7 / cell.density));
                paint.setStyle(Paint.Style.FILL);
                // Same spot as CellRenderer's count, at 8.2 spacings and 0.8 of a button down, but
                // divided by density to fit the shrunk bitmap.
                canvas.drawText(Integer.toString(cell.praiseCount), (float) (8.2 * cell.iconSpacing / cell.density), (float) ((cell.iconTop + 0.8 * cell.buttonSize) / cell.density), paint);

                cell.backgroundDrawable = new BitmapDrawable(cell.background);
                cell.root.setBackgroundDrawable(cell.backgroundDrawable);
            }
        }
    }
}
