package com.galtalix.view;

import android.view.View;

/**
 * Forwards a click to the overridable onMultClick only when more than 600 ms have passed since the
 * last forwarded click.
 */
public class OnMultClickListener implements View.OnClickListener {
	long currtime;

	public void onMultClick(View v) {
	};

	@Override
	public void onClick(View v) {
		// currtime starts at 0, so the first click always passes.
		if (System.currentTimeMillis() - currtime > 600) {
			currtime = System.currentTimeMillis();
			onMultClick(v);
		}
	}

}
