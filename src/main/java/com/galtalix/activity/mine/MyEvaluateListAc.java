/*
 * Lists the user's own evaluations in a paged XListView filled from /api/client/getMyEvaluate.
 * Replies come back on mHandler keyed by request code. WHAT_REFRUSH replaces mEvaList through
 * refreshList and sets mPageNum to 1. WHAT_GETMORE appends through loadMoreList and advances
 * mPageNum. A non-success code shows the server message as a toast. Tapping a row opens
 * AddEvaluateActivity with that evaluation, and a result of EDITRESCODE reloads page 1.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.MyEvaluateBean;
import com.galtalix.activity.response.MyEvaluateBeanResult;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.AddEvaluateActivity;
import com.galtalix.adapter.MyEvaAda;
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
 * 自定义类描述: 我的评论的界面
 * 
 * 
 */
public class MyEvaluateListAc extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * onActivityResult checks for EDITRESCODE on EDITREQCODE. Any other pair leaves the list
	 * unchanged.
	 */
	public static final int EDITREQCODE = 0x00;// 请求编辑
	public static final int EDITRESCODE = 0x01;// 结果编辑成功

	/**
	 * These are handler codes that return as msg.what. They equal EDITREQCODE and EDITRESCODE in
	 * value, but those travel through onActivityResult, so they do not collide.
	 */
	private static final int WHAT_REFRUSH = 0x00;
	private static final int WHAT_GETMORE = 0x01;

	private XListView mListView;

	/**
	 * This is the last page merged into the list. It is set to 1 in refreshList when the reply
	 * arrives, not when a refresh is requested.
	 */
	private int mPageNum = 1;

	private Context mContext = null;
	private List<MyEvaluateBean> mEvaList = new ArrayList<MyEvaluateBean>();
	private MyEvaAda mAdapter = null;

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<MyEvaluateBeanResult> rfb = JSON.parseObject(
								msgStr,
								new TypeReference<Result<MyEvaluateBeanResult>>() {
								});
						if (rfb != null) {
							// An invalid token ends handling at once, and the list keeps its
							// current rows.
							if (TrlUtils
									.isInValidateToken(mContext, rfb))
								return;
							if (isSuccess(rfb.getCode())) {
								// A success whose result object is null leaves the list as it is.
								if (rfb.getResult() != null) {
									refreshList(rfb.getResult().getList());
								}
							} else {
								// A failure shows the server's message and leaves the list and the
								// page counter unchanged.
								TrlToast.show(mContext, rfb.getMsg(), true,
										1);
							}
						}
					}
					break;
				case WHAT_GETMORE:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<MyEvaluateBeanResult> rfb = JSON.parseObject(
								msgStr,
								new TypeReference<Result<MyEvaluateBeanResult>>() {
								});
						if (rfb != null) {
							if (TrlUtils
									.isInValidateToken(mContext, rfb))
								return;
							if (isSuccess(rfb.getCode())) {
								if (rfb.getResult() != null) {
									loadMoreList(rfb.getResult().getList());
								}
							} else {
								TrlToast.show(mContext, rfb.getMsg(), true,
										1);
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
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.evaluate_list);
		mContext = this;
		initViews();
		// The first load asks for page 1 directly. mPageNum already starts at 1.
		getEvaluateList(WHAT_REFRUSH, 1);
	}

	/**
	 * 描述: 请求我的评论列表。
	 * 
	 * @param what
	 *            请求时传递的参数。
	 * @param pagenum
	 *            分页时，获取的当前的页码数量。
	 */
	private void getEvaluateList(int what, int pagenum) {
		LogUtils.v("what == " + what + " pagenum == " + pagenum);
		Map<String, String> map = insMap();
		map.put("token", getToken());
		map.put("pageNo", String.valueOf(pagenum));
		// The what value is handed to requestPostString and returns as msg.what, which chooses
		// between refresh and append in mHandler.
		getApp(mContext).requestPostString(this, null, true,
				mHandler.getClass().getName(), what,
				"/api/client/getMyEvaluate", map);
	}

	/**
	 * 描述: 初始化视图对象。
	 */
	private void initViews() {
		mListView = (XListView) findViewById(R.id.myevalueatelistview);

		mListView.initListView();// 设置上拉下拉
		// With auto-load on, onLoadMore can fire when the list reaches its end.
		mListView.setAutoLoadEnable(true);// 自动加载开启
		mListView.setXListViewListener(this);// 监听
		mListView.setRefreshTime(getTime());// 设置刷新时间

		mListView.setOnItemClickListener(this);
		mAdapter = new MyEvaAda(this, mEvaList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// This asks for page 1 but leaves mPageNum alone until refreshList runs on the reply.
		getEvaluateList(WHAT_REFRUSH, 1);
	}

	@Override
	public void onLoadMore() {
		// The first load-more from page 1 requests page 2. The counter advances only when the
		// page arrives, so a failed load-more leaves it to the next.
		getEvaluateList(WHAT_GETMORE, mPageNum + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有头部视图，位置需减一
		MyEvaluateBean meb = mEvaList.get(position - 1);
		// A null entry is skipped. Because the bean goes into the Intent as an object extra,
		// MyEvaluateBean must be Serializable or Parcelable.
		if (meb != null) {
			Intent intent = getIntent(mContext, AddEvaluateActivity.class);
			intent.putExtra("evaluateinfo", meb);
			startActivityForResult(intent, EDITREQCODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EDITREQCODE && resultCode == EDITRESCODE) {
			getEvaluateList(WHAT_REFRUSH, 1);
		}
	}

	/**
	 * 描述: 刷新评论操作，数据重绘。
	 * 
	 * @param list
	 *            新获取的评论列表。
	 */
	protected void refreshList(List<MyEvaluateBean> list) {
		// The counter is reset here, on arrival, so a later load-more asks for page 2.
		mPageNum = 1;
		mEvaList.clear();
		mEvaList.addAll(list);
		mAdapter.notifyDataSetChanged();
		setReloadListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		// The empty-state check uses the whole list, while the height is measured from the new
		// page only.
		measureNoDateLin(mEvaList);
		measureListSize(mListView, list);// 重新设置listview的高度;
	}

	/**
	 * 描述: 加载更多操作，list填充。
	 * 
	 * @param list
	 *            新添加的评论。
	 */
	protected void loadMoreList(List<MyEvaluateBean> list) {
		// The counter advances only when a page arrives. After page 1, the first load-more reply
		// makes mPageNum 2, and the next request asks for page 3.
		mPageNum++;
		mEvaList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);// 重新设置listview的高度;
	}

}
