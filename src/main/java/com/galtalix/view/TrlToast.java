/*
 * Shows a short toast with a message and an icon, centred and moved 80 px vertically. A flag of 1
 * picks the warning drawable, and any other value picks the OK drawable.
 */
package com.galtalix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalix.activity.R;

public class TrlToast {
	public static void show(Context context, String text, boolean shownow,int flag) {
		View view = View.inflate(context, R.layout.toast_main, null);
		TextView tv = (TextView) view.findViewById(R.id.iyb_toasr_textview);
		ImageView iv=(ImageView) view.findViewById(R.id.iyb_toasr_img);
		switch (flag) {
		case 1:
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.toastwarn));
			break;

		default:
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.toastok));
			break;
		}
		tv.setText(text);
		// A new Toast is built on each call from the freshly inflated toast_main view.
		Toast toastStart = new Toast(context);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(view);
		// Gravity.CENTER with a y offset of 80 moves the toast 80 px vertically from the centre.
		toastStart.setGravity(Gravity.CENTER, 0, 80);
		toastStart.show();
	}
}
