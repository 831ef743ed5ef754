/*
 * Form for adding a new receiver contact or editing an existing one, with a name, a phone number
 * or email, and a gender. When the starting intent carries a "conninfo" JSON extra, the form
 * switches to edit mode, fills in that receiver and keeps its id. Submitting checks the fields and
 * then posts to addReceiver or updReceiver. On a successful reply the activity finishes with
 * result code 1 for its caller.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.ReceiverBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class My_AddConnAc extends BaseActivity {

	private Context mContext = null;

	private EditText mReceivePeoNameE = null;

	private EditText mReceivePeoNumE = null;

	private RadioGroup mGenderG = null;

	private RadioButton mRba = null;

	private RadioButton mRbb = null;

	private Button mConformBtn = null;

	/**
	 * Set only when a "conninfo" extra is present; it picks the update URL and adds the id to the
	 * request.
	 */
	private boolean isEdit = false;

	/**
	 * 0 for the first gender button and 1 for the second; it defaults to 0 when the user never
	 * touches the group.
	 */
	private int mGender = 0;

	/**
	 * Id of the receiver being edited, taken from the parsed bean; it is sent only in edit mode.
	 */
	private String mId = null;

	private final static int WHAT_EDITCONN = 0x0000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.my_addconn);
		mContext = this;
		// initViews must run before initValues, since setValues writes into the views found there
		// and relies on the gender listener being set.
		initViews();
		initValues();
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String rbStr = bundle.getString("conninfo");
				if (!TrlUtils.isEmptyOrNull(rbStr)) {
					isEdit = true;
					LogUtils.v("rbStr == " + rbStr);
					// The parsed bean is passed on unchecked; setValues ignores null.
					ReceiverBean rb = JSON.parseObject(rbStr,ReceiverBean.class);
					setValues(rb);
				}
			}
		}
	}

	private void initViews() {
		mReceivePeoNameE = (EditText) findViewById(R.id.add_conn_name);
		mReceivePeoNumE = (EditText) findViewById(R.id.add_conn_num);
		mConformBtn = (Button) findViewById(R.id.add_conn_conformbtn);

		mGenderG = (RadioGroup) findViewById(R.id.changegenderrg);
		mRba = (RadioButton) findViewById(R.id.add_conn_gendera);
		mRbb = (RadioButton) findViewById(R.id.add_conn_genderb);

		// Checking a button from code in setValues also fires this listener, so edit mode sets
		// mGender to match the stored gender.
		mGenderG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.add_conn_gendera:
					mGender = 0;
					break;
				case R.id.add_conn_genderb:
					mGender = 1;
					break;
				default:
					break;
				}
			}
		});

		mConformBtn.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				submitConnInfo();
			}
		});
	}

	protected void submitConnInfo() {
		String url = "/api/client/addReceiver";
		String token = getToken();
		// Without a token nothing is checked or sent.
		if (!TrlUtils.isEmptyOrNull(token)) {
			String telNum = mReceivePeoNumE.getText().toString();
			String name = mReceivePeoNameE.getText().toString();

			// Checks run in order and stop at the first failure: empty number, then neither an
			// email nor a phone number, then empty name. Only one toast is shown per tap.
			if (TrlUtils.isEmptyOrNull(telNum)) {
				TrlToast.show(mContext, getString(R.string.toa_pleaseinputorderphonenum), true, 1);
			} else if (!TrlUtils.checkEmail(telNum) && !TrlUtils.checkPhone(telNum)) {
				TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
			} else if (TrlUtils.isEmptyOrNull(name)) {
				TrlToast.show(mContext, getString(R.string.toa_pleaseinputordername), true, 1);
			} else {
				Map<String, String> map = super.insMap();
				map.put("token", token);
				map.put("name", name);
				map.put("telNum", telNum);
				map.put("gender", String.valueOf(mGender));

				if (isEdit) {
					map.put("id", mId);
					url = "/api/client/updReceiver";
				}

				getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_EDITCONN, url, map);
			}
		}
	}

	private BaseHandler mHandler = new BaseHandler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_EDITCONN:
					if (msg.obj != null) {
						String respStrU = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrU)) {
							Result<String> resultU = JSON.parseObject(respStrU, new TypeReference<Result<String>>() {
							});
							if (resultU != null && !TrlUtils.isInValidateToken(mContext, resultU)) {
								if (isSuccess(resultU.getCode())) {
									// Result code 1 tells the opening screen that a receiver was
									// saved.
									setResult(1);
									finish();
								} else {
									TrlToast.show(mContext, resultU.getMsg(), true, 1);
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
	};

	private void setValues(ReceiverBean mRb) {
		if (mRb != null) {
			mId = String.valueOf(mRb.getId());
			mReceivePeoNameE.setText(TrlUtils.isEmptyOrNull(mRb.getName()) ? "" : mRb.getName());
			mReceivePeoNumE.setText(TrlUtils.isEmptyOrNull(mRb.getTelNum()) ? "" : mRb.getTelNum());

			LogUtils.v("mRb.getGenderCode() == " + mRb.getGenderCode());

			// A gender code of 0 checks the first button, and any other value checks the second.
			if (mRb.getGenderCode() == 0) {
				mRba.setChecked(true);
				mRbb.setChecked(false);
			} else {
				mRbb.setChecked(true);
				mRba.setChecked(false);
			}
		}
	}

}
