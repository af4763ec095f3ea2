/*
 * Paints a cell's whole card on a worker thread into a new screenWidth by screenHeight bitmap: the
 * page colour, a rounded card, the bottom icon bar, the title, the comment count, the share, save
 * and praise icons and the praise count. It also sets iconSpacing and iconTop, which CellHandler
 * reuses when it repaints the count. The finished bitmap is shrunk by density and wrapped in
 * backgroundDrawable. Message 33 then lets the cell's handler put it on the view, because this
 * thread must not touch views.
 */
package com.alribex.funnygif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

class CellRenderer implements Runnable {
    final GifCell cell;

    CellRenderer(GifCell owner) {
        cell = owner;
    }

    @Override
    public void run() {
        // Replaces any earlier background. RGB_565 has no alpha channel, so the first full-size
        // fill sets every pixel.
        cell.background = Bitmap.createBitmap(cell.screenWidth, cell.screenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cell.background);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //第一层 背景
        RectF r = new RectF();
        r.left = 0;
        r.top = 0;
        r.right = (cell.screenWidth);
        r.bottom = (cell.screenHeight);
        paint.setColor(0xFFEFCBEC);
        canvas.drawRect(r, paint);

        //第二层 层叠区域（最上层）
        r.left = 0;
        r.top = 0;
        r.right = (cell.screenWidth);
        r.bottom = (cell.screenHeight);
        paint.setColor(0xFF808174);
        canvas.drawRoundRect(r, 13, 13, paint);

        //第三层 底部图标区域
        RectF r2 = new RectF();
        r2.left = 0;
        // The bar is the bottom buttonSize rows, the same band CellTouchListener treats as the
        // button area.
        r2.top = cell.screenHeight - cell.buttonSize;
        r2.right = (cell.screenWidth);
        r2.bottom = (cell.screenHeight);
        paint.setColor(0xFFB2B2AA);
        canvas.drawRoundRect(r2, 13, 13, paint);

        //第四层 用一个长方形来填充底部
        r2 = new RectF();
        // The rounded bar also rounds its top corners. This plain rectangle over the bar's upper
        // half squares them off, leaving only the bottom corners rounded.
        r2.left = 0;
        r2.top = cell.screenHeight - cell.buttonSize;
        r2.right = (cell.screenWidth);
        r2.bottom = (cell.screenHeight - cell.buttonSize / 2);
        canvas.drawRect(r2, paint);

        //绘制文字和图标
        paint.setColor(Color.BLACK);
        //文字
        paint.setStrokeWidth(5);
        paint.setTextSize(cell.textSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(cell.name, 5, cell.height + cell.textSize + cell.padding * 2, paint);
        // 图片
        cell.iconSpacing = (int) (cell.screenWidth / 9.5);
        // iconTop + buttonSize equals the screenHeight computed in initLayout, so the icons fill
        // the bar exactly. Height 550, padding 5 and textSize 27 give iconTop 592 and a bottom of
        // 642.
        cell.iconTop = (cell.height + cell.padding * 3 + cell.textSize);
        paint.setTextSize(cell.textSize);
        // Baseline places the text vertically centred in the button row.
        canvas.drawText("评:" + cell.commentCount, (float) (0.5 * cell.iconSpacing), cell.iconTop + (cell.buttonSize - cell.textSize) / 2 + cell.textSize, paint);

        //创建分享按钮
        cell.currentBitmap = BitmapFactory.decodeResource(cell.resources, R.drawable.share);
        // currentBitmap is reused as scratch for each icon, and each icon is scaled to a
        // buttonSize square.
        cell.currentBitmap = Bitmap.createScaledBitmap(cell.currentBitmap, cell.buttonSize, cell.buttonSize, false);
        canvas.drawBitmap(cell.currentBitmap, 3 * cell.iconSpacing, cell.iconTop, paint);

        //创建保存按钮
        cell.currentBitmap = BitmapFactory.decodeResource(cell.resources, R.drawable.save);
        cell.currentBitmap = Bitmap.createScaledBitmap(cell.currentBitmap, cell.buttonSize, cell.buttonSize, false);
        canvas.drawBitmap(cell.currentBitmap, 5 * cell.iconSpacing, cell.iconTop, paint);

        //创建点赞按钮
        cell.currentBitmap = BitmapFactory.decodeResource(cell.resources, R.drawable.praises);
        cell.currentBitmap = Bitmap.createScaledBitmap(cell.currentBitmap, cell.buttonSize, cell.buttonSize, false);
        canvas.drawBitmap(cell.currentBitmap, 7 * cell.iconSpacing, cell.iconTop, paint);

        // 点赞数
        paint.setTextSize((float) (cell.buttonSize * 0.7));
        canvas.drawText(Integer.toString(cell.praiseCount), (float) (8.2 * cell.iconSpacing), cell.iconTop + (float) (0.8 * cell.buttonSize), paint);

        //创建完成 用Handler发消息 进行填充
        if (cell.background != null) {
            // Everything drawn on background after this point must divide its coordinates by
            // density. For example, 480 × 642 at 1.2 becomes 400 × 535.
            cell.background = Bitmap.createScaledBitmap(cell.background, (int) (cell.screenWidth / cell.density), (int) (cell.screenHeight / cell.density), false);
            cell.backgroundDrawable = new BitmapDrawable(cell.background);
            cell.handler.sendEmptyMessage(33);
        }
    }
}
