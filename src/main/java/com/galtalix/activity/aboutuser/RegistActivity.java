/*
 * Registers an account from a phone number or email, a verification code, and a password entered
 * twice. The get-code button posts to /api/getCap. On success it starts a one-second Timer that
 * posts WHAT_COUNT ticks to mHandler, which relabels the button with the remaining seconds and
 * re-enables it when the countdown ends. The register button posts to /api/client/regist and
 * closes the screen when the server returns a non-null result. mGetFailed and mCount are shared
 * between the handler and the timer task, and onDestroy cancels any running timer.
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
import com.galtalix.activity.response.RegistfeedbackBean;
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

public class RegistActivity extends BaseActivity {

	private Context mContext = null;

	private EditText mUserNameE;// 用户名
	private EditText mVacodeE;// 验证码
	private EditText mPasswordE;// 密码
	private EditText mConfPassWordE;// 确认密码
	private Button mRegistBtn;// 注册
	private Button mGetVacodeBtn;// 获取验证码

	private final static int WHAT_GETVACODE = 0;// 获取验证码
	private final static int WHAT_REGIST = 1;// 注册
	/**
	 * Kept apart from the network codes 0 and 1 because countdown ticks and server replies share
	 * mHandler.
	 */
	private final static int WHAT_COUNT = 999;// 倒计时

	/**
	 * Set by the latest getCap reply; while true, any tick restores the button label and enables
	 * the button instead of showing seconds.
	 */
	private boolean mGetFailed = false;
	/**
	 * Seconds left. The timer task decrements it after each tick and resets it to 60 at zero, so
	 * the next countdown starts full.
	 */
	private int mCount = 60;
	private Timer mTimer = null;// 倒计时，到零或界面关闭时停止

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.regist);

		mContext = this;
		initViews();
	}

	private void initViews() {
		mUserNameE = (EditText) findViewById(R.id.regist_username);
		mVacodeE = (EditText) findViewById(R.id.regist_vacode);
		mPasswordE = (EditText) findViewById(R.id.regist_psw);
		mConfPassWordE = (EditText) findViewById(R.id.regist_confpsw);
		mRegistBtn = (Button) findViewById(R.id.regist_registbtn);
		mGetVacodeBtn = (Button) findViewById(R.id.regist_get_yzm);

		setOnClkLis(clkListener, mRegistBtn, mGetVacodeBtn);
	}

	/**
	 * @功能描述 : 点击事件监听器
	 */
	private OnMultClickListener clkListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.regist_get_yzm: {// 获取验证码
				getVacode();
			}
				break;
			case R.id.regist_registbtn: {// 注册
				doRegist();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @功能描述 : 注册
	 * @return void
	 */
	protected void doRegist() {
		String userName = mUserNameE.getText().toString();
		String passWord = mPasswordE.getText().toString();
		String confPsw = mConfPassWordE.getText().toString();
		String vacode = mVacodeE.getText().toString();

		userName = TrlUtils.trimSpace(userName);
		passWord = TrlUtils.trimSpace(passWord);
		confPsw = TrlUtils.trimSpace(confPsw);
		vacode = TrlUtils.trimSpace(vacode);

		if (TrlUtils.isEmptyOrNull(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
		} else if (TrlUtils.isEmptyOrNull(vacode)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputvacode), true, 1);
		} else if (TrlUtils.isEmptyOrNull(passWord)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputpassowrd), true, 1);
		} else if (passWord.length() < 6 || passWord.length() > 18) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputnomalpassowrd), true, 1);
		} else if (TrlUtils.isEmptyOrNull(confPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputconfpassowrd), true, 1);
		} else if (!passWord.equals(confPsw)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorconfpassowrd), true, 1);
		} else {
			Map<String, String> map = insMap();
			map.put("password", passWord);
			map.put("cap", vacode);
			// Unlike LoginActivity, the username must pass the email or phone check; a value that
			// passes the phone check is sent as mobile.
			if (TrlUtils.checkEmail(userName) || TrlUtils.checkPhone(userName)) {
				if (TrlUtils.checkPhone(userName)) {
					map.put("mobile", userName);
				} else {
					map.put("email", userName);
				}
				getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_REGIST, "/api/client/regist", map);
			} else {
				TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
			}

		}
	}

	/**
	 * @功能描述 : 获取验证码
	 * @return void
	 */
	protected void getVacode() {
		String userName = mUserNameE.getText().toString();

		if (TrlUtils.isEmptyOrNull(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputusername), true, 1);
		} else if (TrlUtils.checkEmail(userName) || TrlUtils.checkPhone(userName)) {
			Map<String, String> map = insMap();
			map.put("flg", "00");
			if (TrlUtils.checkPhone(userName)) {
				map.put("mobile", userName);
			} else {
				map.put("email", userName);
			}
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_GETVACODE, "/api/getCap", map);
		} else {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
		}
	}

	/**
	 * 功能描述：验证码、倒计时与注册结果的消息处理器
	 */
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETVACODE:
					Result<String> result = JSON.parseObject(msg.obj.toString(),
							new TypeReference<Result<String>>() {
							});
					if (result != null) {
						// A success clears the failure flag before the countdown starts, so the
						// first tick shows seconds.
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
				case WHAT_COUNT:
					if (!mGetFailed) {
						// The tick carries an Integer, so it is compared as text. Starting at 60,
						// ticks show "(60s)" down to "(2s)"; tick "1" restores the label and
						// enables the button, and the following run sees zero, resets and cancels
						// without posting.
						if ("1".equals(msg.obj.toString())) {
							mGetVacodeBtn.setText(getString(R.string.regetvacode));
							mGetVacodeBtn.setEnabled(true);
						} else {
							mGetVacodeBtn.setText("(" + msg.obj.toString() + "s)");
						}
					} else {
						mGetVacodeBtn.setText(getString(R.string.regetvacode));
						mGetVacodeBtn.setEnabled(true);
					}
					break;
				case WHAT_REGIST:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<RegistfeedbackBean> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<RegistfeedbackBean>>() {
								});
						if (rfb != null) {
							if (isSuccess(rfb.getCode())) {
								RegistfeedbackBean rbfR = rfb.getResult();
								RegistSuccess(rbfR);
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

	/**
	 * @功能描述 : 启动倒计时
	 * @return void
	 */
	private void startCount() {
		// The button is disabled first, so a second tap cannot start another timer during the
		// countdown.
		mGetVacodeBtn.setEnabled(false);
		// The task cancels its own local timer, which stays correct even if mTimer is later
		// replaced.
		final Timer timer = mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = WHAT_COUNT;
				if (mCount == 0) {
					mCount = 60;
					timer.cancel();
				} else {
					msg.obj = mCount;
					mHandler.sendMessage(msg);
					mCount--;
				}
			}
		};
		// The first run is immediate, then every 1000 ms on the Timer's background thread; UI
		// changes happen only through mHandler.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * @功能描述 : 注册成功
	 * @return void
	 */
	protected void RegistSuccess(RegistfeedbackBean rbfR) {
		// A null result only logs and keeps the screen open; a non-null result closes it without
		// storing user info.
		if (rbfR == null) {
			LogUtils.v("date from server is null");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from being posted after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
