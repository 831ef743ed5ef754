/*
 * Lists the user's shopping orders page by page in a pull-to-refresh XListView. onRefresh and
 * onLoadMore both go through getMyShoppingOrder, which posts the token and page number and tags
 * the reply with WHAT_GETORDER or WHAT_GETORDERM. mHandler parses either reply the same way and
 * passes it to setValues, which replaces or appends to mList, the list the adapter displays. A
 * page is counted in mPageNum only once it arrives. A START_REQ result from a screen started for
 * that request reloads the list from page 1.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.MyOrderBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.MyOrderAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的购物订单
 */
public class MyShoppingOrderAc extends BaseActivity implements
		XListView.IXListViewListener {

	private Context mContext = null;
	private XListView mListView = null;
	private MyOrderAdapter mAdapter = null;

	/**
	 * These message codes tell the handler whether a reply belongs to a refresh or to a load-more.
	 */
	private static final int WHAT_GETORDER = 0;
	private static final int	WHAT_GETORDERM	=	1;
	/**
	 * Serves as both the request code and the result code that trigger a reload; the detail screen
	 * returns it after deleting an order.
	 */
	public static final int START_REQ	=	1;

	private List<MyOrderBean> mList = new ArrayList<MyOrderBean>();
	/**
	 * Pages start at 1. onRefresh resets the counter to 1 and each page that onLoadMore brings adds
	 * one, e.g. two load-mores after a refresh reach page 3.
	 */
	private int mPageNum = 1;

	private BaseHandler mHandler = new BaseHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				LogUtils.v("msg.obj.toString() == " + msg.obj);
				switch (msg.what) {
				case WHAT_GETORDER:
					if (msg.obj != null) {
						String respStrR = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrR)) {
							Result<List<MyOrderBean>>	resultR	=	JSON.parseObject(respStrR, new TypeReference<Result<List<MyOrderBean>>>(){});
							if (resultR != null) {
								// A reply reporting an invalid token stops here and leaves the
								// list unchanged. A failed code shows the server message in a
								// toast instead.
								if (TrlUtils.isInValidateToken(mContext, resultR)) {
									return ;
								}
								if (isSuccess(resultR.getCode())) {
									setValues(resultR.getResult(), true);
								}else{
									TrlToast.show(mContext, resultR.getMsg(), true, 1);
								}
							}
						}
					}
					break;
				case WHAT_GETORDERM	:
					if (msg.obj != null) {
						String respStrG = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrG)) {
							Result<List<MyOrderBean>>	resultG	=	JSON.parseObject(respStrG, new TypeReference<Result<List<MyOrderBean>>>(){});
							if (resultG != null) {
								if (TrlUtils.isInValidateToken(mContext, resultG)) {
									return ;
								}
								if (isSuccess(resultG.getCode())) {
									// The false flag makes setValues append the rows and advance
									// mPageNum.
									setValues(resultG.getResult(), false);
								}else{
									TrlToast.show(mContext, resultG.getMsg(), true, 1);
								}
							}
						}
					}
					break;
				}
			}
		}
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,this,mHandler,R.layout.my_shoporderlist);
		mContext = this;
		initViews();
		onRefresh();
	};

	private void getMyShoppingOrder(int what,int pageNum) {
		String token	=	getToken();
		// Without a stored token no request is sent, so the list stays as it was and no reply
		// reaches the handler.
		if (!TrlUtils.isEmptyOrNull(token)) {
			Map<String, String> map	=	insMap();
			map.put("token", token);
			map.put("pageNo", String.valueOf(pageNum));
			getApp(mContext).requestPostString(this,null,true,mHandler.getClass().getName(), what, "/api/client/getMyOrderSho", map);
		}
	}

	private void initViews() {
		mListView	=	(XListView) findViewById(R.id.myorder_listview);
		mListView.initListView();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mAdapter = new MyOrderAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		mPageNum	=	1;
		getMyShoppingOrder(WHAT_GETORDER,mPageNum);
	}

	protected void setValues(List<MyOrderBean> result, boolean isRefresh) {
		LogUtils.v("result == " + result);
		// A refresh replaces the whole list with page 1. A load-more keeps the earlier rows and
		// bumps mPageNum, e.g. from 2 to 3 once page 3 has arrived.
		if (isRefresh) {
			mList.clear();
			mList.addAll(result);
		}else{
			mPageNum++;
			mList.addAll(result);
		}
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, result);
		// The reload action is set again on every update and always restarts from page 1.
		setReloadListener(new OnMultClickListener(){
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			};
		});
		// The empty-state check uses the whole accumulated list, while measureListSize gets only
		// the newly received page.
		measureNoDateLin(mList);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one received. mPageNum itself changes only when that
		// page comes back successfully, so a failed load-more asks for the same page next time.
		getMyShoppingOrder(WHAT_GETORDERM,mPageNum + 1);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.v("onActivityResult is called requestCode == " + requestCode
				+ " resultCode == " + resultCode);
		// Both codes must equal START_REQ, so any other returning screen or a cancelled one leaves
		// the list as it is.
		if (requestCode == START_REQ && resultCode == START_REQ) {
			onRefresh();
		}
	};
}
