/*
 * Shows one paged list of collected shops for a type flag, and lets a row remove its shop or open
 * it. getList posts to /api/client/getCollectList with the token, the page number and a type id
 * derived from mFlag. mHandler parses the reply and refreshes or extends mColList, unless
 * TrlUtils.isInValidateToken flags the token. The adapter is given mHandler, which also takes
 * WHAT_CALCOL and WHAT_GOTOIF messages carrying a shop id. A cancel posts deleteCollect, whose
 * reply arrives as WHAT_CALCOLOK and reloads page 1. Registration and every request share one key
 * made of the handler class name and mFlag.
 */
package com.galtalix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseFragment;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.response.GetCollectListBean;
import com.galtalix.activity.response.GetCollectListResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.ShopInfoDetailActivity;
import com.galtalix.adapter.ColAda;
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

public class ColFragment extends BaseFragment implements XListView.IXListViewListener {
	private View mView = null;
	private XListView mListView = null;
	private int mPageNum = 1;
	private ArrayList<GetCollectListBean> mColList = new ArrayList<GetCollectListBean>();
	/**
	 * Stays "F" when no arguments are given; getTypeId turns it into the sTypeId sent to the
	 * server.
	 */
	private String mFlag = "F";
	private ColAda mAdapter = null;
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_GETMORE = 1;
	/**
	 * These public codes are handled below with a shop id string as obj; WHAT_CALCOLOK is the code
	 * cancelCol gives its request.
	 */
	public static final int WHAT_CALCOL = 2;
	public static final int WHAT_GOTOIF = 3;
	public static final int WHAT_CALCOLOK = 4;
	

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<GetCollectListResultBean> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<GetCollectListResultBean>>() {
											});
							if (result != null) {
								// A reply whose token is reported invalid is not applied to the
								// list.
								if (!TrlUtils.isInValidateToken(getActivity(), result)) {
									if (isSuccess(result.getCode())) {
										if (result.getResult() != null) {
											refreshList(result
													.getResult()
													.getList());
										}
									}
								}
							}
						}
					}
					break;
				case WHAT_GETMORE:
					if (msg.obj != null) {
						String msgMoreStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgMoreStr)) {
							Result<GetCollectListResultBean> result = JSON
									.parseObject(
											msgMoreStr,
											new TypeReference<Result<GetCollectListResultBean>>() {
											});
							if (result != null) {
								if (!TrlUtils.isInValidateToken(getActivity(), result)) {
									if (isSuccess(result.getCode())) {
										if (result.getResult() != null) {
											loadMoreList(result
													.getResult()
													.getList());
										}
									} else {
										TrlToast.show(getActivity(),
												result.getMsg(), true, 1);
									}
								}
							}
						}
					}
					break;
				case WHAT_CALCOL:
					if(msg.obj != null){
						String msgStrC = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStrC)){
							// obj is the shop id. The deletion request's reply comes back as
							// WHAT_CALCOLOK, not under this code.
							cancelCol(msgStrC);
						}
					}					
					break;
				case WHAT_GOTOIF:
					if(msg.obj != null){
						String msgStrG = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStrG)){
							gotoShopInfo(msgStrG);
						}
					}
					break;
				case WHAT_CALCOLOK:
					if(msg.obj != null){
						String msgStrCO = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStrCO)){
							Result<String> result = JSON.parseObject(msgStrCO, new TypeReference<Result<String>>(){});
							if(result != null){
								if(!TrlUtils.isInValidateToken(getActivity(), result)){
									if(isSuccess(result.getCode())){
										// After a successful deletion the list is fetched again
										// from page 1 instead of the row being removed locally.
										getList(WHAT_REFRUSH, 1);
									}
									else{
										TrlToast.show(getActivity(), result.getMsg(), true, 1);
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
	public void onCreate(Bundle savedInstanceState) {
		// mFlag is read first, since both the handler key and the type id depend on it.
		initFlag();
		super.onCreate(savedInstanceState);
		insApp().RegistHandler(mHandler.getClass().getName() + mFlag, mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is built once and kept, so a later onCreateView returns it without fetching
		// again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.col_fregment, container, false);
			mListView = (XListView) mView
					.findViewById(R.id.col_fregment_listview);
			mListView.initListView();
			mListView.setAutoLoadEnable(true);
			mListView.setXListViewListener(this);
			mListView.setRefreshTime(getTime());

			getList(WHAT_REFRUSH, 1);

			mAdapter = new ColAda(getActivity(), mColList, mHandler);
			mListView.setAdapter(mAdapter);
		}
		return mView;
	}

	private void getList(int what, int pagenum) {
		LogUtils.v("what == " + what + " pagenum == " + pagenum);
		Map<String, String> map = insMap();
		map.put("token", getToken());
		map.put("pageNo", String.valueOf(pagenum));
		map.put("sTypeId", getTypeId());
        insApp().requestPostString(getActivity(), null,
                true, mHandler.getClass().getName() + mFlag, what,
                "/api/client/getCollectList", map);
	}

	private String getTypeId() {
		// "F" gives "10", "S" gives "20", and any other value, null included, gives "30"; for
		// example, flag "S" sends sTypeId "20".
		return "F".equals(mFlag) ? String.valueOf(10) : ("S".equals(mFlag) ? String
				.valueOf(20) : String.valueOf(30));
	}

	/**
	 * 功能：初始化Faragment的标志
	 * */
	private void initFlag() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFlag = bundle.getString("flag");
		}
	}

	/**
	 * 功能：下拉刷新
	 * */
	@Override
	public void onRefresh() {
		getList(WHAT_REFRUSH, 1);
	}

	protected void gotoShopInfo(String shopId) {
		ShopInfo si = new ShopInfo();
		// shopId must be a decimal integer string, as Integer.parseInt requires; the value from
		// getTypeId always is one.
		si.setStypeid(Integer.parseInt(getTypeId()));
		si.setShopid(Integer.parseInt(shopId));
		Intent intent = new Intent(getActivity(), ShopInfoDetailActivity.class);
		intent.putExtra("shopinfo", si);
		startActivity(intent);
	}

	protected void cancelCol(String shopId) {
		Map<String, String> map = insMap();
		map.put("token", getToken());
		map.put("shopId", shopId);
		map.put("token", getToken());
        // The reply is routed to WHAT_CALCOLOK, where success triggers a full reload.
        insApp().requestPostString(getActivity(), null,
                true, mHandler.getClass().getName() + mFlag, WHAT_CALCOLOK,
                "/api/client/deleteCollect", map);
	}

	protected void refreshList(List<GetCollectListBean> list) {
		mPageNum = 1;
		mColList.clear();
		mColList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
		// 点击重新加载
		setReloadListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		// Gets the whole of mColList, not only the page just received.
		measureNoDateLin(mView, mColList);
	}

	/**
	 * 功能：加载更多
	 * */
	@Override
	public void onLoadMore() {
		// The page is incremented when it arrives, so the first load-more after a refresh asks
		// for page 2, and a failed one leaves it to the next.
		getList(WHAT_GETMORE, mPageNum + 1);
	}

	protected void loadMoreList(List<GetCollectListBean> list) {
		// Raised only when a load-more reply succeeds, so the next onLoadMore asks for the page
		// after the last one shown.
		mPageNum++;
		mColList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
	}
}
