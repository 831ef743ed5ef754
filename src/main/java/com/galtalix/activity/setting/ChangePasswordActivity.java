/*
 * A form to change the password, with fields for the old password, the new one and its
 * confirmation. doChange checks the input locally and posts /api/client/changPw with the token
 * only when every check passes. mHandler parses the Result<String> reply; on success it shows a
 * toast and closes the screen, otherwise it shows the server's message.
 */
package com.galtalix.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Request code sent with the post and matched in handleMessage.
	 */
	private static final int WHAT_CHANGEPSW = 0;

	private Context mContext = null;

	private EditText mOldPassowrdE = null;
	private EditText mNewPassowrdE = null;
	private EditText mConformNewPassowrdE = null;

	private Button mConformBtn = null;

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.change_conformbtn:
				doChange();
				break;

			default:
				break;
			}
		}
	};

	private BaseHandler mHandler = new BaseHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_CHANGEPSW:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<String> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<String>>() {
								});
						// Replies that TrlUtils.isInValidateToken flags show neither the success
						// toast nor the error toast here.
						if (rfb != null && !TrlUtils.isInValidateToken(mContext, rfb)) {
							if (isSuccess(rfb.getCode())) {
								TrlToast.show(
										mContext,
										getString(R.string.toa_successchange),
										true, 0);
								// The screen closes only on success, so after a failure the user
								// can edit the fields and try again.
								finish();
							} else {
								TrlToast.show(mContext, rfb.getMsg(), true, 1);
							}
						}
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ChangePasswordActivity.this,
				mHandler, R.layout.change_password);
		mContext = ChangePasswordActivity.this;
		initViews();
	}

	private void initViews() {
		mOldPassowrdE = (EditText) this.findViewById(R.id.change_oldpsw);
		mNewPassowrdE = (EditText) this.findViewById(R.id.change_newpsw);
		mConformNewPassowrdE = (EditText) this
				.findViewById(R.id.change_confnewpsw);

		mConformBtn = (Button) this.findViewById(R.id.change_conformbtn);

		setOnClkLis(clkListener, mConformBtn);
	}

	/**
	 * Checks run in order and only the first failure shows a toast. For example, a 5-character new
	 * password gets the length message even if the confirmation differs. The new password must be
	 * 6 to 18 characters, both bounds included; the old password is only checked for being
	 * non-empty.
	 */
	protected void doChange() {
		final String oldPsw = mOldPassowrdE.getText().toString();
		final String newPsw = mNewPassowrdE.getText().toString();
		final String confNewPsw = mConformNewPassowrdE.getText().toString();

		if (TrlUtils.isEmptyOrNull(oldPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputoldpsw),
					true, 1);
		} else if (TrlUtils.isEmptyOrNull(newPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputnewpsw),
					true, 1);
		} else if (newPsw.length() < 6
				|| newPsw.length() > 18) {
			TrlToast.show(mContext,
					getString(R.string.toa_pleaseinputnomalpassowrd), true, 1);
		} else if (!newPsw.equals(confNewPsw)) {
			TrlToast.show(mContext,
					getString(R.string.toa_pleaseinputcorconfpassowrd), true, 1);
		} else {
			Map<String, String> map = insMap();
			map.put("oldPw", oldPsw);
			map.put("newPw", newPsw);
			map.put("token", getToken());
			getApp(mContext).requestPostString(this, null, true,
					mHandler.getClass().getName(), WHAT_CHANGEPSW,
					"/api/client/changPw", map);
		}
	}

}
