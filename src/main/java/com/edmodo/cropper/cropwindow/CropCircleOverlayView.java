/*
 * Draws a circular crop preview. The crop window's region of the source bitmap is mapped from view
 * to bitmap coordinates, masked to a circle and painted over a translucent backdrop, then
 * outlined. setBitmap and setImageView must both be called before drawCustomView runs, because it
 * reads the bitmap's size and the view's displayed image rectangle. Both constructors call init
 * after the superclass setup to prepare the paints.
 */
package com.edmodo.cropper.cropwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;

public class CropCircleOverlayView extends CropOverlayView {

    private ImageView mImageView;
	private Bitmap bitmap;
	private Paint paint;
	private Paint paintBG;

	public CropCircleOverlayView(Context context) {
		super(context);
		init(context);
	}

	public CropCircleOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		paint = new Paint();
		paintBG = new Paint();
		mCornerPaint.setAntiAlias(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#80000000"));
		// The same half-transparent black as paint; paintBG fills the backdrop in drawCustomView.
		paintBG.setColor(Color.parseColor("#80000000"));
		paintBG.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void drawCustomView(Canvas canvas) {
		float cx = Edge.LEFT.getCoordinate()
				+ (Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) / 2;
		float cy = Edge.TOP.getCoordinate()
				+ (Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) / 2;
		// The crop window's width in whole view pixels sizes the square output bitmap, so a window
		// that is not square is still drawn as a width-by-width square.
		int width = (int) Edge.RIGHT.getCoordinate()
				- (int) Edge.LEFT.getCoordinate();
		float radius = Math.abs((Edge.RIGHT.getCoordinate() - Edge.LEFT
				.getCoordinate()) / 2);

		Rect displayedImageRect = ImageViewUtil
				.getBitmapRectCenterInside(bitmap, mImageView);

		// Get the rectangle of the cropped region, with respect to the upper-
		// left corner of the image
		//
		final float actualImageWidth = bitmap.getWidth();
		final float displayedImageWidth = displayedImageRect.width();
		// Bitmap pixels per displayed pixel. For example, a 2000-wide bitmap shown 500 wide gives
		// 4, so the crop offsets and sizes below are multiplied by 4.
		final float scaleFactorWidth = actualImageWidth / displayedImageWidth;

		final float actualImageHeight = bitmap.getHeight();
		final float displayedImageHeight = displayedImageRect.height();
		final float scaleFactorHeight = actualImageHeight / displayedImageHeight;

		// Get the position of the left and top edge of the crop window
		// relative to the displayed image, offset from zero
		//
		final float cropWindowX = Edge.LEFT.getCoordinate()
				- displayedImageRect.left;
		final float cropWindowY = Edge.TOP.getCoordinate()
				- displayedImageRect.top;

		final float cropWindowWidth = Edge.getWidth();
		final float cropWindowHeight = Edge.getHeight();

		// Scale the crop window position and size to the size of the original
		// image, with separate scale factors for x (width) and y (height)
		//
		float actualCropX = cropWindowX * scaleFactorWidth;
		float actualCropY = cropWindowY * scaleFactorHeight;
		float actualCropWidth = cropWindowWidth * scaleFactorWidth;
		float actualCropHeight = cropWindowHeight * scaleFactorHeight;
		// Truncated to ints because Rect takes whole pixels.
		int left = (int) actualCropX;
		int top = (int) actualCropY;
		int right = (int) (actualCropX + actualCropWidth);
		int bottom = (int) (actualCropY + actualCropHeight);
		
		// Draw paint BG first

		canvas.drawRect(0, 0, mBitmapRect.right, mBitmapRect.bottom, paintBG);

		
		Rect rectSrc = new Rect(left, top, right, bottom);
		// The source region is stretched into this square, so the circle shows the entire crop
		// region.
		Rect rectDst = new Rect(0, 0, width, width);

		Bitmap output = Bitmap
				.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		// Clears the output to fully transparent, so the pixels outside the circle stay
		// see-through.
		c.drawARGB(0, 0, 0, 0);
		c.drawCircle(width / 2, width / 2, width / 2, paint);
		// SRC_IN keeps the bitmap only where the circle already has alpha, which leaves the
		// corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(bitmap, rectSrc, rectDst, paint);
		// Placed at the crop window's top-left corner, the same square the circle was sized from.
		canvas.drawBitmap(output, (int) Edge.LEFT.getCoordinate(),
				(int) Edge.TOP.getCoordinate(), null);

		// Outlines the circle with the corner paint, centred on the window, with half its width as
		// the radius.
		canvas.drawCircle(cx, cy, radius, mCornerPaint);
	}

}
