/*
 * Shows a given layout centred and wrapped to its content, and closes on Back. The constructors
 * that take a WindowManager and layout id store the values onCreate uses. The five-argument
 * constructor also applies a theme.
 */
package com.galtalix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class LoadDialog extends Dialog {
	WindowManager wm = null;
	float cus = 0.9f;
	Context context;
	int layoutid;
	int theme;

	public LoadDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadDialog(Context context, WindowManager m, int layoutid) {
		super(context);
		this.layoutid = layoutid;
		this.context = context;
		wm = m;
	}

	public LoadDialog(Context context, WindowManager m, int layoutid,
			int theme, float cuss) {
		super(context, theme);
		this.layoutid = layoutid;
		this.context = context;
		this.wm = m;
		this.theme = theme;
		cus = cuss;

	}

	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		wm.getDefaultDisplay();
		setContentView(layoutid);
		// Wrapping both ways lets the layout decide the dialog's size.
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is always consumed, but only the first key-down (repeat count 0) dismisses, so
		// holding the key does not dismiss twice and the key-up is swallowed.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				dismiss();
			}
			return true;
		} else {
			// Every other key goes through normal Dialog dispatch.
			return super.dispatchKeyEvent(event);
		}
	}

}
