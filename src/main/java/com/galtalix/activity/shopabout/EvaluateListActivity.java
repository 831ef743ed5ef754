/*
 * Shows a shop's evaluations in a paged list with pull-to-refresh. initViews reads the "shoptype"
 * extra to set up the adapter, and initEvaluateList reads "shopcode" and requests page 1. doSearch
 * posts to "/api/client/getEvalsList" with what set to WHAT_REFRUSH or WHAT_LOADMORE. mHandler
 * sends each successful reply to refrushList, which replaces the list, or to loadMoreList, which
 * appends to it and advances mPageNum.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.EvaluateBean;
import com.galtalix.activity.response.EvaluateResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ShopEvluateAdapter;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 店铺评价列表
 */
public class EvaluateListActivity extends BaseActivity implements XListView.IXListViewListener {
	private Context mContext = null;
	private XListView mEvaluateListView = null;
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_LOADMORE = 1;
	private List<EvaluateBean> mEvaluateList = new ArrayList<EvaluateBean>();
	private ShopEvluateAdapter mEvaAda = null;
	private String mCode = "";
	/**
	 * The last page shown; refrushList and onRefresh reset it to 1, and each load-more that
	 * returns a list adds 1.
	 */
	private int mPageNum = 1;
	/**
	 * The adapter gets true only when this is "10"; a missing "shoptype" extra makes getString
	 * return null, which gives false.
	 */
	private String mShopType = "10";
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.appraisal_list);
		mContext = this;
		initViews();
		initEvaluateList();
	}
	
	private void initViews() {
		mEvaluateListView = (XListView)findViewById(R.id.appraisal_list_lv);
		mEvaluateListView.initListView();
		mEvaluateListView.setXListViewListener(this);
		mEvaluateListView.setRefreshTime(getTime());
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				this.mShopType = bundle.getString("shoptype");
			}
		}
		mEvaAda = new ShopEvluateAdapter(this, mEvaluateList,"10".equals(mShopType));
		mEvaluateListView.setAdapter(mEvaAda);
	}
	
	private void initEvaluateList() {
		Intent intent = getIntent();
		if(intent !=  null){
			this.mCode = intent.getExtras().getString("shopcode");
		}
		doSearch(WHAT_REFRUSH);
	}
	
	/**
	 * pageNo is read from mPageNum, so callers set it first; a load-more asks for the page after it.
	 */
	private void doSearch(int what) {
		Map<String, String> map = insMap();
		map.put("shopId", this.mCode);
		map.put("pageNo", String.valueOf(what == WHAT_LOADMORE ? mPageNum + 1 : mPageNum));
		getApp(mContext).requestPostString(this, null, true,mHandler.getClass().getName(), what, "/api/client/getEvalsList", map);
	}

	@Override public void onRefresh() {
		// Reset before the request so that doSearch asks for page 1; for example, after two
		// load-mores mPageNum is 3 and drops back to 1.
		mPageNum = 1;
		doSearch(WHAT_REFRUSH);
	}

	/**
	 * The request asks for the next page. Its results are appended in loadMoreList, which advances
	 * the page, so a failed load-more leaves it to the next.
	 */
	@Override public void onLoadMore() {
		doSearch(WHAT_LOADMORE);
	}
	
	protected void refrushList(List<EvaluateBean> list) {
		// A null list keeps the current items and page; a non-null list, even an empty one,
		// replaces them.
		if(list != null){
			mEvaluateList.clear();
			mEvaluateList.addAll(list);
			mEvaAda.notifyDataSetChanged();
			mPageNum = 1;
		}
		measureListSize(mEvaluateListView,list);
		// The reload action set here runs onRefresh again.
		setReloadListener(new OnMultClickListener(){
			@Override public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		measureNoDateLin(mEvaluateList);
	}

	protected void loadMoreList(List<EvaluateBean> list) {
		if(list != null){
			// The page advances only when a list arrives; with mPageNum at 2, the next load-more
			// asks for page 3.
			mPageNum++;
			mEvaluateList.addAll(list);
			mEvaAda.notifyDataSetChanged();
		}
		measureListSize(mEvaluateListView,list);
	}

	private BaseHandler mHandler = new BaseHandler(){
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case WHAT_REFRUSH:
					if(msg.obj!=null){
						String msgStr = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<EvaluateResultBean> result = JSON.parseObject(msgStr, new TypeReference<Result<EvaluateResultBean>>() {});
							// Replies that are empty, carry an unsuccessful code or lack a result
							// are ignored, so the list stays as it was.
							if(result != null && isSuccess(result.getCode())){
								if(result.getResult() != null){
									refrushList(result.getResult().getList());
								}
							}
						}
					}
					break;
				case WHAT_LOADMORE:
					if(msg.obj!=null){
						String msgStr = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<EvaluateResultBean> result = JSON.parseObject(msgStr, new TypeReference<Result<EvaluateResultBean>>() {});
							if(result != null && isSuccess(result.getCode())){
								if(result.getResult() != null){
									loadMoreList(result.getResult().getList());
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
}
