/*
 * Stand-in for ColorfulRingProgressView of com.timqi.sectorprogressview, which no
 * registry here serves: a plain View that draws a ring arc of the percent it is given.
 */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mPercent;

	public ColorfulRingProgressView(Context context) {
		this(context, null);
	}

	/**
	 * Reads no custom XML attributes: width, colour and start angle are fixed here, while the
	 * library view takes its colours and stroke width from layout attributes.
	 */
	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.WHITE);
	}

	public void setPercent(float percent) {
		mPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float inset = mPaint.getStrokeWidth() / 2;
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mOval, -90, 360 * mPercent / 100, false, mPaint);
	}
}
