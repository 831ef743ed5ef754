/*
 * Shows the user's orders in a paged XListView loaded from /api/client/getMyOrders. Page replies
 * return on mHandler keyed by request code. Refresh replaces mOrderList and sets mPageNum to 1,
 * load-more appends and advances it, and a non-success reply toasts the server message. A
 * broadcast receiver is handed to the base onCreate and onDestroy, and it reloads page 1 on the
 * USERINFOCHANGE action. Tapping an order opens OrderDetailActivity, and a RESULTRES result also
 * reloads the list.
 */
package com.galtalix.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.MyOrdersBean;
import com.galtalix.activity.response.MyOrdersResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.MyOrderAda;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderListAc extends MineBaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private static final int WHAT_REFRUSH = 0x00;
	private static final int WHAT_GETMORE = 0x01;

	/**
	 * Only RESULTRES returned for this request code triggers a reload in onActivityResult.
	 */
	private static final int RESULTREQ = 0x000;// 请求码

	public static final int RESULTRES = 0x001;// 结果码

	private XListView mListView;

	/**
	 * This is the last page merged into mOrderList. It is set to 1 on every refresh path and
	 * advanced only in loadMoreList.
	 */
	private int mPageNum = 1;

	private Context mContext = null;

	private List<MyOrdersBean> mOrderList = new ArrayList<MyOrdersBean>();

	private MyOrderAda mAdapter = null;

	/**
	 * It reacts only to the USERINFOCHANGE action. It resets the counter and asks for page 1,
	 * which has the same effect as onRefresh.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(StringsUtils.USERINFOCHANGE)) {
				mPageNum = 1;
				getOrderList(WHAT_REFRUSH, mPageNum);
			}

		}
	};

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<MyOrdersResultBean> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<MyOrdersResultBean>>() {
								});
						if (rfb != null) {
							// An invalid token ends handling at once, and the list keeps its
							// current rows.
							if (TrlUtils.isInValidateToken(mContext, rfb))
								return;
							if (isSuccess(rfb.getCode())) {
								// A success whose result object is null leaves the list as it is.
								if (rfb.getResult() != null) {
									refreshList(rfb.getResult().getList());
								}
							} else {
								// A failure shows the server's message and leaves the list and
								// mPageNum unchanged.
								TrlToast.show(mContext, rfb.getMsg(), true, 1);
							}
						}
					}
					break;
				case WHAT_GETMORE:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<MyOrdersResultBean> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<MyOrdersResultBean>>() {
								});
						if (rfb != null) {
							if (TrlUtils.isInValidateToken(mContext, rfb))
								return;
							if (isSuccess(rfb.getCode())) {
								if (rfb.getResult() != null) {
									loadMoreList(rfb.getResult().getList());
								}
							} else {
								TrlToast.show(mContext, rfb.getMsg(), true, 1);
							}
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is passed to the base onCreate together with the handler and layout, and
		// onDestroy passes the same receiver back.
		super.onCreate(savedInstanceState, this, mHandler, R.layout.reserve_list, dynamicReceiver);
		mContext = this;
		initViews();
		getOrderList(WHAT_REFRUSH, 1);
	}

	/**
	 * 描述: 获取我的订单列表。
	 * 
	 * @param what
	 *            请求状态。
	 * @param pagenum
	 *            当前页码。
	 */
	private void getOrderList(int what, int pagenum) {
		LogUtils.v("what == " + what + " pagenum == " + pagenum);
		Map<String, String> map = insMap();
		map.put("token", getToken());
		map.put("pageNo", String.valueOf(pagenum));
		// The what value returns as msg.what on mHandler and selects refreshList or loadMoreList.
		getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), what,
				"/api/client/getMyOrders", map);
	}

	/**
	 * 描述: 初始化视图对象。
	 */
	private void initViews() {
		mListView = (XListView) findViewById(R.id.reserve_list_lv);
		mListView.initListView();// 设置上拉下拉
		// With auto-load on, onLoadMore can fire when the list reaches its end.
		mListView.setAutoLoadEnable(true);// 自动加载开启
		mListView.setXListViewListener(this);// 监听
		mListView.setRefreshTime(getTime());// 设置刷新时间

		mListView.setOnItemClickListener(this);
		mAdapter = new MyOrderAda(this, mOrderList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有头部视图，位置需减一
		Intent reserveDetailIntent = new Intent(this, OrderDetailActivity.class);
		// The whole order bean goes in as the "orderinfo" extra, so MyOrdersBean must be
		// Serializable or Parcelable.
		reserveDetailIntent.putExtra("orderinfo", mOrderList.get(position - 1));
		startActivityForResult(reserveDetailIntent, RESULTREQ);
	}

	@Override
	public void onRefresh() {
		// The counter is reset here before the request, and reset again in refreshList when the
		// reply arrives.
		mPageNum = 1;
		getOrderList(WHAT_REFRUSH, 1);
	}

	/**
	 * 描述: 刷新头部数据，重装数据。
	 * 
	 * @param list
	 *            新获取到的订单。
	 */
	protected void refreshList(List<MyOrdersBean> list) {
		mPageNum = 1;
		mOrderList.clear();
		mOrderList.addAll(list);
		mAdapter.notifyDataSetChanged();
		// The height is measured from the new page only, while the empty-state check below looks
		// at the whole list.
		measureListSize(mListView, list);// 重新设置listview的高度;
		setReloadListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		measureNoDateLin(mOrderList);
	}

	@Override
	public void onLoadMore() {
		// The first load-more from page 1 asks for page 2. The counter advances only when the
		// page arrives, so a failed load-more leaves it to the next.
		getOrderList(WHAT_GETMORE, mPageNum + 1);
	}

	/**
	 * 描述: 加载更多数据，新数据拼接。
	 * 
	 * @param list
	 *            底部的新的订单列表。
	 */
	protected void loadMoreList(List<MyOrdersBean> list) {
		// The counter advances only on arrival. After page 1, the first load-more reply makes
		// mPageNum 2, and the next request asks for page 3.
		mPageNum++;
		mOrderList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);// 重新设置listview的高度;
	}

	@Override
	protected void onDestroy() {
		// The handler and receiver go to the base onDestroy, matching what was passed to onCreate.
		super.onDestroy(mHandler, this, dynamicReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The orders are fetched again from page 1 only when OrderDetailActivity returns
		// RESULTRES.
		if (requestCode == RESULTREQ && RESULTRES == resultCode) {
			onRefresh();
		}
	}
}
