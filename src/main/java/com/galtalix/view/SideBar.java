/*
 * Maps a touch position to one of 27 equal slices of the view's height and keeps that slice's
 * index in choose, which onDraw paints highlighted. Touch is handled in dispatchTouchEvent, which
 * returns true for every event, so all gestures on the bar are consumed here. The listener and
 * TextView update only when the slice changes, and release clears choose and restores a
 * transparent background.
 */
package com.galtalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtalix.activity.R;

/**
 * 城市列表右侧的字母索引条：A–Z与#自上而下等分高度。按住或滑过时，所在字母通过
 * OnTouchingLetterChangedListener报出，并显示在setTextView给的TextView里，松开后隐藏。
 */
public class SideBar extends View {

	/**
	 * A letter's position in this array is its slice, counted from the top.
	 */
	private static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母，-1为没有 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / letters.length;
		float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < letters.length; i++) {
			// Reset for each letter; otherwise the chosen letter's bold typeface would carry over
			// to the letters drawn after it.
			paint.reset();
			paint.setAntiAlias(true);
			// On a 540 px bar each slice is 20 px, so the text is 16 px unless 14sp is smaller.
			paint.setTextSize(Math.min(singleHeight * 0.8f, maxSize));
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399FF"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
			}
			float xPos = width / 2f - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		// 点击的y坐标所占总高度的比例乘以数组长度，即为字母的下标
		final int letterIndex = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Sliding within the same letter does nothing. A point below the bar gives an index
			// past the end and is ignored, so the last letter stays chosen.
			if (oldChoose != letterIndex && letterIndex >= 0 && letterIndex < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[letterIndex]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[letterIndex]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = letterIndex;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
