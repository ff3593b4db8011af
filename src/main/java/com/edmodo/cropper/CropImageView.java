/*
 * Layers a centre-inside ImageView and a CropOverlayView, both filling the frame. Setting a bitmap
 * requests layout, and onLayout then works out where the bitmap is shown and passes that rectangle
 * to the overlay, which places the window in the shared Edge values. getCroppedImage maps those
 * values back to bitmap pixels and cuts out that region.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;

/**
 * An image shown centre-inside with a crop window over it.
 */
public class CropImageView extends FrameLayout {

	private ImageView mImageView;
	private CropOverlayView mCropOverlayView;
	private Bitmap mBitmap;
	private int mOutputWidth;
	private int mOutputHeight;

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mCropOverlayView = new CropOverlayView(context);
		addView(mCropOverlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Waits until a bitmap is set and the image view has a size, since a zero view width would
		// make the scale 0 and give an empty rectangle.
		if (mBitmap != null && mImageView.getWidth() > 0) {
			mCropOverlayView.setBitmapRect(ImageViewUtil.getBitmapRectCenterInside(mBitmap, mImageView));
		}
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		requestLayout();
	}

	/**
	 * If either value is zero or negative, getCroppedImage returns the crop at its natural size.
	 */
	public void setSizeOutput(int width, int height) {
		mOutputWidth = width;
		mOutputHeight = height;
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mCropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mCropOverlayView.setFixedAspectRatio(fixAspectRatio);
	}

	/**
	 * The part of the bitmap under the crop window, scaled to the output size when one is set.
	 */
	public Bitmap getCroppedImage() {
		// Call only after setImageBitmap, because with no bitmap this throws a
		// NullPointerException.
		final Rect displayedImageRect = ImageViewUtil.getBitmapRectCenterInside(mBitmap, mImageView);
		// These factors turn screen pixels into bitmap pixels; for example, a 2000-wide bitmap
		// shown 500 wide gives scaleX 4.
		final float scaleX = (float) mBitmap.getWidth() / displayedImageRect.width();
		final float scaleY = (float) mBitmap.getHeight() / displayedImageRect.height();

		// Edge coordinates are relative to the view, so the displayed rectangle's offset is
		// removed before scaling; a left edge at 150, a rect left of 100 and scale 4 give x 200,
		// and x never goes below 0.
		final int x = Math.max(0, Math.round((Edge.LEFT.getCoordinate() - displayedImageRect.left) * scaleX));
		final int y = Math.max(0, Math.round((Edge.TOP.getCoordinate() - displayedImageRect.top) * scaleY));
		// The size is capped so that x + width stays within the bitmap, which createBitmap
		// requires.
		final int width = Math.min(mBitmap.getWidth() - x, Math.round(Edge.getWidth() * scaleX));
		final int height = Math.min(mBitmap.getHeight() - y, Math.round(Edge.getHeight() * scaleY));

		final Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, width, height);
		if (mOutputWidth > 0 && mOutputHeight > 0) {
			return Bitmap.createScaledBitmap(cropped, mOutputWidth, mOutputHeight, true);
		}
		return cropped;
	}
}
