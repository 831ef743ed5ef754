/*
 * Turns finger drags into changes of mCurrentSelected plus a sub-row offset mMoveLen, and onDraw
 * lays out the rows around those two values. Releasing the finger resets the offset and calls
 * performSelect. All sizes derive from ITEM_HEIGHT_DP in init, so they follow screen density.
 */
package com.galtalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项在中间，上下各项越远越小越淡。上下拖动换项，每行高ITEM_HEIGHT_DP；
 * 松手后停在最近的一项，并通过onSelectListener报出它的文字。setData和setSelected不报。
 */
public class PickerView extends View {

	/** 每项的高度（dp） */
	private static final int ITEM_HEIGHT_DP = 40;

	private List<String> mDataList = new ArrayList<String>();
	/** 选中项的下标 */
	private int mCurrentSelected = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mItemHeight;
	private float mMaxTextSize;
	private float mMinTextSize;
	/** 选中项偏离中心的距离，向下为正 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mItemHeight = ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density;
		// At density 2 a row is 80 px, giving text sizes from 28 px at the edges to 44 px in the
		// middle.
		mMaxTextSize = mItemHeight * 0.55f;
		mMinTextSize = mItemHeight * 0.35f;
		mPaint.setTextAlign(Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// Resets to the first item; the list is kept by reference, not copied.
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (mDataList.isEmpty()) {
			return;
		}
		// Out-of-range indices are clamped, so -3 selects the first item, and 99 in a list of 5
		// selects the last.
		mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
		mMoveLen = 0;
		invalidate();
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getHeight() / 2f;
		// Covers half the height plus two spare rows, so rows sliding in during a drag are already
		// painted.
		int rows = (int) (center / mItemHeight) + 2;
		for (int i = mCurrentSelected - rows; i <= mCurrentSelected + rows; i++) {
			if (i < 0 || i >= mDataList.size()) {
				continue;
			}
			float offset = (i - mCurrentSelected) * mItemHeight + mMoveLen;
			// Scale falls linearly to 0 at three rows from center. With 80 px rows, an item one
			// row away has scale 0.67, about 39 px text and alpha 196; alpha never drops below 80.
			float scale = Math.max(0f, 1f - Math.abs(offset) / (mItemHeight * 3));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = center + offset - (fm.bottom + fm.top) / 2;
			canvas.drawText(mDataList.get(i), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a parent ScrollView or list from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down makes mMoveLen positive and moves to lower indices. With 80 px rows, a
			// 130 px downward drag from index 3 steps to 2 (offset 50), then to 1 (offset -30).
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 拖过半行就换到相邻的一项；两端不再换，只留半行的余量
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			mMoveLen = Math.max(-mItemHeight / 2, Math.min(mMoveLen, mItemHeight / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the offset snaps the view to the current item. The listener fires on every
			// release, even when the item did not change.
			mMoveLen = 0;
			invalidate();
			performSelect();
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
