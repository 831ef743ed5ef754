/*
 * Shows one product passed in through the intent and, when the caller asks for it, a bottom cart
 * bar with an add button and a count of items in the cart. onCreate binds the views, asks the
 * server for the cart count if a token exists, then fills the product fields from the extras.
 * Replies come back through mHandler under WHAT_GETST or WHAT_ADDTOST: a successful count reply
 * sets the bar's total, and a successful add bumps it locally. While the bar is shown, a
 * TROLEYCHANGED broadcast triggers a fresh count request, and onDestroy unregisters the receiver
 * under the same isShow flag.
 */
package com.galtalix.activity.shopabout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.mine.MyShoppingTroleyAc;
import com.galtalix.activity.response.ShopcarBean;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.ShoppingtrolleyView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class GoodInfoAc extends BaseActivity {

	private Context mContext = null;

	/**
	 * Message code for the cart-count reply; it must differ from WHAT_ADDTOST because
	 * handleMessage switches on it.
	 */
	private static final int WHAT_GETST = 0;

	private static final int WHAT_ADDTOST = 1;

	private Button mAddBtn;

	private ImageView mGoodImg;

	private TextView mGoodNameT;

	private TextView mGoodPriceT;

	private TextView mGoodDesT;

	private ShoppingtrolleyView mAddToStL;

	private SproductBean mSpb = null;
	
	private String mShopId = null;

	/**
	 * Set from the "isshow" extra, it decides whether the cart bar and receiver are set up and
	 * also whether onDestroy unregisters the receiver, so the two uses must stay in step.
	 */
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mHandler is a field initializer, so it already exists when it is handed to the base
		// class here.
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.shoppinginfo);
		mContext = this;
		initViews();
		// The count request goes out before the extras are read because it depends only on a
		// non-empty token, not on mSpb.
		initStValue();
		initValues();
	}

	private void initStValue() {
		String token = getToken();
		if (!TrlUtils.isEmptyOrNull(token)) {
			Map<String, String> map = insMap();
			map.put("token", token);
			// The reply reaches mHandler as WHAT_GETST and ends in setStValue.
			getApp(mContext).requestPostString(this, null, true,
					mHandler.getClass().getName(), WHAT_GETST,
					"/api/client/getProCntInCart", map);
		}
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The product, the show flag and the shop id all come from extras; a missing
				// "goodinfo" leaves mSpb null, and setValues then fills nothing.
				mSpb = (SproductBean) bundle.getSerializable("goodinfo");
				isShow = bundle.getBoolean("isshow");
				// mShopId is later sent as shopId when adding to the cart.
				mShopId = bundle.getString("shopcode");
				LogUtils.v("mShopId == " + mShopId);
				setValues();
			}
		}
	}

	protected void setStValue(ShopcarBean shopcarBean) {
		if (shopcarBean != null) {
			// A null totalCnt shows "0"; otherwise only the integer value is shown, so a count of
			// 3 becomes "3".
			mAddToStL.setGoodTotal(shopcarBean.getTotalCnt() == null ? "0"
					: "" + shopcarBean.getTotalCnt().intValue());
		}
	}

	private void setValues() {
		if (mSpb != null) {
			if (isShow) {
				mAddToStL.setVisibility(View.VISIBLE);
				// The receiver is registered only on this path, which onDestroy mirrors through
				// isShow.
				registeBoardCast();
			} else {
				mAddToStL.setVisibility(View.GONE);
			}
			// Picasso shows the xq_g drawable while loading and also when the big image fails.
			Picasso.with(mContext).load(TrlUtils.getPicPath(mSpb.getPimgpathbig()))
					.placeholder(R.drawable.xq_g).error(R.drawable.xq_g)
					.into(mGoodImg);
			mGoodNameT.setText(mSpb.getProNm());
			mGoodDesT.setText(mSpb.getProIntro());
			// A null price shows "￥0"; otherwise the float value is appended, so a price of 12.5
			// shows "￥12.5".
			mGoodPriceT.setText(mSpb.getProprice() == null ? "￥0" : "￥"
					+ mSpb.getProprice().floatValue());
		}
	}

	private IntentFilter dynamic_filter = null;

	private void registeBoardCast() {
		dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(StringsUtils.TROLEYCHANGED);
		registerReceiver(dynamicReceiver, dynamic_filter);
	}

	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(StringsUtils.TROLEYCHANGED)) {
				// Each cart change elsewhere re-requests the count instead of adjusting it
				// locally.
				initStValue();
			}
		}
	};

	private void initViews() {
		mAddBtn = (Button) findViewById(R.id.shoppinggaddtrebtn);
		mGoodImg = (ImageView) findViewById(R.id.shopping_pic);
		mGoodNameT = (TextView) findViewById(R.id.shopping_name);
		mGoodPriceT = (TextView) findViewById(R.id.shopping_price);
		mGoodDesT = (TextView) findViewById(R.id.shopping_des);
		mAddToStL = (ShoppingtrolleyView) findViewById(R.id.shopinfobottoml);
		mAddToStL.setOnAddListener(addListener);
		mAddToStL.setOnClickTroleyListener(troleyClickListener);
	}

	private OnMultClickListener addListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			// A user who is not logged in is sent to login instead of adding.
			if (isLogin()) {
				doAddGoodToSt();
			} else {
				toLogin(mContext);
			}
		}
	};

	private OnMultClickListener troleyClickListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			if (isLogin()) {
				Intent intent = getIntent(mContext,
						MyShoppingTroleyAc.class);
				startActivity(intent);
			} else {
				toLogin(mContext);
			}
		}
	};

	/**
	 * Adds exactly one unit of mSpb for shop mShopId; nothing is sent if mSpb is null or there is
	 * no token.
	 */
	protected void doAddGoodToSt() {
		if (mSpb != null) {
			String token = getToken();
			if (!TrlUtils.isEmptyOrNull(token)) {
				Map<String, String> map = insMap();
				map.put("token", token);
				map.put("shopId", mShopId);
				map.put("proId", mSpb.getId() + "");
				map.put("count", "1");
				// The reply comes back as WHAT_ADDTOST.
				getApp(mContext).requestPostString(this, null, true,
						mHandler.getClass().getName(), WHAT_ADDTOST,
						"/api/client/addProToCart", map);
			}
		}
	}

	private BaseHandler mHandler = new BaseHandler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETST:
					if (msg.obj != null) {
						String respStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStr)) {
							Result<ShopcarBean> result = JSON.parseObject(
									respStr,
									new TypeReference<Result<ShopcarBean>>() {
									});
							// Replies flagged by isInValidateToken, and replies with a non-success
							// code, leave the count unchanged.
							if (result != null
									&& !TrlUtils.isInValidateToken(mContext,
											result)) {
								if (isSuccess(result.getCode())) {
									setStValue(result.getResult());
								}
							}
						}
					}
					break;
				case WHAT_ADDTOST:
					if (msg.obj != null) {
						String respStrA = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrA)) {
							Result<ShopcarBean> resultA = JSON.parseObject(
									respStrA,
									new TypeReference<Result<ShopcarBean>>() {
									});
							if (resultA != null
									&& !TrlUtils.isInValidateToken(mContext,
											resultA)) {
								if (isSuccess(resultA.getCode())) {
									// A successful add updates the total from the view's own value
									// rather than asking the server again.
									mAddToStL.setGoodTotal(mAddToStL
											.getGoodTotal() + 1 + "");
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

	@Override
	protected void onDestroy() {
		// The base class gets the same handler and activity it received in onCreate.
		super.onDestroy(mHandler, this);
		if (isShow) {
			unregisterReceiver(dynamicReceiver);
		}
	}
}
