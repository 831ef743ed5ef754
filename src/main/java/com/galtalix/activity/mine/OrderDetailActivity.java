/*
 * Shows one order received as a serialized extra and lets the user change, cancel or delete it.
 * onCreate must run initViews before initOrderInfo, because setOrderInfo writes into the views
 * that initViews looks up. Change hands the same order to DoOrderActivity and closes this screen.
 * Cancel and delete first ask for confirmation, then POST the order number and token. The reply
 * comes back to mHandler under WHAT_EDIT; on success the activity sets MyOrderListAc.RESULTRES as
 * its result and finishes, so the list screen can tell something changed.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.MyOrdersBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.DoOrderActivity;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
	private static final int WHAT_EDIT = 0;
	/**
	 * Used as the Context for the request in cancelOrder and delOrder and for the token check in
	 * the handler.
	 */
	private Context mContext = null;

	private TextView mOrder_whereT = null, mOrder_what_infoT = null,
			mOrder_noticeT = null, mOrder_whoE = null, mOrder_countE = null,
			mOrder_whenBtn = null, mOrder_statusT = null,
			mOrder_FailedReasonT;
	private Button mOrder_changeBtn = null, mOrder_cancelBtn = null,
			mOrder_delBtn = null;

	private LinearLayout mFailedReasonL;

	/**
	 * Set from the "orderinfo" extra. It stays null if the intent or its extras are missing.
	 */
	private MyOrdersBean mOrderInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.order_detail);
		mContext = this;
		initViews();
		initOrderInfo();
	}

	private void initOrderInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mOrderInfo = (MyOrdersBean) bundle.getSerializable("orderinfo");
			}
		}
		// Runs even when no extra was found, so it is called with whatever mOrderInfo holds at
		// that point.
		setOrderInfo(mOrderInfo);
	}

	private void setOrderInfo(MyOrdersBean orderinfo) {
		// Status goes first so the button visibility is settled before the text fields are filled.
		setStatus(orderinfo.getOstatus());
		mOrder_whereT.setText(orderinfo.getShopNm());
		mOrder_what_infoT.setText(orderinfo.getProNm());
		mOrder_FailedReasonT.setText(orderinfo.getOfailreason());
		mOrder_noticeT.setText(orderinfo.getComment());
		// Name and phone are joined directly, with nothing between them.
		mOrder_whoE.setText(orderinfo.getUname() + orderinfo.getTel());
		// The head count is followed by the order_people string, for example a count of 3 shows as
		// "3" plus that text.
		mOrder_countE.setText(String.valueOf(orderinfo.getPeopcnt())
				+ getString(R.string.order_people));
		mOrder_whenBtn.setText(TrlUtils.getFromDateB(orderinfo.getOtime()));
	}

	/**
	 * Only the two status codes ORDSA and ORDSB get their own branches. Any other value, including
	 * null, takes the last branch. Change is offered only for ORDSA, and cancel only for ORDSA and
	 * ORDSB.
	 */
	private void setStatus(String ostatus) {
		if (StringsUtils.ORDSA.equals(ostatus)) {
			mOrder_statusT.setText(getString(R.string.orderstausa));
			mOrder_delBtn.setVisibility(View.GONE);
			mOrder_changeBtn.setVisibility(View.VISIBLE);
			mOrder_cancelBtn.setVisibility(View.VISIBLE);
		} else if (StringsUtils.ORDSB.equals(ostatus)) {
			mOrder_statusT.setText(getString(R.string.orderstausb));
			mOrder_delBtn.setVisibility(View.VISIBLE);
			mOrder_changeBtn.setVisibility(View.GONE);
			mOrder_cancelBtn.setVisibility(View.VISIBLE);
		} else {
			// setStatus makes the failed-reason row visible only in this branch.
			mFailedReasonL.setVisibility(View.VISIBLE);
			// ORDSD and ORDSE have their own labels. Every remaining status, including null, falls
			// back to orderstausc.
			mOrder_statusT.setText(getString(StringsUtils.ORDSD.equals(ostatus) ? R.string.orderstausd
					: StringsUtils.ORDSE.equals(ostatus) ? R.string.orderstause : R.string.orderstausc));
			mOrder_delBtn.setVisibility(View.VISIBLE);
			mOrder_changeBtn.setVisibility(View.GONE);
			mOrder_cancelBtn.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		mFailedReasonL = (LinearLayout) findViewById(R.id.order_failedreasonl);
		mOrder_FailedReasonT = (TextView) findViewById(R.id.order_failedreason);

		mOrder_statusT = (TextView) findViewById(R.id.order_detailstatus);
		mOrder_whereT = (TextView) findViewById(R.id.order_where);
		mOrder_what_infoT = (TextView) findViewById(R.id.order_what_info);
		mOrder_noticeT = (TextView) findViewById(R.id.order_notice);
		mOrder_whoE = (TextView) findViewById(R.id.order_who);
		mOrder_countE = (TextView) findViewById(R.id.order_count);
		mOrder_whenBtn = (TextView) findViewById(R.id.order_whenbtn);
		mOrder_changeBtn = (Button) findViewById(R.id.order_changebtn);
		mOrder_cancelBtn = (Button) findViewById(R.id.order_cancelbtn);
		mOrder_delBtn = (Button) findViewById(R.id.order_delbtn);
		// All three buttons share one listener, which tells them apart by view id.
		setOnClkLis(clkListener, mOrder_changeBtn, mOrder_cancelBtn,
				mOrder_delBtn);
	}

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.order_changebtn:
				changeOrder();
				break;
			case R.id.order_cancelbtn:
				// Cancel and delete run only after the user confirms. The dialog is dismissed
				// before the request is sent.
				showConformDialog(getString(R.string.conformcancel), null,
						new OnMultClickListener() {
							@Override
							public void onMultClick(View v) {
								super.onMultClick(v);
								if (mConformDialog != null) {
									mConformDialog.dismiss();
								}
								cancelOrder();
							}
						});

				break;
			case R.id.order_delbtn:
				showConformDialog(getString(R.string.conformdel), null,
						new OnMultClickListener() {
							@Override
							public void onMultClick(View v) {
								super.onMultClick(v);
								if (mConformDialog != null) {
									mConformDialog.dismiss();
								}
								delOrder();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when no order was passed in. The reply uses WHAT_EDIT, the same code as
	 * delOrder, so both get the same handling.
	 */
	protected void cancelOrder() {
		if (mOrderInfo != null) {
			String token = getToken();
			String id = mOrderInfo.getOrderNo();

			Map<String, String> map = insMap();
			map.put("orderNo", id);
			map.put("token", token);

			// The handler's class name is the key that routes the reply back to mHandler. That
			// handler was passed to the base onCreate.
			getApp(mContext).requestPostString(this, null, true,
					mHandler.getClass().getName(), WHAT_EDIT,
					"/api/client/cancelMyOrder", map);
		}
	}

	protected void delOrder() {
		if (mOrderInfo != null) {
			String token = getToken();
			String id = mOrderInfo.getOrderNo();

			Map<String, String> map = insMap();
			map.put("orderNo", id);
			map.put("token", token);

			getApp(mContext).requestPostString(this, null, true,
					mHandler.getClass().getName(), WHAT_EDIT,
					"/api/client/deleteMyOrder", map);
		}
	}

	protected void changeOrder() {
		// Editing moves to DoOrderActivity with the same order. This screen finishes at once, so
		// it sets no result.
		Intent intent = getIntent(mContext, DoOrderActivity.class);
		intent.putExtra("orderinfo", mOrderInfo);
		startActivity(intent);
		finish();
	}

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_EDIT:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						// The reply is parsed only if it is a non-empty, valid JSON object.
						// Anything else is ignored, and the screen stays open.
						if (!TrlUtils.isEmptyOrNull(msgStr) && JSON.isValidObject(msgStr)) {
							Result<String> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<String>>() {
											});
							if (result != null) {
								// Success is checked only after the token check passes. A failed
								// code leaves the screen as it is.
								if (!TrlUtils.isInValidateToken(mContext, result)) {
									if (isSuccess(result.getCode())) {
										setResult(MyOrderListAc.RESULTRES);
										finish();
										return;
									}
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
}
