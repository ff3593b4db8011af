package com.edmodo.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

	/**
	 * The rectangle in which a view scaled as centre-inside shows the bitmap:
	 * shrunk to fit when larger than the view, never enlarged, centred.
	 */
	public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
		final int viewWidth = view.getWidth();
		final int viewHeight = view.getHeight();
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();

		final float scale = Math.min(1f, Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight));
		final int width = Math.round(bitmapWidth * scale);
		final int height = Math.round(bitmapHeight * scale);
		final int left = (viewWidth - width) / 2;
		final int top = (viewHeight - height) / 2;

		return new Rect(left, top, left + width, top + height);
	}
}
