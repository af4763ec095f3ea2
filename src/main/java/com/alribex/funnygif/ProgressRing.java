/*
 * Draws a circular progress indicator into its own ImageView. Each setProgress call builds a new
 * bitmap containing a full background ring, a coloured arc for the percentage starting at the top,
 * and the percentage as text in the middle. A value of 100 or more hides the view. The ring size
 * setters take effect on the next draw, and recycle frees the last bitmap.
 */
package com.alribex.funnygif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public class ProgressRing {
	
	private ImageView imageView = null;
	private int ringWidth = 100;
	private int ringHeight = 100;
	Bitmap ringBitmap = null;
	Canvas ringCanvas = null;
	private Context context = null;
	public ProgressRing(Context c){
		context = c;
		imageView = new ImageView(context);
	}
	
	private void drawRing(int percent){
		int gap = 10;
		// A 10-pixel gap on every side keeps the 5-pixel stroke inside the bitmap: a 100 × 100
		// ring gives a 120 × 120 bitmap.
		ringBitmap = Bitmap.createBitmap(ringWidth+2*gap,ringHeight+2*gap, Bitmap.Config.ARGB_8888);
		ringCanvas = new Canvas(ringBitmap);
		Paint paint  = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFE9E9E9);
		ringCanvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF();
		oval.left = gap;
		oval.top = gap;
		oval.right = ringWidth + gap;
		oval.bottom = ringHeight + gap;
		ringCanvas.drawArc(oval, -90, 360, false, paint);
		paint.setColor(0xFFF86030);
		// Sweeps 3.6 degrees per percent clockwise from -90, which is the top, so 25 gives a
		// quarter arc.
		ringCanvas.drawArc(oval, -90, (float)(3.6*percent), false, paint);
		paint.setStrokeWidth(2);
		paint.setColor(0xff000000);
		String text = percent + "%";
		int textSize = ringHeight/4;
		paint.setTextSize(textSize);
		int width = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);
		// Centred by measured width. For a 100-pixel ring, textSize is 25 and the baseline is 50 +
		// 12 + 5 = 67 in integer arithmetic.
		ringCanvas.drawText(text, ringWidth/2 - width/2 + gap, ringHeight/2 + textSize/2 + gap/2, paint);
		
		imageView.setImageBitmap(ringBitmap);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageX(float x) {
		imageView.setX(x);
	}
	public void setProgress(int pro){
		drawRing(pro);
		if(pro >= 100){
			// GONE removes the view from layout as well as hiding it.
			imageView.setVisibility(View.GONE);
		}
	}
	public void recycle(){
		if(ringBitmap != null){
			ringBitmap.recycle();
			ringBitmap = null;
		}
	}
	public void setImageY(float y) {
		imageView.setY(y);
	}

	public void setRingWidth(int ringWidth) {
		this.ringWidth = ringWidth;
	}

	public void setRingHeight(int ringHeight) {
		this.ringHeight = ringHeight;
	}
	
}
