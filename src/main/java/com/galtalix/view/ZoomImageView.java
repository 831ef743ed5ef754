/*
 * Shows a drawable through an image matrix that starts as a fit-inside scale and then changes only
 * through pinch, double-tap and drag gestures. onTouchEvent feeds every event to a
 * ScaleGestureDetector and a GestureDetector. Their callbacks change mMatrix through zoomTo or
 * postTranslate, and every change ends in applyMatrix, which pulls the picture back into place
 * before handing the matrix to ImageView. resetMatrix recomputes the fit scale mInitScale whenever
 * the drawable or the view size changes, and every zoom limit is a multiple of it.
 */
package com.galtalix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先整张居中显示，双指缩放（最多MAX_SCALE倍），双击在原大小与两倍之间切换，
 * 放大后可拖动，单击算作点击。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mMatrix;
	/**
	 * Reused buffer for Matrix.getValues, so reading the scale on each touch does not allocate.
	 */
	private float[] mValues = new float[9];
	/** 整张图片正好放进View时的缩放 */
	private float mInitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous scale event, so it is
				// multiplied onto the current scale; zoomTo then clamps the product.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on to report scrolls and
				// taps for the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomed()) {
					return false;
				}
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the picture with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(isZoomed() ? mInitScale : mInitScale * DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only after the double-tap timeout passes without a second tap, so a double
				// tap never also counts as a click.
				return performClick();
			}
		});
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让外层（如ViewPager）拦截
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(isZoomed());
		}
		// Always consumes the event, so both detectors see the whole gesture.
		return true;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin keeps float rounding, left over after zooming back to mInitScale, from
		// counting as zoomed.
		return getScale() > mInitScale * 1.01f;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// Example: with mInitScale 0.5, a request of 3.0 clamps to 2.0; at a current scale of 1.0
		// the factor is 2, applied about the focus point.
		float target = Math.max(mInitScale, Math.min(scale, mInitScale * MAX_SCALE));
		float factor = target / getScale();
		mMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * 让图片不留多余的边：比View小的方向居中，比View大的方向贴边。
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's own bounds through the matrix to find where the picture sits in
			// view coordinates.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
			mMatrix.postTranslate(boundDelta(rect.left, rect.right, getWidth()), boundDelta(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	private static float boundDelta(float start, float end, int size) {
		// Example for a 300 px view: a 200 px picture from 0 to 200 is centred by 150 - 100 = 50;
		// a 600 px picture from -400 to 200 moves by 300 - 200 = 100, so its far edge meets the
		// view's edge.
		if (end - start <= size) {
			return size / 2f - (start + end) / 2f;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void resetMatrix() {
		// setImageDrawable runs from ImageView's constructor before init
		if (mMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		mMatrix.reset();
		// With no drawable, an empty view or a drawable without an intrinsic size, the matrix
		// stays identity and the scale is 1.
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// The smaller ratio makes the whole picture fit: a 2000x1000 picture in a 1080x1920
			// view gives min(0.54, 1.92) = 0.54.
			mInitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
			mMatrix.postScale(mInitScale, mInitScale);
		} else {
			mInitScale = 1f;
		}
		applyMatrix();
	}
}
