/*
 * Shows one paged list of coupons in an XListView. The "flag" argument picks the list: "P" gets
 * pass mode in the adapter and in the detail screen, and getTypeId turns it into the request's flg
 * value. Replies are matched to this fragment through a handler key made of the handler's class
 * name plus mFlag. Refresh and load-more send the same request and differ only in message code and
 * page number. The host activity can force a reload through refrush.
 */
package com.galtalix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseFragment;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.response.MyCouponBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.PreDetailActivity;
import com.galtalix.adapter.MyPreAda;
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

public class PreFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, MyPreListAc.onChangeListener {
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_GETMORE = 1;
	private View mView = null;
	private XListView mListView = null;
	/**
	 * The last page merged into mPreList. refreshList sets it back to 1, and loadMoreList moves it
	 * up by one.
	 */
	private int mPageNum = 1;
	private List<CouponInfoBean> mPreList = new ArrayList<CouponInfoBean>();
	/**
	 * Stays "F" when there are no arguments, which getTypeId sends as "0".
	 */
	private String mFlag = "F";
	private MyPreAda mAdapter = null;
	/**
	 * WHAT_REFRUSH replaces the list and WHAT_GETMORE appends to it. A failed code shows the
	 * server message in a toast, and an empty or missing body is ignored.
	 */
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
							Result<MyCouponBean> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<MyCouponBean>>() {
											});
							if (result != null) {
								if (!TrlUtils.isInValidateToken(getActivity(), result)) {
									if (isSuccess(result.getCode())) {
										if (result.getResult() != null) {
											refreshList(result.getResult().getList());
										}
										return;
									} else {
										TrlToast.show(getActivity(), result.getMsg(), true, 1);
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
							Result<MyCouponBean> result = JSON
									.parseObject(
											msgMoreStr,
											new TypeReference<Result<MyCouponBean>>() {
											});
							if (result != null) {
								if (!TrlUtils.isInValidateToken(getActivity(), result)) {
									if (isSuccess(result.getCode())) {
										if (result.getResult() != null) {
											loadMoreList(result.getResult().getList());
										}
										return;
									} else {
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
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mFlag must be set before the handler is registered, because it is part of the key. If
		// the arguments lack "flag", mFlag becomes null and the key ends in "null".
		initFlag();
		super.onCreate(savedInstanceState);
		insApp().RegistHandler(mHandler.getClass().getName() + mFlag, mHandler);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated once and then reused, so the first page loads only once even when
		// the view is asked for again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.pre_fregment, container, false);
			mListView = (XListView) mView
					.findViewById(R.id.pre_fregment_listview);
			mListView.initListView();
			mListView.setAutoLoadEnable(true);
			mListView.setXListViewListener(this);
			mListView.setRefreshTime(getTime());
			if ("P".equals(mFlag)) {
				mAdapter = new MyPreAda(mPreList, getActivity(), true);
			} else {
				mAdapter = new MyPreAda(mPreList, getActivity(), false);
			}

			mListView.setOnItemClickListener(this);
			mListView.setAdapter(mAdapter);
			getList(WHAT_REFRUSH, 1);
		}
		return mView;

	}

	private void getList(int what, int pagenum) {
		LogUtils.v("what == " + what + " pagenum == " + pagenum);
		Map<String, String> map = insMap();
		map.put("token", getToken());
		map.put("pageNo", String.valueOf(pagenum));
		map.put("flg", getTypeId());
		insApp().requestPostString(getActivity(), null, true,
				mHandler.getClass().getName() + mFlag, what,
				"/api/client/getMyCoupon", map);
	}

	private String getTypeId() {
		// "U" and any other flag map to "0", and "P" maps to "1".
		return "U".equals(mFlag) ? "0" : ("P".equals(mFlag) ? "1" : "0");
	}

	private void initFlag() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFlag = bundle.getString("flag");
		}
	}

	@Override
	public void onRefresh() {
		getList(WHAT_REFRUSH, 1);
	}

	/**
	 * Clears the list even when the page is null, so a refresh with no data leaves the list empty.
	 */
	protected void refreshList(List<CouponInfoBean> list) {
		mPageNum = 1;
		mPreList.clear();
		if (list != null) {
			mPreList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);

		// The reload action also starts a refresh from page 1.
		setReloadListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		measureNoDateLin(mView, mPreList);
	}

	@Override
	public void onLoadMore() {
		// The counter goes up only when the page arrives (loadMoreList). Only refreshList resets it.
		getList(WHAT_GETMORE, mPageNum + 1);
	}

	/**
	 * Example: after a refresh mPageNum is 1, so load-more asks for page 2. When it arrives,
	 * mPageNum becomes 2 and the next request asks for page 3. A null page leaves the count
	 * unchanged, so the same page is asked for again.
	 */
	protected void loadMoreList(List<CouponInfoBean> list) {
		if (list != null) {
			mPageNum++;
			mPreList.addAll(list);
			mAdapter.notifyDataSetChanged();
			measureListSize(mListView, list);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isPass = false;
		if ("P".equals(mFlag)) {
			isPass = true;
		}

		// the list's header row takes position 0
		CouponInfoBean mp = mPreList.get(position - 1);
		Intent intent = new Intent(getActivity(), PreDetailActivity.class);
		intent.putExtra("preinfo", mp);
		intent.putExtra("prepass", isPass);
		// preedit is always true, and prepass is true only for flag "P".
		intent.putExtra("preedit", true);
		startActivity(intent);
	}

	@Override
	public void refrush() {
		LogUtils.v("onRefrush is called in PreFragment");
		onRefresh();
	}
}
