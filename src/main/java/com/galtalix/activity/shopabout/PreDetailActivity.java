/*
 * Shows one coupon handed in through the intent and lets the user claim it or, in edit mode,
 * delete it. initValues reads the mode flags and the coupon. setValues labels the button, draws
 * the intent's copy at once, and then asks the server for fresh details. The WHAT_GETINFO reply
 * overwrites a few display fields on the same bean and redraws. On success the EDIT_COMP reply
 * shows a toast, broadcasts PRECHANGED and closes the screen. Login is required to claim or
 * delete, and deletion first asks for confirmation.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class PreDetailActivity extends BaseActivity {

	/**
	 * The two message codes let handleMessage tell the info reply from the claim/delete reply.
	 */
	private static final int WHAT_GETINFO = 1;

	private static final int EDIT_COMP = 0;

	private Context mContext = null;

	private LinearLayout mGotoShopInfo = null;

	private TextView mPreShopName = null;

	private ImageView mPreImg;

	private Button mPreEditBtn;

	private TextView mPreName;

	private TextView mPreValidate;

	private TextView mPreInfo;

	private TextView mPrePassView = null;

	private CouponInfoBean mCouponInfo = null;

	/**
	 * From the "preedit" extra; when true the button deletes the coupon through deleteMyCoupon,
	 * otherwise it claims it through addMyCoupon.
	 */
	private boolean isEditable = false;

	/**
	 * It only ever makes the pass marker visible; nothing here hides it again.
	 */
	private boolean isPass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.predetail);
		mContext = this;
		initViews();
		initValues();
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isEditable = bundle.getBoolean("preedit", false);
				mCouponInfo = (CouponInfoBean) bundle
						.getSerializable("preinfo");
				isPass = bundle.getBoolean("prepass");
				if (isPass) {
					mPrePassView.setVisibility(View.VISIBLE);
				}
				// setValues runs only when extras exist, so without them no request is sent and
				// the views keep their layout defaults.
				setValues();
			}
		}
	}

	private void setValues() {
		if (isEditable) {
			// The link to the shop page is shown only in edit mode.
			mGotoShopInfo.setVisibility(View.VISIBLE);
			mPreEditBtn.setText(getString(R.string.delcoupu));
		} else {
			mPreEditBtn.setText(getString(R.string.getcoupu));
		}
		setViews();
		// The intent's copy is drawn first, then redrawn when WHAT_GETINFO arrives.
		getPreInfo();
	}

	private void getPreInfo() {
		if (mCouponInfo != null) {
			Map<String, String> map = insMap();
			// Only the coupon id is sent, with no token.
			map.put("couId", mCouponInfo.getId() + "");
			getApp(mContext).requestPostString(this, "", false,
					mHandler.getClass().getName(), WHAT_GETINFO,
					"/api/client/getCouponInfo", map);
		}
	}

	private void setViews() {
		if (mCouponInfo != null) {
			Picasso.with(mContext).load(TrlUtils.getPicPath(mCouponInfo.getpImgPath()))
					.placeholder(R.drawable.xq_g).error(R.drawable.xq_g)
					.into(mPreImg);
			mPreName.setText(mCouponInfo.getcTitle() == null ? "" : mCouponInfo
					.getcTitle());
			mPreShopName.setText(mCouponInfo.getShopNm() + "");
			mPreInfo.setText(mCouponInfo.getcDetail() == null ? ""
					: mCouponInfo.getcDetail());
			// The validity text is set only when fromDate is present and toDate formats to a
			// non-null value, giving "from~to" with each date passed through getFromDateC;
			// otherwise the previous text stays.
			if (mCouponInfo.getFromDate() != null) {
				if (TrlUtils.getFromDateC(mCouponInfo.getToDate()) != null) {
					mPreValidate.setText(TrlUtils.getFromDateC(mCouponInfo
							.getFromDate())
							+ "~"
							+ TrlUtils.getFromDateC(mCouponInfo.getToDate()));
				}
			}
		}
	}

	private void initViews() {
		mGotoShopInfo = (LinearLayout) findViewById(R.id.preinfo_gotoshopinfo);
		mPreShopName = (TextView) findViewById(R.id.pred_shopname);
		mPreImg = (ImageView) findViewById(R.id.pred_img);
		mPreEditBtn = (Button) findViewById(R.id.pred_getit);
		mPreName = (TextView) findViewById(R.id.pred_name);
		mPreValidate = (TextView) findViewById(R.id.pred_validate);
		mPreInfo = (TextView) findViewById(R.id.pred_info);
		mPrePassView = (TextView) findViewById(R.id.predpass_img);
		// One listener serves both the button and the shop link and dispatches on the view id.
		setOnClkLis(clkListener, mPreEditBtn, mGotoShopInfo);
	}

	private OnMultClickListener clkListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.pred_getit:
				if (isLogin()) {
					if (isEditable) {
						// Deletion waits for the user to confirm, and the dialog is dismissed
						// before the request is sent.
						showConformDialog(
								getString(R.string.conformdel),
								null,
								new OnMultClickListener() {
									@Override
									public void onMultClick(View v) {
										super.onMultClick(v);
										if (mConformDialog != null) {
											mConformDialog.dismiss();
										}
										editComp();
									}
								});
					} else {
						editComp();
					}
				} else {
					toLogin(mContext);
				}
				break;
			case R.id.preinfo_gotoshopinfo:
				// Only the shop id is filled in, and ShopInfoDetailActivity receives it under
				// "shopinfo".
				ShopInfo si = new ShopInfo();
				si.setShopid(mCouponInfo.getShopId());
				Intent intent = getIntent(mContext,
						ShopInfoDetailActivity.class);
				intent.putExtra("shopinfo", si);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Claim and delete use different URLs and id keys. Delete posts the coupon id as "id" to
	 * deleteMyCoupon, claim posts it as "couponId" to addMyCoupon, and both send the token.
	 */
	protected void editComp() {
		String url = "/api/client/addMyCoupon";
		String token = getToken();
		String compId = mCouponInfo.getId() + "";
		Map<String, String> map = insMap();
		map.put("token", token);
		if (isEditable) {
			map.put("id", compId);
			url = "/api/client/deleteMyCoupon";
		} else {
			map.put("couponId", compId);
		}
		getApp(mContext).requestPostString(this, null, true,
				mHandler.getClass().getName(), EDIT_COMP, url, map);
	}

	private BaseHandler mHandler = new BaseHandler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case EDIT_COMP:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<String> result = JSON.parseObject(msgStr,
									new TypeReference<Result<String>>() {
									});
							// Replies flagged by isInValidateToken get no toast here.
							if (result != null
									&& !TrlUtils.isInValidateToken(mContext,
											result)) {
								if (isSuccess(result.getCode())) {
									TrlToast.show(
											mContext,
											getString(R.string.success),
											true, 0);
									// On success the screen broadcasts PRECHANGED and finishes, so
									// it is not left open after a claim or delete.
									Intent intent = new Intent();
									intent.setAction(StringsUtils.PRECHANGED);
									sendBroadcast(intent);
									finish();
								} else {
									// A failure shows the server's message and keeps the screen
									// open.
									TrlToast.show(mContext, result.getMsg(),
											true, 1);
								}
							}
						}
					}
					break;
				case WHAT_GETINFO:
					if (msg.obj != null) {
						String msgInfo = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgInfo)) {
							Result<CouponInfoBean> resultI = JSON
									.parseObject(
											msgInfo,
											new TypeReference<Result<CouponInfoBean>>() {
											});
							if (resultI != null) {
								// A success without a coupon leaves the intent's copy shown.
								if (isSuccess(resultI.getCode()) && resultI.getResult() != null) {
									changeCouponInfo(resultI.getResult());
									setViews();
								}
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
	 * Copies only the detail, title, dates and image path onto the existing bean, so the id, shop
	 * id and shop name keep their values from the intent. mCouponInfo is non-null here because
	 * getPreInfo sends the request only when it is set, and nothing reassigns it afterwards.
	 */
	protected void changeCouponInfo(CouponInfoBean result) {
		mCouponInfo.setcDetail(result.getcDetail());
		mCouponInfo.setcTitle(result.getcTitle());
		mCouponInfo.setFromDate(result.getFromDate());
		mCouponInfo.setpImgPath(result.getpImgPath());
		mCouponInfo.setToDate(result.getToDate());
	}
}
