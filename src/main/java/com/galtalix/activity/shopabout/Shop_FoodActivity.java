/*
 * Shows a shop's menu as a paged pull-to-refresh list and, in select mode, returns the ids of the
 * chosen items. onCreate reads the shop code and the select flag from the extras, builds the
 * views, then requests page 1 from the menu-list endpoint. The handler matches each reply by
 * msg.what to the code passed to getMenusList, parses it into Result<SproductResultBean>, and
 * either replaces or appends to mMenuList, which the adapter reads directly. Tapping an item opens
 * GoodInfoAc with the shop code and the tapped bean.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.activity.response.SproductResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.FoodAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description:菜单列表
 */
public class Shop_FoodActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Context mContext = null;

	private XListView mMenuLV = null;
	private ImageView mCommitChangeBtn = null;// 提交选择的按钮

	private List<SproductBean> mMenuList = new ArrayList<SproductBean>();

	private Map<String, Boolean> mSelectedMap = new HashMap<String, Boolean>();
	private FoodAdapter mAdapter = null;

	private String mShopId = "";

	private int mPageNum = 1;// 搜索的页码
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_LOADMORE = 1;

	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.food_menu);
		mContext = this;
		// initValues must run before initViews, because isEdit decides whether the commit button
		// is shown and which mode the adapter is built in.
		initValues();
		initViews();
		getMenusList(WHAT_REFRUSH);
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getBoolean returns false when the key is absent, so the screen is read-only by
				// default.
				isEdit = bundle.getBoolean("selectfood");
				// This replaces the "" default, and it becomes null if the extra is missing.
				mShopId = bundle.getString("shopcode");
			}
		}
	}

	private void getMenusList(int what) {
		Map<String, String> map = insMap();
		map.put("shopId", mShopId);
		// A load-more asks for the next page; mPageNum counts it only when it arrives.
		map.put("pageNo", String.valueOf(what == WHAT_LOADMORE ? mPageNum + 1 : mPageNum));
		getApp(mContext).requestPostString(this, null, true,
				mHandler.getClass().getName(), what,
				"/api/client/getMenuList", map);
	}

	private void initViews() {
		mCommitChangeBtn = (ImageView) findViewById(R.id.orderchangebtn);
		if (isEdit) {
			mCommitChangeBtn.setVisibility(View.VISIBLE);
			mCommitChangeBtn.setOnClickListener(new OnMultClickListener() {
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					doCommitGood();
				}
			});
		}

		mMenuLV = (XListView) findViewById(R.id.food_menulistview);
		mMenuLV.initListView();
		mMenuLV.setXListViewListener(this);
		mMenuLV.setOnItemClickListener(this);
		mMenuLV.setRefreshTime(getTime());

		// The adapter holds mMenuList itself, so the list is only cleared and refilled in place,
		// never reassigned.
		mAdapter = new FoodAdapter(this, mMenuList, isEdit, mSelectedMap);
		mMenuLV.setAdapter(mAdapter);
	}

	protected void doCommitGood() {
		StringBuilder sb = new StringBuilder();
		// The selection map is re-read from the adapter, since the adapter owns the selections the
		// user made.
		mSelectedMap = mAdapter.getmSelectedMap();
		for (Map.Entry<String, Boolean> entry : mSelectedMap.entrySet()) {
			String goodid = entry.getKey();
			// Each key in the map is appended with a trailing comma, in HashMap iteration order.
			// For example, keys "7" and "12" give "7,12," or "12,7,".
			sb.append(goodid + ",");
		}
		String proIds = sb.toString();
		LogUtils.v("proIds == " + proIds);
		Intent intent = new Intent();
		intent.putExtra("foodids", proIds);
		// Hands the id string back to the caller under "foodids" with result code 1.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page.
		mPageNum = 1;
		getMenusList(WHAT_REFRUSH);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced when the response arrives, so a failed load-more leaves its
		// page to the next.
		getMenusList(WHAT_LOADMORE);
	}

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						// 刷新列表
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<SproductResultBean> result = JSON.parseObject(msgStr, new TypeReference<Result<SproductResultBean>>() {
							});
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										if (result.getResult().getList() != null) {
											refrushListView(result.getResult().getList());
										}
									}
								} else {
									// On a failed code, the server message is shown and the list
									// is left as it was.
									TrlToast.show(mContext, result.getMsg(), true,
											1);
								}
							}
						}
					}
					break;
				case WHAT_LOADMORE:
					if (msg.obj != null) {
						// 加载列表
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<SproductResultBean> result = JSON.parseObject(msgStr, new TypeReference<Result<SproductResultBean>>() {
							});
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										if (result.getResult().getList() != null) {
											loadMoreListView(result.getResult().getList());
										}
									}
								} else {
									TrlToast.show(mContext, result.getMsg(), true,
											1);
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

	// 加载更多数据的列表
	protected void loadMoreListView(List<SproductBean> list) {
		// mPageNum is advanced only here, on a successful reply. For example, from 1 a load-more
		// requests 2, and only this call sets mPageNum to 2.
		mPageNum += 1;
		mMenuList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mMenuLV, list);
	}

	// 刷新数据的列表
	protected void refrushListView(List<SproductBean> list) {
		mMenuList.clear();
		mMenuList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mMenuLV, list);
		
		// Registers a reload action with the base class, which restarts from page 1 through
		// onRefresh.
		setReloadListener(new OnMultClickListener() {
			
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		// Receives the whole list after the refresh, not just the page that arrived.
		measureNoDateLin(mMenuList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表有头部视图，位置需减一
		SproductBean spb = mMenuList.get(position - 1);
		if (spb != null) {
			Intent intent = getIntent(mContext, GoodInfoAc.class);
			intent.putExtra("shopcode", mShopId);
			intent.putExtra("goodinfo", spb);
			startActivity(intent);
		}
	}
}
