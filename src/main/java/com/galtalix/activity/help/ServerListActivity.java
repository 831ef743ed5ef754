/*
 * Hosts two tabs, each a ServerFragment for one entry of StringsUtils.SERVERTYPE, and swaps them
 * in the server_frag_lin container. A tap on a tab button calls loadFragment only if that tab is
 * not already shown. loadFragment recolors the indicators and button texts, gives the fragment its
 * flag and replaces the container's content. type records the tab on screen; onCreate starts on
 * tab 1.
 */
package com.galtalix.activity.help;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.utils.StringsUtils;
import com.galtalix.view.OnMultClickListener;

/**
 * @功能：求助页显示
 * */
public class ServerListActivity extends BaseActivity {
	private Button mServerABtn, mServerBBtn;
	/**
	 * Both fragments are created once and reused on every switch.
	 */
	private ServerFragment mAFragment = new ServerFragment();
	private ServerFragment mBFragment = new ServerFragment();
	/**
	 * Tab on screen, 1 or 2; set at the end of loadFragment and checked before each switch.
	 */
	int type = 1;
	private ImageView lImage, rImage;
	private OnMultClickListener clkListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.help_list_fuwu:
				if (type != 1) {
					loadFragment(1, mAFragment);
				}
				break;
			case R.id.help_list_changshi:
				if (type != 2) {
					loadFragment(2, mBFragment);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.server);
		initViews();
		setListeners();
		loadFragment(1, mAFragment);
	}

	/**
	 * 功能：初始化控件
	 * */
	private void initViews() {
		mServerABtn = (Button) findViewById(R.id.help_list_fuwu);
		mServerBBtn = (Button) findViewById(R.id.help_list_changshi);
		lImage = (ImageView) findViewById(R.id.help_list_limg);
		rImage = (ImageView) findViewById(R.id.help_list_rimg);
	}

	/**
	 * 功能：添加监听
	 * */
	private void setListeners() {
		mServerABtn.setOnClickListener(clkListener);
		mServerBBtn.setOnClickListener(clkListener);
	}

	/**
	 * 功能：装载Fragment
	 * */
	protected void loadFragment(int i, ServerFragment fragment) {
		switch (i) {
		case 1:
			// The chosen side gets maincolor for its indicator and text, and the other side a gray
			// indicator and dark text.
			lImage.setBackgroundColor(getResources().getColor(R.color.maincolor));
			rImage.setBackgroundColor(getResources().getColor(R.color.textgray));
			mServerABtn.setTextColor(getResources().getColor(R.color.maincolor));
			mServerBBtn.setTextColor(getResources().getColor(R.color.textdark));
			break;
		case 2:
			rImage.setBackgroundColor(getResources().getColor(R.color.maincolor));
			lImage.setBackgroundColor(getResources().getColor(R.color.textgray));
			mServerABtn.setTextColor(getResources().getColor(R.color.textdark));
			mServerBBtn.setTextColor(getResources().getColor(R.color.maincolor));
			break;
		default:
			break;
		}
		Bundle bundleF = new Bundle();
		// Tab i maps to SERVERTYPE[i - 1]; for example, tab 2 gets SERVERTYPE[1], which
		// ServerFragment reads as its "flag" argument.
		bundleF.putString("flag", StringsUtils.SERVERTYPE[i - 1]);
		fragment.setArguments(bundleF);
		getFragmentManager().beginTransaction()
				.replace(R.id.server_frag_lin, fragment).commit();
		type = i;
	}
}
