/*
 * Lets a user reset a password by email or phone number: one button requests a verification code,
 * the other submits the code with the new password. Both requests go out through the app object
 * tagged with a what code, and their replies arrive in mHandler, which parses them as
 * Result<String> and shows a toast. A successful code request starts a one-second countdown whose
 * ticks, also sent to mHandler, show the remaining seconds on the code button and re-enable it at
 * the end. A successful reset closes the screen.
 */
package com.galtalix.activity.aboutuser;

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
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * 通过邮箱或手机找回密码
 *
 */

public class ForgetPasswordActivity extends BaseActivity {

	private static final int WHAT_GETVACODE = 0;

	private static final int WHAT_FINISH = 1;

	private static final int WHAT_COUNT = 999;

	/**
	 * Each screen counts down on its own. It goes back to 60 only when a countdown reaches zero.
	 */
	private int mCount = 60;

	/** The running countdown's timer; stopped at zero or when the screen goes. */
	private Timer mTimer = null;

	/**
	 * Set when the last code request was refused; while true, any countdown tick restores the
	 * button instead of showing seconds.
	 */
	private boolean mGetFailed = false;

	private EditText mUserNameE, mVacodeE, mPassWordE, mConfPswE;

	private Button mGetVacodeBtn, mFinishBtn;

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands mHandler and the layout to the base class; the views are looked up only
		// afterwards, in initViews.
		super.onCreate(savedInstanceState, ForgetPasswordActivity.this, mHandler, R.layout.forget_password);
		mContext = this;
		initViews();
	}

	private void initViews() {
		mUserNameE = (EditText) findViewById(R.id.forget_username);
		mVacodeE = (EditText) findViewById(R.id.forget_vacode);
		mPassWordE = (EditText) findViewById(R.id.forget_passowrd);
		mConfPswE = (EditText) findViewById(R.id.forget_confpassword);
		mGetVacodeBtn = (Button) findViewById(R.id.forget_password_get_yzm);
		mFinishBtn = (Button) findViewById(R.id.forget_password_finish);
		setOnClkLis(clkListener, mGetVacodeBtn, mFinishBtn);
	}

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
				case R.id.forget_password_get_yzm:
					getVacode();
					break;

				case R.id.forget_password_finish:
					doChange();
					break;
			}
		}
	};

	/**
	 * 修改密码
	 */
	protected void doChange() {
		String userName = mUserNameE.getText().toString();
		String passWord = mPassWordE.getText().toString();
		String confPsw = mConfPswE.getText().toString();
		String vacode = mVacodeE.getText().toString();

		// Checks run in a fixed order and stop at the first failure, each with its own toast: user
		// name, code, password, length, confirmation, match, and last whether the user name is an
		// email or phone number.
		if (TrlUtils.isEmptyOrNull(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
			return;
		} else if (TrlUtils.isEmptyOrNull(vacode)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputvacode), true, 1);
			return;
		} else if (TrlUtils.isEmptyOrNull(passWord)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputpassowrd), true, 1);
			return;
		} else if (passWord.length() < 6 || passWord.length() > 18) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputnomalpassowrd), true, 1);
			return;
		} else if (TrlUtils.isEmptyOrNull(confPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputconfpassowrd), true, 1);
			return;
		} else if (!passWord.equals(confPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorconfpassowrd), true, 1);
			return;
		} else {
			Map<String, String> map = insMap();
			map.put("newPsw", passWord);
			map.put("cap", vacode);
			// The phone check wins, so a value that passes both checks is sent as mobile, never as
			// email.
			if (TrlUtils.checkEmail(userName) || TrlUtils.checkPhone(userName)) {
				if (TrlUtils.checkPhone(userName)) {
					map.put("mobile", userName);
				} else {
					map.put("email", userName);
				}
			} else {
				TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
				return;
			}
			// Nothing on screen changes here; the reply is handled in mHandler under WHAT_FINISH.
			getApp(mContext)
					.requestPostString(ForgetPasswordActivity.this, null, true, mHandler.getClass().getName(),
							WHAT_FINISH, "/api/client/forgetPw", map);
		}

	}

	/**
	 * 获取验证码
	 */
	protected void getVacode() {
		String userName = mUserNameE.getText().toString();
		if (TrlUtils.isEmptyOrNull(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputusername), true, 1);
			return;
		} else if (!TrlUtils.checkEmail(userName) && !TrlUtils.checkPhone(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
			return;
		} else {
			Map<String, String> map = insMap();
			map.put("flg", "01");
			// Same phone-first choice as in doChange, so both requests name the account by the
			// same field.
			if (TrlUtils.checkPhone(userName)) {
				map.put("mobile", userName);
			} else {
				map.put("email", userName);
			}
			getApp(mContext).requestPostString(ForgetPasswordActivity.this, null, true, mHandler.getClass().getName(),
					WHAT_GETVACODE, "/api/getCap", map);
		}
	}

	private BaseHandler mHandler = new BaseHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case WHAT_GETVACODE:
						Result<String> result = JSON.parseObject(msg.obj.toString(),
								new TypeReference<Result<String>>() {
								});
						if (result != null) {
							// Only a successful reply starts the countdown; a refused one sets
							// mGetFailed so the button stays usable for a retry.
							if (isSuccess(result.getCode())) {
								mGetFailed = false;
								startCount();
								TrlToast.show(mContext, getString(R.string.toa_successvacode), true, 0);
							} else {
								mGetFailed = true;
								TrlToast.show(mContext, result.getMsg(), true, 1);
							}
						}
						break;

					case WHAT_FINISH:
						if (msg.obj != null) {
							String msgStr = msg.obj.toString();
							Result<String> rfb = JSON.parseObject(msgStr, new TypeReference<Result<String>>() {
							});
							if (rfb != null) {
								if (isSuccess(rfb.getCode())) {
									TrlToast.show(mContext, getString(R.string.toa_successchange), true, 0);
									// The screen closes only on success; after a failed reset the
									// entered values stay in place.
									finish();
								} else {
									TrlToast.show(mContext, rfb.getMsg(), true, 1);
								}
							}
						}
						break;

					case WHAT_COUNT:
						if (!mGetFailed) {
							LogUtils.v(msg.obj.toString());
							// The last tick carries 1, so the button is restored one second after
							// showing "(2s)"; the run at zero sends no message.
							if ("1".equals(msg.obj.toString())) {
								mGetVacodeBtn.setText(getString(R.string.regetvacode));
								mGetVacodeBtn.setEnabled(true);
							} else {
								// A tick carrying 45, for example, shows "(45s)" and keeps the
								// button disabled.
								mGetVacodeBtn.setText("(" + msg.obj.toString() + "s)");
								mGetVacodeBtn.setEnabled(false);
							}
						} else {
							mGetVacodeBtn.setText(getString(R.string.regetvacode));
							mGetVacodeBtn.setEnabled(true);
						}

						break;
				}
			}
		}
	};

	/**
	 * The task runs on the Timer's own thread, so it only posts messages; the button is changed in
	 * mHandler. Ticks carry 60 down to 1, one per second starting at once, and the next run at
	 * zero resets the count and cancels the timer.
	 */
	private void startCount() {
		// Disabled at once, because the first tick is posted from the timer thread and reaches
		// mHandler a little later.
		mGetVacodeBtn.setEnabled(false);
		final Timer timer = mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = WHAT_COUNT;
				// The zero run only resets mCount to 60 for the next countdown and stops this
				// timer.
				if (mCount == 0) {
					mCount = 60;
					timer.cancel();
				} else {
					// mCount is boxed into msg.obj as an Integer, which mHandler reads through
					// toString().
					msg.obj = mCount;
					mHandler.sendMessage(msg);
					mCount--;
				}
			}
		};
		// The first run has no delay, so "(60s)" appears right away; the tick carrying 1 comes
		// about 59 seconds later and the timer stops one second after that.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks are posted to mHandler once the screen is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
