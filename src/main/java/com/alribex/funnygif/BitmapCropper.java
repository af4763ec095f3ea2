/*
 * Scales a bitmap to a given width and crops it to the size that width implies at the source
 * aspect ratio. The constructor fixes the target size, and cropCenter produces the result,
 * replacing the stored bitmap with each intermediate.
 */
package com.alribex.funnygif;

import android.graphics.Bitmap;

public class BitmapCropper
{
	private int targetWidth = 0;
	private int targetHeight = 0;
	private Bitmap bitmap = null;
	private int offsetX = 0;
	private int offsetY = 0;
	public BitmapCropper(Bitmap bitmap,int width)
	{
		targetWidth = width;
		this.bitmap = bitmap;
		// Height keeps the source aspect ratio and is truncated to int: a 300x200 bitmap at width
		// 100 gives 66.
		targetHeight = (int)(width * 1.0 / bitmap.getWidth() * 1.0 * bitmap.getHeight());
	}
	public Bitmap cropCenter()
	{
		double widthScale = targetWidth * 1.0 / bitmap.getWidth() * 1.0;
		double heightScale = targetHeight * 1.0 / bitmap.getHeight() * 1.0;
		offsetX = 0;
		offsetY = 0;
		double scale;
		// With the 300x200 example, widthScale 0.333 beats heightScale 0.33, so the first branch
		// scales to 100x66 and both offsets are 0.
		if(widthScale > heightScale)
		{
			scale = targetWidth * 1.0 / bitmap.getWidth() * 1.0;
			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int)(scale * bitmap.getHeight()), false);
			offsetY = (bitmap.getHeight() - targetHeight) / 2;
		}
		else
		{
			scale = targetHeight * 1.0 / bitmap.getHeight() * 1.0;
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(scale * bitmap.getWidth()), targetHeight, false);
			offsetX = (bitmap.getWidth() - targetWidth) / 2;
		}
	    bitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, targetWidth, targetHeight);
		return bitmap;
	}
}
