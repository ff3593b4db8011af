/*
 * Draws a row of filled circles as a page indicator, the selected index in one colour and the rest
 * in another, both supplied by subclasses. init reads radius, spacing and change value from
 * dimension resources and derives a maximum radius that sizes the view and offsets the first
 * circle, while circles are drawn at the base radius. Measuring sets the left and top indents used
 * by onDraw, so drawing depends on a measure pass having run.
 */
package hit.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hit.lib.R;

public abstract class HitCircleIndicatorLib extends View {

	private float mMaxRadius = 0;
	private float mRadius = 0;
	private float mChangedValue = 0;
	private float mSpace = 0;
	private float mTopIndent = 0;
	private float mLeftIndent = 0;
	private Paint mPaintCurrentBG;
	private Paint mPaintOther;

	/**
	 * setCount only stores the value; a new size and drawing need a later layout and redraw pass.
	 */
	private int mCount = 5;
	private int mCurIndex = 0;

	private final int MAX_TIMES = 10;

	public HitCircleIndicatorLib(Context context) {
		super(context);
		init();
	}

	public HitCircleIndicatorLib(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HitCircleIndicatorLib(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Context c = getContext();
		mRadius = c.getResources().getDimensionPixelOffset(R.dimen.indication_radius);
		mChangedValue = c.getResources().getDimension(R.dimen.indication_change_value);
		mSpace = c.getResources().getDimensionPixelOffset(R.dimen.indication_space);
		// Example: radius 4px and change value 1px give 4 + 1 * 10 = 14px.
		mMaxRadius = mRadius + (mChangedValue * MAX_TIMES);

		mPaintCurrentBG = new Paint();
		mPaintCurrentBG.setStyle(Paint.Style.FILL);
		mPaintCurrentBG.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaintCurrentBG.setColor(getCurrentColor());

		mPaintOther = new Paint();
		mPaintOther.setStyle(Paint.Style.FILL);
		mPaintOther.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaintOther.setColor(getOtherColor());

	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int c) {
		mCount = c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius * mCount + (mCount - 1) * mRadius + 1);
			// Width fits one maximum-size circle plus mCount - 1 steps of mSpace; e.g. no padding,
			// max radius 14, count 5, space 20 gives 28 + 80 = 108.
			result = (int) (getPaddingLeft() + getPaddingRight() + 2 * mMaxRadius + (mCount - 1) * mSpace);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		// Centre of the first circle, one maximum radius in from the left padding.
		mLeftIndent = getPaddingLeft() + mMaxRadius;
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// For example, max radius 14 and no padding give 28 + 1 = 29.
			result = getPaddingTop() + getPaddingBottom() + (int) (2 * mMaxRadius) + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		mTopIndent = getPaddingTop() + mMaxRadius;
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mCount; i++) {
			// Centres are mSpace apart, so mSpace is the centre-to-centre distance, not the gap
			// between edges.
			float cx = mLeftIndent + (mSpace * i);
			if (i == mCurIndex) {
				canvas.drawCircle(cx, mTopIndent, mRadius, mPaintCurrentBG);
			} else {
				canvas.drawCircle(cx, mTopIndent, mRadius, mPaintOther);
			}
		}
	}

	public void setSelectedIndex(int index) {
		// Out-of-range indices are ignored; postInvalidate allows calls from threads other than
		// the UI thread.
		if (index > -1 && index < mCount) {
			mCurIndex = index;
			postInvalidate();
		}
	}

	/**
	 * Called from the constructor through init, so it runs before subclass fields are initialised.
	 */
	protected abstract int getCurrentColor();

	protected abstract int getOtherColor();
}
