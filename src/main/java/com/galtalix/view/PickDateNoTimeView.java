/*
 * A date picker view that inflates dialog_pickdate into itself and fills its PickerView with
 * sixteen strings from TrlUtils.afterNDay for offsets 0 through 15. Each selection the picker
 * reports is stored as selectDate, which callers read through getSelectDate.
 */
package com.galtalix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galtalix.activity.R;
import com.galtalix.utils.TrlUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PickDateNoTimeView extends LinearLayout {
	private PickerView dialog_pickdate;

	public PickerView getDialog_pickdate() {
		return dialog_pickdate;
	}

	public void setDialog_pickdate(PickerView dialog_pickdate) {
		this.dialog_pickdate = dialog_pickdate;
	}

	public String getSelectDate() {
		return selectDate;
	}

	public void setSelectDate(String selectDate) {
		this.selectDate = selectDate;
	}

	/**
	 * Last text reported by the picker's onSelect; null until a selection is reported.
	 */
	private String selectDate;

	public PickDateNoTimeView(Context context) {
		super(context);
	}

	public PickDateNoTimeView(Context context, AttributeSet atts) {
		super(context, atts);
		LayoutInflater.from(context).inflate(R.layout.dialog_pickdate, this,
				true);
		this.dialog_pickdate = (PickerView) findViewById(R.id.dialog_pickdate);
		dialog_pickdate.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				setSelectDate(text);
			}

		});
		List<String> dates = new ArrayList<String>();
		// i runs from 0 to 15 inclusive, giving 16 entries.
		for (int i = 0; i <= 15; i++) {
			dates.add(TrlUtils.afterNDay(i));
		}
		dialog_pickdate.setData(dates);
	}
}
