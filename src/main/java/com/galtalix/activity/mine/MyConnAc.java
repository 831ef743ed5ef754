/*
 * Shows the user's saved contacts in a paged pull-to-refresh list, loaded from
 * /api/client/getReceivers with the login token. Network replies and contact actions all arrive as
 * Messages on mHandler, and msg.what picks the branch. Page replies go to setValues. Select sends
 * the contact back to the caller and finishes. Add and update open My_AddConnAc for a result.
 * Delete asks for confirmation, then posts /api/client/delReceiver. A successful delete, or
 * My_AddConnAc returning result code 1, calls onRefresh, which restarts from page 1.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.ReceiverBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ConnAdapter;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义类描述: 我的常用联系人界面
 * 
 * 
 */
public class MyConnAc extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * These codes go to requestPostString and come back as msg.what. They share one switch with
	 * the public OP_ codes, so every value handled in mHandler must stay distinct.
	 */
	private static final int WHAT_GETTINGREFRUSH = 0x00;
	private static final int WHAT_GETTINGMORE = 0x01;
	private static final int WHAT_DEL = 0x05;

	/**
	 * These are public and the handler is passed to ConnAdapter. Each message obj must be the
	 * contact's JSON string, which delConn parses into a ReceiverBean.
	 */
	public static final int OP_SELECT = 0x02;// 选择联系人
	public static final int OP_DEL = 0x03;// 删除联系人
	public static final int OP_UPDATE = 0x04;// 修改联系人

	/**
	 * This travels through onActivityResult, not mHandler, so sharing the value 0x01 with
	 * WHAT_GETTINGMORE does not collide.
	 */
	public static final int START_REQS = 0x01;// startActivityForResult的对应的RequsetCode

	private Context mContext = null;

	private XListView mListView = null;
	private ConnAdapter mAdapter = null;

	private ImageButton mGotoAddBtn = null;
	private List<ReceiverBean> mList = new ArrayList<ReceiverBean>();

	/**
	 * This is the last page merged into mList. onRefresh resets it to 1, and setValues advances it
	 * only when a load-more page arrives, so onLoadMore asks for mPageNum + 1.
	 */
	private int mPageNum = 1;

	/**
	 * This is read from the "isfromtroley" extra and stays false when the intent has no extras.
	 */
	private boolean isFromTroley = false;// 是否是从提交订单界面过来的

	private BaseHandler mHandler = new BaseHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETTINGREFRUSH:
					if (msg.obj != null) {
						String respStrA = msg.obj.toString();
						// An empty reply, or an invalid token reported by isInValidateToken,
						// leaves the list untouched. The token case returns from the handler at
						// once.
						if (!TrlUtils.isEmptyOrNull(respStrA)) {
							Result<List<ReceiverBean>> resultA = JSON.parseObject(respStrA, new TypeReference<Result<List<ReceiverBean>>>() {
							});
							if (resultA != null) {
								if (TrlUtils.isInValidateToken(mContext, resultA))
									return;
								if (isSuccess(resultA.getCode())) {
									// true means page 1 replaces everything in mList.
									setValues(resultA.getResult(), true);
								}
							}
						}
					}
					break;

				case WHAT_GETTINGMORE:
					if (msg.obj != null) {
						String respStrM = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrM)) {
							Result<List<ReceiverBean>> resultM = JSON.parseObject(respStrM, new TypeReference<Result<List<ReceiverBean>>>() {
							});
							if (resultM != null) {
								if (TrlUtils.isInValidateToken(mContext, resultM))
									return;
								if (isSuccess(resultM.getCode())) {
									// false means the page is appended and mPageNum goes up by
									// one.
									setValues(resultM.getResult(), false);
								}
							}
						}
					}
					break;

				case OP_SELECT:
					if (msg.obj != null) {
						String msgS = msg.obj.toString();
						selectConn(msgS);
					}
					break;

				case OP_DEL:
					if (msg.obj != null) {
						final String msgD = msg.obj.toString();
						// Deletion waits for the confirm dialog. msgD is final so the click
						// listener can capture it after handleMessage returns.
						showConformDialog(getString(R.string.conformdel), null, new OnMultClickListener() {
							@Override
							public void onMultClick(View v) {
								super.onMultClick(v);
								if (mConformDialog != null) {
									mConformDialog.dismiss();
								}
								delConn(msgD);
							}
						});
					}
					break;

				case OP_UPDATE:
					if (msg.obj != null) {
						String msgU = msg.obj.toString();
						updateConn(msgU);
					}
					break;

				case WHAT_DEL:
					if (msg.obj != null) {
						String respStrD = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrD)) {
							Result<String> resultD = JSON.parseObject(respStrD, new TypeReference<Result<String>>() {
							});
							if (resultD != null) {
								if (TrlUtils.isInValidateToken(mContext, resultD))
									return;
								if (isSuccess(resultD.getCode())) {
									// After a successful delete the whole list is fetched again
									// from page 1, instead of the row being removed locally.
									onRefresh();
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
		super.onCreate(savedInstanceState, this, mHandler, R.layout.my_conn);
		mContext = this;
		// This must run before initViews, because ConnAdapter is built with isFromTroley.
		initFrom();
		initViews();
		onRefresh();
	}

	private void initFrom() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isFromTroley = bundle.getBoolean("isfromtroley");
			}
		}
	}

	/**
	 * 描述: 发送获储联系人请求。
	 * 
	 * @param what
	 * @param pageNum
	 */
	private void doGettingReceiveList(int what, int pageNum) {
		String token = getToken();
		// With no stored token, no request is sent and the list stays as it is.
		if (!TrlUtils.isEmptyOrNull(token)) {
			Map<String, String> map = insMap();
			map.put("token", token);
			map.put("pageNo", String.valueOf(pageNum));
			// The what value comes back as msg.what on mHandler and selects the refresh or append
			// branch.
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), what, "/api/client/getReceivers", map);
		}
	}

	/**
	 * 描述: 初始化视图对象
	 */
	private void initViews() {
		mListView = (XListView) findViewById(R.id.myconn_listview);

		mGotoAddBtn = (ImageButton) findViewById(R.id.my_conn_gotoadd);
		mGotoAddBtn.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				Intent intent = getIntent(mContext, My_AddConnAc.class);
				// If My_AddConnAc returns result code 1 for START_REQS, onActivityResult reloads
				// the list.
				startActivityForResult(intent, START_REQS);
			}
		});

		mListView.initListView();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());

		mAdapter = new ConnAdapter(mContext, mList, isFromTroley, mHandler);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 描述: 获取联系人，为控件的填充值。
	 * 
	 * @param result
	 * @param refrush
	 */
	protected void setValues(final List<ReceiverBean> result, boolean refrush) {
		// A null page changes neither mList nor mPageNum, so a failed load-more requests the same
		// page again. For example, with mPageNum 2 the request is for page 3, and only a non-null
		// reply makes the counter 3.
		if (result != null) {
			if (refrush) {
				mList.clear();
				mList.addAll(result);
			} else {
				mPageNum++;
				mList.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
			// The reload action registered with the base class simply restarts from page 1.
			setReloadListener(new OnMultClickListener() {
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					onRefresh();
				}
			});
			// The empty-state check looks at the whole list, while the height is measured from the
			// new page only.
			measureNoDateLin(mList);
			measureListSize(mListView, result);// 重新设置listview的高度;
		}
	}

	/**
	 * 
	 * 描述: 修改联系人。
	 */
	protected void updateConn(String msgU) {
		if (!TrlUtils.isEmptyOrNull(msgU)) {
			Intent intent = getIntent(mContext, My_AddConnAc.class);
			// The contact JSON goes in as the "conninfo" extra. The request code is the same as
			// for add, so returning 1 from either screen reloads the list.
			intent.putExtra("conninfo", msgU);
			startActivityForResult(intent, START_REQS);
		}
	}

	/**
	 * 描述: 当isFromTroley=true 时，带值当前的联系人之间回去；
	 * 
	 * @param msgS
	 */
	protected void selectConn(String msgS) {
		if (!TrlUtils.isEmptyOrNull(msgS)) {
			Intent intent = new Intent();
			intent.putExtra("conninfo", msgS);
			// Result code 0 with the contact JSON in "conninfo" goes back to the screen that
			// started this one.
			setResult(0, intent);
			finish();
		}
	}

	/**
	 * 描述: 删除联系人。
	 * 
	 * @param msgD
	 */
	protected void delConn(String msgD) {
		ReceiverBean rb = getReceiverBean(msgD);
		if (rb != null) {
			String token = getToken();
			if (!TrlUtils.isEmptyOrNull(token)) {
				Map<String, String> map = insMap();
				// Only the parsed contact's id is sent, together with the token.
				map.put("id", String.valueOf(rb.getId()));
				map.put("token", token);
				getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_DEL, "/api/client/delReceiver", map);
			}
		}
	}

	private ReceiverBean getReceiverBean(String msg) {
		// Null or empty input yields null, and then delConn sends nothing.
		return TrlUtils.isEmptyOrNull(msg) ? null : JSON.parseObject(msg, ReceiverBean.class);
	}

	@Override
	public void onRefresh() {
		mPageNum = 1;
		doGettingReceiveList(WHAT_GETTINGREFRUSH, mPageNum);
	}

	@Override
	public void onLoadMore() {
		// The counter is not advanced here. setValues does that only once the page arrives.
		doGettingReceiveList(WHAT_GETTINGMORE, mPageNum + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads. Any other result, including RESULT_CANCELED (0), leaves the
		// list unchanged.
		if (requestCode == START_REQS && resultCode == 1) {
			onRefresh();
		}
	}
}
