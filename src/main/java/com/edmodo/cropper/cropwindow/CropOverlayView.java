/*
 * Keeps the crop window in the four Edge constants and draws it over the bitmap's on-screen
 * rectangle. A new rectangle, aspect ratio or fixed-ratio flag re-places the window through
 * initCropWindow, and a press inside the window starts a drag that moves it, clamped to the
 * rectangle. Until setBitmapRect has been called, nothing is drawn and touches are refused. Edge
 * values are static enum state, so all overlays in the process share one window.
 */
package com.edmodo.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.cropwindow.edge.Edge;

/**
 * Draws the crop window over the image: the surroundings dimmed, a border and
 * its corners. Dragging inside the window moves it within the bitmap's rectangle.
 */
public class CropOverlayView extends View {

	private Paint mBorderPaint;
	private Paint mSurroundingAreaOverlayPaint;
	protected Paint mCornerPaint;
	private float mCornerLength;

	protected Rect mBitmapRect;

	private boolean mFixAspectRatio = false;
	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;

	private boolean mDragging = false;
	private float mLastX;
	private float mLastY;

	public CropOverlayView(Context context) {
		super(context);
		init(context);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		// Sizes are given in dp and scaled by density; density 2 gives a 4 px border, 10 px corner
		// strokes and 40 px corner arms.
		final float density = context.getResources().getDisplayMetrics().density;

		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * density);
		mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));

		mSurroundingAreaOverlayPaint = new Paint();
		mSurroundingAreaOverlayPaint.setStyle(Paint.Style.FILL);
		mSurroundingAreaOverlayPaint.setColor(Color.parseColor("#B0000000"));

		mCornerPaint = new Paint();
		mCornerPaint.setStyle(Paint.Style.STROKE);
		mCornerPaint.setStrokeWidth(5 * density);
		mCornerPaint.setColor(Color.WHITE);

		mCornerLength = 20 * density;
	}

	public void setBitmapRect(Rect bitmapRect) {
		// The window is re-placed only when the rectangle changes, so repeated layouts keep a
		// window the user has dragged. The first call always re-places it, because equals(null) is
		// false.
		if (!bitmapRect.equals(mBitmapRect)) {
			mBitmapRect = bitmapRect;
			initCropWindow();
		}
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
		initCropWindow();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		// Like the fixed-ratio setter, this discards the user's window and re-centres it.
		initCropWindow();
	}

	/**
	 * Places the window: with a fixed aspect ratio the largest window of that
	 * ratio inside the bitmap's rectangle, centred; else the whole rectangle.
	 */
	private void initCropWindow() {
		// There is no rectangle before the first layout; setBitmapRect places the window once it
		// arrives.
		if (mBitmapRect == null) {
			return;
		}
		float width = mBitmapRect.width();
		float height = mBitmapRect.height();
		if (mFixAspectRatio) {
			final float ratio = (float) mAspectRatioX / mAspectRatioY;
			// If the rectangle is wider than the ratio, the height is kept and the width narrowed,
			// so 400x200 at ratio 1 gives 200x200; otherwise the width is kept and the height
			// shortened.
			if (width / height > ratio) {
				width = height * ratio;
			} else {
				height = width / ratio;
			}
		}
		// Right and bottom are derived from left and top so the window's size is exact.
		Edge.LEFT.setCoordinate(mBitmapRect.exactCenterX() - width / 2);
		Edge.TOP.setCoordinate(mBitmapRect.exactCenterY() - height / 2);
		Edge.RIGHT.setCoordinate(Edge.LEFT.getCoordinate() + width);
		Edge.BOTTOM.setCoordinate(Edge.TOP.getCoordinate() + height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmapRect == null) {
			return;
		}
		final float left = Edge.LEFT.getCoordinate();
		final float top = Edge.TOP.getCoordinate();
		final float right = Edge.RIGHT.getCoordinate();
		final float bottom = Edge.BOTTOM.getCoordinate();

		// Dims the rectangle outside the window with full-width bands above and below, then side
		// pieces spanning only the window's height, so no area is painted twice.
		canvas.drawRect(mBitmapRect.left, mBitmapRect.top, mBitmapRect.right, top, mSurroundingAreaOverlayPaint);
		canvas.drawRect(mBitmapRect.left, bottom, mBitmapRect.right, mBitmapRect.bottom, mSurroundingAreaOverlayPaint);
		canvas.drawRect(mBitmapRect.left, top, left, bottom, mSurroundingAreaOverlayPaint);
		canvas.drawRect(right, top, mBitmapRect.right, bottom, mSurroundingAreaOverlayPaint);

		canvas.drawRect(left, top, right, bottom, mBorderPaint);

		canvas.drawLine(left, top, left + mCornerLength, top, mCornerPaint);
		canvas.drawLine(left, top, left, top + mCornerLength, mCornerPaint);
		canvas.drawLine(right, top, right - mCornerLength, top, mCornerPaint);
		canvas.drawLine(right, top, right, top + mCornerLength, mCornerPaint);
		canvas.drawLine(left, bottom, left + mCornerLength, bottom, mCornerPaint);
		canvas.drawLine(left, bottom, left, bottom - mCornerLength, mCornerPaint);
		canvas.drawLine(right, bottom, right - mCornerLength, bottom, mCornerPaint);
		canvas.drawLine(right, bottom, right, bottom - mCornerLength, mCornerPaint);

		// This hook is empty here and runs last, so anything a subclass draws appears over the
		// border and corners.
		drawCustomView(canvas);
	}

	protected void drawCustomView(Canvas canvas) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mBitmapRect == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only from a press inside the window, edges included. Returning false
			// for a press outside means this view receives none of that gesture's later events.
			mDragging = event.getX() >= Edge.LEFT.getCoordinate() && event.getX() <= Edge.RIGHT.getCoordinate()
					&& event.getY() >= Edge.TOP.getCoordinate() && event.getY() <= Edge.BOTTOM.getCoordinate();
			mLastX = event.getX();
			mLastY = event.getY();
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				moveWindow(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return false;
		}
	}

	private void moveWindow(float dx, float dy) {
		// Clamps the shift so no edge leaves the rectangle, and the window's size never changes;
		// with the left edge at 110 and rect left at 100, a dx of -30 becomes -10.
		dx = Math.max(mBitmapRect.left - Edge.LEFT.getCoordinate(), Math.min(mBitmapRect.right - Edge.RIGHT.getCoordinate(), dx));
		dy = Math.max(mBitmapRect.top - Edge.TOP.getCoordinate(), Math.min(mBitmapRect.bottom - Edge.BOTTOM.getCoordinate(), dy));
		Edge.LEFT.offset(dx);
		Edge.RIGHT.offset(dx);
		Edge.TOP.offset(dy);
		Edge.BOTTOM.offset(dy);
	}
}
