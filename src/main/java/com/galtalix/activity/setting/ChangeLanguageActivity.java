/*
 * Lets the user switch the app between two languages with a radio group. initLanguage checks the
 * button for the current language kind, "chi" or "jpn" with "chi" as the default, and records its
 * id in mSelectId. Checking the other button opens a confirmation dialog: confirming stores the
 * new code in the LANGUAGECODE preference and relaunches the app, while cancelling checks the
 * previous button again.
 */
package com.galtalix.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.utils.PrefUtil;
import com.galtalix.view.OnMultClickListener;

public class ChangeLanguageActivity extends BaseActivity {

	private Context mContext = null;

	private RadioGroup mChangeLangGr = null;
	private RadioButton mChangeToChRB = null;
	private RadioButton mChangeToJpRb = null;

	/**
	 * Id of the radio button for the active language; the check listener ignores any change to
	 * this id.
	 */
	private int mSelectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ChangeLanguageActivity.this, null,
				R.layout.change_language);
		mContext = ChangeLanguageActivity.this;
		
		initViews();
		
		// Runs after initViews, so the check listener is already attached when the buttons are
		// checked here.
		initLanguage();
	}

	
	private void initLanguage() {
		String langId=getApp(mContext).getLaKind();
		if ("chi".equals(langId)) {
			// mSelectId is set before setChecked because setChecked fires the listener; with the
			// ids equal, no restart dialog appears when the screen opens.
			mSelectId = R.id.changeto_ch;
			mChangeToChRB.setChecked(true);
		} else if("jpn".equals(langId)){
			mSelectId =R.id.changeto_jp;
			mChangeToJpRb.setChecked(true);
		}else {
			mSelectId = R.id.changeto_ch;
			mChangeToChRB.setChecked(true);
		}
	}

	private void initViews() {
		mChangeLangGr = (RadioGroup) this.findViewById(R.id.changelanguagerg);
		mChangeToChRB = (RadioButton) this.findViewById(R.id.changeto_ch);
		mChangeToJpRb = (RadioButton) this.findViewById(R.id.changeto_jp);

		mChangeLangGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// Checking the current language's button again does nothing.
				if (mSelectId == checkedId) {
					mSelectId = checkedId;
				} else {
					switch (checkedId) {
					case R.id.changeto_ch:// 切换中文
						reStartApp("chi");
						break;
					case R.id.changeto_jp:// 切换jp
						reStartApp("jpn");
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/*
	 * 重启
	 */
	private void reStartApp(final String langCd) {
		showConformDialog(getString(R.string.conformchange),
				new OnMultClickListener() {
					@Override
					public void onMultClick(View v) {
						super.onMultClick(v);
						// Cancel checks the old button again. mSelectId was never changed, so that
						// check matches it and the listener opens no second dialog.
						if ("jpn".equals(langCd)) {
							mChangeToChRB.setChecked(true);
						} else {
							mChangeToJpRb.setChecked(true);
						}
						if (mConformDialog != null) {
							mConformDialog.dismiss();
						}
					}
				}, new OnMultClickListener() {

					@Override
					public void onMultClick(View v) {
						super.onMultClick(v);
						if (mConformDialog != null) {
							mConformDialog.dismiss();
						}
						// The language code is stored before the relaunch.
						getApp(mContext).getmPref().put(
								PrefUtil.LANGUAGECODE, langCd);
						Intent launch = getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										getBaseContext().getPackageName());
						launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(launch);
						AcxApp.closeAll();
					}
				});
	}

}
