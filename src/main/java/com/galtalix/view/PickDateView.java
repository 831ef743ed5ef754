/*
 * A date-and-time picker view that inflates dialog_picktime into itself. One PickerView gets 31
 * day strings from TrlUtils.afterNDay for offsets 0 to 30, and the other gets 96 quarter-hour
 * times from "00:00" to "23:45". Each picker's onSelect stores its text in selectDate or
 * selectTime, which callers read back through the getters. Both stay null until the matching
 * picker reports a selection.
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
public class PickDateView extends LinearLayout {
	private PickerView dialog_pickdate;
	private PickerView dialog_picktime;
	private String selectDate;
	private String selectTime;

	public PickerView getDialog_pickdate() {
		return dialog_pickdate;
	}

	public void setDialog_pickdate(PickerView dialog_pickdate) {
		this.dialog_pickdate = dialog_pickdate;
	}

	public PickerView getDialog_picktime() {
		return dialog_picktime;
	}

	public void setDialog_picktime(PickerView dialog_picktime) {
		this.dialog_picktime = dialog_picktime;
	}

	public String getSelectDate() {
		return selectDate;
	}

	public void setSelectDate(String selectDate) {
		this.selectDate = selectDate;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

	public PickDateView(Context context) {
		super(context);
	}

	public PickDateView(Context context, AttributeSet atts) {
		super(context, atts);
		LayoutInflater.from(context).inflate(R.layout.dialog_picktime, this,
				true);
		this.dialog_pickdate = (PickerView) findViewById(R.id.dialog_pickdate);
		this.dialog_picktime = (PickerView) findViewById(R.id.dialog_picktime);
		dialog_pickdate.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				setSelectDate(text);
			}

		});
		dialog_picktime.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				setSelectTime(text);
			}

		});
		List<String> dates = new ArrayList<String>();
		List<String> times = new ArrayList<String>();
		// 0 to 30 inclusive gives 31 entries.
		for (int i = 0; i <= 30; i++) {
			dates.add(TrlUtils.afterNDay(i));
		}
		// Four entries per hour over 24 hours give 96 times. Hours below 10 get a leading zero so
		// every entry is HH:mm; for example, 9 gives "09:00", "09:15", "09:30" and "09:45".
		for (int i = 0; i <= 23; i++) {
			if (i < 10) {
				times.add("0" + i + ":00");
				times.add("0" + i + ":15");
				times.add("0" + i + ":30");
				times.add("0" + i + ":45");
			} else {
				times.add(i + ":00");
				times.add(i + ":15");
				times.add(i + ":30");
				times.add(i + ":45");
			}
		}
		dialog_pickdate.setData(dates);
		dialog_picktime.setData(times);
	}
}
