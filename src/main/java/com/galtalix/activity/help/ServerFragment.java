/*
 * Shows one paged list of service entries for the type flag given in its arguments, and opens an
 * entry when it is tapped. getList posts to /api/client/getServicelist through
 * insApp().requestPostString, tagging the request with a key made of the handler class name and
 * mFlag plus a what code. The reply comes back to mHandler, which parses it and calls refreshList
 * for page 1 or loadMoreList for later pages. mSerList is the same list ServerAdapter was given,
 * so both methods change it in place and then notify. mPageNum counts the pages already shown.
 */
package com.galtalix.activity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseFragment;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.ServiceBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ServerAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.TrlToast;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private View mView = null;
	private XListView mListView = null;
	/**
	 * Last page added to mSerList. refreshList sets it back to 1, and it goes up only when a
	 * load-more reply succeeds.
	 */
	private int mPageNum = 1;
	private ArrayList<ServiceBean> mSerList = new ArrayList<ServiceBean>();
	/**
	 * Sent as sType. onCreate replaces it with the "flag" argument, which becomes null if the
	 * arguments lack that key.
	 */
	private String mFlag = StringsUtils.SERVERTYPE[0];
	private ServerAdapter mAdapter = null;
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_GETMORE = 1;
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// A refresh reply that fails or has no result leaves the list untouched and shows
				// nothing; only a failed load-more shows a toast.
				case WHAT_REFRUSH:
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(msgStr)) {
							Result<List<ServiceBean>> result = JSON
									.parseObject(
											msgStr,
											new TypeReference<Result<List<ServiceBean>>>() {
											});
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										refreshList(result.getResult());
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
							Result<List<ServiceBean>> result = JSON
									.parseObject(
											msgMoreStr,
											new TypeReference<Result<List<ServiceBean>>>() {
											});
							if (result != null) {
								if (isSuccess(result.getCode())) {
									if (result.getResult() != null) {
										loadMoreList(result.getResult());
									}
								} else {
									TrlToast.show(getActivity(),
											result.getMsg(), true, 1);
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
		// mFlag must be read before the handler is registered, because the key includes it; two
		// fragments with different flags thus get separate keys.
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
			mView = inflater.inflate(R.layout.server_fregment,
					container, false);
			mListView = (XListView) mView
					.findViewById(R.id.server_fregment_listview);
			mListView.initListView();
			mListView.setAutoLoadEnable(true);
			mListView.setOnItemClickListener(this);
			mListView.setXListViewListener(this);
			mListView.setRefreshTime(getTime());

			getList(WHAT_REFRUSH, 1);

			// The adapter is handed mSerList itself, which is why refreshList and loadMoreList
			// only need to notify after changing it.
			mAdapter = new ServerAdapter(getActivity(), mSerList);
			mListView.setAdapter(mAdapter);
		}
		return mView;
	}

	private void getList(int what, int pagenum) {
		LogUtils.v("what == " + what + " pagenum == " + pagenum);
		Map<String, String> map = insMap();
		map.put("pageNo", String.valueOf(pagenum));
		map.put("sType", mFlag);
        // This key must equal the one registered in onCreate so that the reply, tagged with what,
        // reaches mHandler.
        insApp().requestPostString(getActivity(), null,
                false, mHandler.getClass().getName() + mFlag, what,
                "/api/client/getServicelist", map);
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

	protected void refreshList(List<ServiceBean> list) {
		mPageNum = 1;
		mSerList.clear();
		mSerList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
	}

	/**
	 * 功能：加载更多
	 * */
	@Override
	public void onLoadMore() {
		// The page number goes up only when the page arrives. After a refresh mPageNum is 1, so the
		// first load-more asks for page 2, and one that fails leaves it to the next.
		getList(WHAT_GETMORE, mPageNum + 1);
	}

	protected void loadMoreList(List<ServiceBean> list) {
		mPageNum++;
		mSerList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
	}

	/*
	 * 功能：ListView的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of mSerList, so position 1 is mSerList.get(0).
		ServiceBean sb = mSerList.get(position - 1);
		if (sb != null) {
			// The first entry dials the number held in its subtitle with ACTION_CALL; every other
			// entry opens ServerWebViewAc with the bean in the "serverinfo" extra.
			if (position == 1) {
				String phoneNum = sb.getsSubTitle();
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phoneNum));
				startActivity(phoneIntent);
			} else {
				Intent intent = new Intent(getActivity(),
						ServerWebViewAc.class);
				intent.putExtra("serverinfo", sb);
				startActivity(intent);
			}
		}
	}
}
