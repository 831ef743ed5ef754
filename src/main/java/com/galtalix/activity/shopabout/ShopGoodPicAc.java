/*
 * Shows a shop's pictures in a grid fetched from the server, and opens a pager at the picture the
 * user taps. onCreate builds the grid and asks the app object for a POST with the shop id taken
 * from the "shopcode" extra. The reply comes back as a message to mHandler, which parses the JSON
 * and passes the list to setView. setView appends to mShopPicList, the list the grid adapter
 * reads, and shows or hides the no-data layout; tapping that layout repeats the request. Tapping a
 * cell sends the whole list as JSON, plus the tapped index, to ShopGoodViewAc.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.activity.response.ShopPicResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ShopGoodAda;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopGoodPicAc extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int WHAT_GETPIC = 0;
	private Context mContext = null;
	private GridView mShopPicGv = null;
	private ShopGoodAda mShopGoodPicAda = null;
	/**
	 * The adapter built in initViews reads this same list, so pictures appear by adding to it and
	 * notifying the adapter, not by replacing it.
	 */
	private List<ShopPicBean> mShopPicList = new ArrayList<ShopPicBean>();
	private LinearLayout mNodateL = null;

	private BaseHandler mHandler = new BaseHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg) {
				switch (msg.what) {
				// The body is JSON for a Result. When isSuccess accepts its code, the result
				// carries the picture list; any other code shows the result's message in a toast.
				// A null or empty body, or a null result, leaves the screen as it is.
				case WHAT_GETPIC:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<ShopPicResultBean> sprb = JSON.parseObject(msgStr, new TypeReference<Result<ShopPicResultBean>>() {
							});
							if (null != sprb) {
								if (isSuccess(sprb.getCode())) {
									if (null != sprb.getResult()) {
										setView(sprb.getResult().getList());
									}
								} else {
									TrlToast.show(mContext, sprb.getMsg(), true, 1);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.shop_goodpic);
		mContext = this;
		initViews();
		doRequest();
	}

	private void doRequest() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String shopId = bundle.getString("shopcode");
				Map<String, String> map = insMap();
				map.put("shopId", shopId);
				// WHAT_GETPIC is the what value whose body the handler parses as the picture list.
				getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_GETPIC, "/api/client/getShopPicList", map);
			}
		}
	}

	private void initViews() {
		mShopPicGv = (GridView) findViewById(R.id.shopgoodpicgv);
		mNodateL = (LinearLayout) findViewById(R.id.nodatel);
		mShopGoodPicAda = new ShopGoodAda(mShopPicList, mContext);
		mShopPicGv.setAdapter(mShopGoodPicAda);
		mShopPicGv.setOnItemClickListener(this);
		mNodateL.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				doRequest();
			}
		});
	}

	protected void setView(List<ShopPicBean> list) {
		if (null != list) {
			mShopPicList.addAll(list);
			mShopGoodPicAda.notifyDataSetChanged();
		}
		// The check is on the whole list, not on the reply, so an empty reply after earlier
		// pictures keeps the no-data layout hidden.
		if (mShopPicList.size() == 0) {
			mNodateL.setVisibility(View.VISIBLE);
		} else {
			mNodateL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pager gets the full list rather than a single picture, so it can page both ways from
		// the tapped position.
		String picListStr = JSON.toJSONString(mShopPicList);
		if (null != picListStr) {
			Intent intent = getIntent(mContext, ShopGoodViewAc.class);
			intent.putExtra("picinfo", picListStr);
			intent.putExtra("clickposition", position);
			startActivity(intent);
		}
	}
}
