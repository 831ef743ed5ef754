/*
 * Shows the user's shopping cart page by page in a pull-to-refresh list, and keeps a local
 * cartgood table in step with it. Cart pages are fetched from the server, and each reply comes
 * back to mHandler under the request's what code. setValues then fills the adapter's list and
 * mirrors the rows into the local table. The adapter posts OP_ messages to the same handler when a
 * good is selected or its count changes. Those messages update the local row and, for count
 * changes, call the server. A successful edit broadcasts TROLEYCHANGED, and an ORDER_CONFORMED
 * broadcast reloads the cart from page one.
 */
package com.galtalix.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.CartGood;
import com.galtalix.activity.db.dao.client.CartGoodDao;
import com.galtalix.activity.model.Model_GoodInfo;
import com.galtalix.activity.response.CartshopAllBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ShoppingTroleyAdapter;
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

/**
 * 我的购物车
 * 
 */
public class MyShoppingTroleyAc extends BaseActivity implements
		XListView.IXListViewListener {

	private Context mContext = null;

	private XListView mListView = null;

	/**
	 * Backing list shared with the adapter by reference, so it is changed in place and never
	 * reassigned; the adapter is then told to redraw.
	 */
	private List<CartshopAllBean> mList = new ArrayList<CartshopAllBean>();

	/**
	 * Number of the last page held in mList: reset to 1 by a refresh and raised by one only when a
	 * load-more page arrives.
	 */
	private int mPageNum = 1;

	/**
	 * Reply codes for refresh, load-more and cart edits; they share one handler switch with the
	 * OP_ codes, so all six values must stay distinct.
	 */
	private final static int WHAT_GETTROLEYR = 0x0000;
	private final static int WHAT_GETTROLEYM = 0x0001;
	private final static int WHAT_EDITCART = 0x0005;

	/**
	 * Public so the adapter, which holds mHandler, can post these codes with a JSON Model_GoodInfo
	 * as the message object.
	 */
	public final static int OP_SELECTED = 0x0002;
	public final static int OP_MINUSE = 0x0003;
	public final static int OP_PLUS = 0x0004;

	private ShoppingTroleyAdapter mAdapter = null;

	private IntentFilter dynamic_filter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.my_shoppingtroley);
		mContext = this;
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired, since Android throws when unregistering a receiver that was never registered.
		registeBoardCast();
		initViews();
		// The first page is loaded as a refresh, so mList and the local table start from the
		// server's page 1.
		onRefresh();
	}

	private void registeBoardCast() {
		dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(StringsUtils.ORDER_CONFORMED); // 动态注册需要提前注册的广播的action
		this.registerReceiver(dynamicReceiver, dynamic_filter);
	}

	/**
	 * 动态广播接收器
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// An order confirmation changes the cart on the server, so the whole list is
				// reloaded from page 1.
				if (intent.getAction().equals(StringsUtils.ORDER_CONFORMED)) {
					onRefresh();
				}
			}
		}
	};

	private void initViews() {
		mListView = (XListView) findViewById(R.id.myst_listview);
		mListView.initListView();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		// The adapter receives mHandler so its item controls can send OP_SELECTED, OP_MINUSE and
		// OP_PLUS back to this activity.
		mAdapter = new ShoppingTroleyAdapter(mContext, mList, mHandler);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		mPageNum = 1;
		// The page number is reset before the request, so a refresh that fails still leaves the
		// next load-more asking for page 2.
		getShoppingTroley(WHAT_GETTROLEYR, mPageNum);
	}

	/**
	 * 发送广播通知购物车改变
	 */
	protected void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction(StringsUtils.TROLEYCHANGED);
		sendBroadcast(intent);
	}

	/**
	 * The server call is made first, but the local count is raised by one at once without waiting
	 * for the server's answer.
	 */
	protected void plusGood(String msgP) {
		Model_GoodInfo mgi = JSON.parseObject(msgP, Model_GoodInfo.class);
		if (mgi != null) {
			doChangeCart(mgi, true);
			String sql = "update cartgood set goodCount=goodCount+1 where shopId=? and goodId=?";
			String[] selectionArgs = { mgi.getShopId(), mgi.getGoodId() };
			CartGoodDao cgd = new CartGoodDao(mContext);
			cgd.startWritableDatabase(false);
			cgd.execSql(sql, selectionArgs);
			cgd.closeDatabase();
		}
	}

	/**
	 * Mirror of plusGood: the server gets delProFromCart with count 1 and the local goodCount is
	 * lowered by one.
	 */
	protected void minuseGood(String msgM) {
		Model_GoodInfo mgi = JSON.parseObject(msgM, Model_GoodInfo.class);
		if (mgi != null) {
			doChangeCart(mgi, false);
			String sql = "update cartgood set goodCount=goodCount-1 where shopId=? and goodId=?";
			String[] selectionArgs = { mgi.getShopId(), mgi.getGoodId() };
			CartGoodDao cgd = new CartGoodDao(mContext);
			cgd.startWritableDatabase(false);
			cgd.execSql(sql, selectionArgs);
			cgd.closeDatabase();
		}
	}

	protected void selectGood(String msgS) {
		Model_GoodInfo mgi = JSON.parseObject(msgS, Model_GoodInfo.class);
		if (mgi != null) {
			// The good's status column holds 1 for selected and 0 for not; only the local table
			// changes, and no server call is made.
			String sql = "update cartgood set status=0 where shopId=? and goodId=?";
			if (mgi.isSelected()) {
				sql = "update cartgood set status=1 where shopId=? and goodId=?";
			}
			String[] selectionArgs = { mgi.getShopId(), mgi.getGoodId() };
			CartGoodDao cgd = new CartGoodDao(mContext);
			cgd.startWritableDatabase(false);
			cgd.execSql(sql, selectionArgs);
			cgd.closeDatabase();
		}
	}

	private void doChangeCart(Model_GoodInfo mgi, boolean isAdd) {
		String url = "/api/client/addProToCart";
		String token = getToken();
		// With no token no request is sent and the user gets no message.
		if (!TrlUtils.isEmptyOrNull(token)) {
			Map<String, String> map = super.insMap();
			map.put("token", token);
			map.put("shopId", mgi.getShopId());
			map.put("proId", mgi.getGoodId());
			map.put("count", "1");
			if (!isAdd) {
				url = "/api/client/delProFromCart";
			}
			// The reply comes back as WHAT_EDITCART; only its code and message are read there.
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_EDITCART, url, map);
		}
	}

	private BaseHandler mHandler = new BaseHandler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETTROLEYR:
					if (msg.obj != null) {
						String respStrG = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrG)) {
							Result<List<CartshopAllBean>> resultG = JSON.parseObject(respStrG,
									new TypeReference<Result<List<CartshopAllBean>>>() {
									});
							// Replies are acted on only when they parse and their token is still
							// valid; a failing code shows the server's message as a toast.
							if (resultG != null && !TrlUtils.isInValidateToken(mContext, resultG)) {
								if (isSuccess(resultG.getCode())) {
									setValues(resultG.getResult(), true);
								} else {
									TrlToast.show(mContext, resultG.getMsg(), true, 1);
								}
							}
						}
					}
					break;
				case WHAT_GETTROLEYM:
					if (msg.obj != null) {
						String respStrM = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrM)) {
							Result<List<CartshopAllBean>> resultM = JSON.parseObject(respStrM,
									new TypeReference<Result<List<CartshopAllBean>>>() {
									});
							if (resultM != null && !TrlUtils.isInValidateToken(mContext, resultM)) {
								if (isSuccess(resultM.getCode())) {
									setValues(resultM.getResult(), false);
								} else {
									TrlToast.show(mContext, resultM.getMsg(), true, 1);
								}
							}
						}
					}
					break;
				case OP_SELECTED:
					if (msg.obj != null) {
						String msgS = msg.obj.toString();
						selectGood(msgS);
					}
					break;
				case OP_MINUSE:
					if (msg.obj != null) {
						String msgM = msg.obj.toString();
						minuseGood(msgM);
					}
					break;
				case OP_PLUS:
					if (msg.obj != null) {
						String msgP = msg.obj.toString();
						plusGood(msgP);
					}
					break;
				case WHAT_EDITCART:
					if (msg.obj != null) {
						String respStrE = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrE)) {
							Result<List<CartshopAllBean>> resultE = JSON.parseObject(respStrE,
									new TypeReference<Result<List<CartshopAllBean>>>() {
									});
							if (resultE != null && !TrlUtils.isInValidateToken(mContext, resultE)) {
								if (isSuccess(resultE.getCode())) {
									// Other screens learn of the change through the TROLEYCHANGED
									// broadcast.
									sendBroadCast();
									LogUtils.v("edit success");
								} else {
									TrlToast.show(mContext, resultE.getMsg(), true, 1);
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

	/**
	 * A refresh replaces mList, while a load-more appends and raises mPageNum; for example, page 2
	 * arriving moves mPageNum from 1 to 2. A null result leaves the list, page number and local
	 * table untouched.
	 */
	protected void setValues(List<CartshopAllBean> result, boolean isRefresh) {
		if (result != null) {
			if (isRefresh) {
				mList.clear();
				mList.addAll(result);
			} else {
				mPageNum++;
				mList.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
			super.measureListSize(mListView, result);
			// The reload listener runs onRefresh, so retrying always starts again from page 1.
			super.setReloadListener(new OnMultClickListener() {
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					onRefresh();
				}
			});
			super.measureNoDateLin(mList);
			doSaveCart(result, isRefresh);
		}
	}

	/**
	 * On refresh every local row is deleted before the new page is inserted, so the table mirrors
	 * page 1 only; load-more pages are added on top. Swapping the delete and the insert would wipe
	 * the page just saved.
	 */
	private void doSaveCart(List<CartshopAllBean> result, boolean isRefresh) {
		CartGoodDao cgd = new CartGoodDao(mContext);
		cgd.startWritableDatabase(false);
		List<CartGood> cartGoodList = TrlUtils.convertCGD(result);
		if (isRefresh) {
			cgd.deleteAll();
		}
		cgd.insertList(cartGoodList);
		cgd.closeDatabase();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced when the page arrives, so the first load-more asks for page 2
		// and a failed one leaves it to the next.
		getShoppingTroley(WHAT_GETTROLEYM, mPageNum + 1);
	}

	private void getShoppingTroley(int what, int pageNum) {
		String url = "/api/client/getMyCart";
		String token = getToken();
		if (!TrlUtils.isEmptyOrNull(token)) {
			Map<String, String> map = super.insMap();
			map.put("token", token);
			// The server's pages are numbered from 1, matching mPageNum.
			map.put("pageNo", String.valueOf(pageNum));
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), what, url, map);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dynamicReceiver); // 取消动态广播
		super.onDestroy(mHandler, this);
	}
}
