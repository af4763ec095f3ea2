/*
 * Small replacement for the GIF view library that the app was built with, which no registry here
 * serves. The platform decodes the GIF (ImageDecoder) and plays its frames (AnimatedImageDrawable);
 * this view only sizes, starts, draws and stops it. Only the members the app calls.
 */
package com.gif.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifView extends View {
	private Drawable gif = null;
	private int showWidth = 0;
	private int showHeight = 0;

	public GifView(Context context) {
		super(context);
	}

	/** Sets the size the GIF is shown at. */
	public void a(int width, int height) {
		showWidth = width;
		showHeight = height;
	}

	/** Decodes the GIF and starts playing it. */
	public void setGifImage(byte[] data) {
		a();
		try {
			gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		gif.setBounds(0, 0, showWidth, showHeight);
		gif.setCallback(this);
		if (gif instanceof AnimatedImageDrawable) {
			((AnimatedImageDrawable) gif).start();
		}
		invalidate();
	}

	/** Stops playing. */
	public void a() {
		if (gif instanceof AnimatedImageDrawable) {
			((AnimatedImageDrawable) gif).stop();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == gif || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gif != null) {
			gif.draw(canvas);
		}
	}
}
