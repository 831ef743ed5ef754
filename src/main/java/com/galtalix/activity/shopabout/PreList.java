/*
 * Lists a shop's coupons page by page in a pull-to-refresh list and opens PreDetailActivity for a
 * tapped coupon. The shop id comes from the "shopcode" extra and is sent with every request.
 * Refresh resets mPageNum to 1, asks for that page and replaces the list; load-more asks for the
 * page after mPageNum and appends it. Both replies arrive on mHandler under the same code they
 * were sent with, and mPageNum advances only when a load-more page actually arrives.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.PreAdapter;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreList extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private Context mContext = null;

	private XListView mListView = null;

	private List<CouponInfoBean> mList = new ArrayList<CouponInfoBean>();

	private PreAdapter mAda = null;

	/**
	 * These codes serve both as the request flag in doSearch and as the case in handleMessage.
	 */
	private static final int WHAT_REFRUSH = 0;

	private static final int WHAT_LOADMORE = 1;

	/**
	 * The highest page loaded so far, starting at 1.
	 */
	private int mPageNum = 1;

	private String mCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.prelist);
		mContext = this;
		initViews();
		initPreList();
	}

	private void initPreList() {
		Intent intent = getIntent();
		if (intent != null) {
			// The intent must carry extras; the "shopcode" value becomes the shopId of every
			// request.
			mCode = intent.getExtras().getString("shopcode");
			doSearch(WHAT_REFRUSH);
		}
	}

	private void doSearch(int flag) {
		Map<String, String> map = insMap();
		map.put("shopId", mCode);
		// Load-more asks for the page after the last one loaded, so with mPageNum at 2 it sends
		// pageNo 3, while refresh sends mPageNum itself.
		map.put("pageNo", String.valueOf(flag == WHAT_LOADMORE ? mPageNum + 1 : mPageNum));
		getApp(mContext).requestPostString(this, null, true,
				mHandler.getClass().getName(), flag,
				"/api/client/shopCoupon", map);
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.prelistview);
		// The adapter is given mList, and each later change to mList is followed by
		// notifyDataSetChanged.
		mAda = new PreAdapter(mContext, mList, false);
		mListView.setAdapter(mAda);
		mListView.initListView();
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setOnItemClickListener(this);
	}

	private BaseHandler mHandler = new BaseHandler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<List<CouponInfoBean>> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<List<CouponInfoBean>>>() {
											});
							// Failed replies and replies with no result leave the current list as
							// it is.
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										refrushList(result.getResult());
									}
								}
							}
						}
					}
					break;
				case WHAT_LOADMORE:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<List<CouponInfoBean>> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<List<CouponInfoBean>>>() {
											});
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										loadMoreList(result.getResult());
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
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy(mHandler, this);
	}

	@Override
	public void onRefresh() {
		// The reset happens before the request so that it asks for page 1.
		mPageNum = 1;
		doSearch(WHAT_REFRUSH);
	}

	@Override
	public void onLoadMore() {
		// The request asks for the next page; the page number is advanced when it arrives.
		doSearch(WHAT_LOADMORE);
	}

	protected void refrushList(List<CouponInfoBean> list) {
		if (list != null) {
			// A refresh replaces the whole list and restarts paging at page 1.
			mList.clear();
			mList.addAll(list);
			mAda.notifyDataSetChanged();
			mPageNum = 1;
		}
		measureListSize(mListView, list);
		// The reload action set here runs a full refresh.
		setReloadListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		measureNoDateLin(mList);
	}

	protected void loadMoreList(List<CouponInfoBean> list) {
		if (list != null) {
			// The page is counted only when it arrives, so a failed load-more retries the same
			// page: mPageNum stays at 2 and the next attempt asks for 3 again.
			mPageNum++;
			mList.addAll(list);
			mAda.notifyDataSetChanged();
		}
		measureListSize(mListView, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView 的 header 占用第 0 行
		CouponInfoBean coupon = mList.get(position - 1);
		Intent intent = new Intent(mContext, PreDetailActivity.class);
		intent.putExtra("preinfo", coupon);
		startActivity(intent);
	}
}
