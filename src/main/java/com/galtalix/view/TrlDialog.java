/*
 * Like LoadDialog, but with a configurable gravity and a width set to a fraction cus of the
 * display width, 0.95 unless given. onCreate sets the gravity, sets the content if a layout id was
 * given, and then sizes the window. The six-argument constructor also applies a theme and a
 * fraction. Back is always consumed, and it dismisses on the first key-down.
 */
package com.galtalix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class TrlDialog extends Dialog {
	WindowManager wm = null;
	float cus = 0.95f;
	Context context;
	int layoutid;
	int gravity=Gravity.CENTER;
	int theme;

	public TrlDialog(Context context) {
		super(context);
		this.context = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public TrlDialog(Context context, WindowManager m, int layoutid,int gravity) {
		super(context);
		this.layoutid = layoutid;
		this.context = context;
		wm = m;
		this.gravity=gravity;
	}

	public TrlDialog(Context context, WindowManager m, int layoutid, int theme,
                     float cuss, int gravity) {
		super(context, theme);
		this.layoutid = layoutid;
		this.context = context;
		this.wm = m;
		this.theme = theme;
		this.cus = cuss;
		this.gravity=gravity;

	}

	/**
	 * Uses wm and layoutid. The context-only constructor takes the context's WindowManager and
	 * no layout id, leaving the content to the caller's setContentView.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(gravity);
		Display display = wm.getDefaultDisplay();
		// 0 is the default for an int field, so it means no layout id was given.
		if (layoutid != 0) {
			setContentView(layoutid);
		}
		// For example, a 1080 px display with the default 0.95 gives (int) 1026.0, which is 1026
		// px wide; the height wraps the content.
		getWindow().setLayout((int) (display.getWidth() * cus),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down dismisses, and every Back event is consumed, so holding the key
		// does not dismiss twice.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				dismiss();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
