/*
 * Lists a shop's products in a paged pull-to-refresh list, with two dropdown popups that filter by
 * product kind and choose a sort order. The kinds come from the local PType table, filtered by the
 * app's current language. The sort choices are three fixed codes, "0" to "2". Picking an entry in
 * either popup stores its code in mTypeId or mOrderby, relabels the matching button, and reloads
 * from page 1. doSearch sends those codes with the shop id and page number, and the handler
 * replaces or appends to mList, which GoodAdapter displays. Each popup is nulled when it is
 * dismissed, so the next opening rebuilds it.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.PType;
import com.galtalix.activity.db.dao.client.PTypeDao;
import com.galtalix.activity.model.M_Kind;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.activity.response.SproductResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.GoodAdapter;
import com.galtalix.adapter.OrderAdapter;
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
 *@Description:商品列表
 */
public class Shop_ShoppingActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private Context mContext = null;
	
	private Button mPickKindBtn = null;
	private Button mPickOrderBtn = null;
	private XListView mListView = null;
	
	private PopupWindow mOrderPop = null;
	private List<M_Kind> mOrderList = new ArrayList<M_Kind>();
	private OrderAdapter mPaO = null;
	
	private PopupWindow mKindPop = null;
	private List<M_Kind> mKindList = new ArrayList<M_Kind>();
	private OrderAdapter mPaK = null;
	
	private ArrayList<SproductBean> mList = new ArrayList<SproductBean>();
	private GoodAdapter mAdapter = null;
	
	/**
	 * This 400 is only a default; initViews replaces it with a value derived from the screen
	 * width.
	 */
	private int mPopWindowHeitht = 400;// 筛选窗口的高度
	/**
	 * initValues overwrites this "0" default, with null if the "shopcode" extra is absent.
	 */
	private String mShopId = "0";
	
	private int mPageNum = 1;// 搜索的页码
	/**
	 * "0" means no kind filter: doSearch then leaves pTypeId out of the request.
	 */
	private String mTypeId = "0";// 菜品种类编号
	/**
	 * Holds one of the codes "0", "1" or "2" set up in initOrderPop, and is always sent as
	 * orderby.
	 */
	private String mOrderby = "0";// 排序编号
	
	private static final int WHAT_REFRUSH = 0;
	private static final int WHAT_LOADMORE = 1;
	
	// 控件事件监听
	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.good_pickkind:// 选择菜品类别

				popKindWindow();
				break;
			case R.id.good_pickorder:// 选择菜品排序方式

				popOrderWindow();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.shop_goodlist);
		mContext = this;
		initViews();
		// Running after initViews is harmless here, since only doSearch reads mShopId and it runs
		// next.
		initValues();
		doSearch(WHAT_REFRUSH);
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mShopId = bundle.getString("shopcode");
			}
		}
	}

	private void initViews() {
		mPickKindBtn = (Button) findViewById(R.id.good_pickkind);
		mPickOrderBtn = (Button) findViewById(R.id.good_pickorder);
		mListView = (XListView) findViewById(R.id.good_listview);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The popup height follows the screen width. For example, a width of 1080 gives 1080 * 3 /
		// 4 + 10 = 820 pixels.
		mPopWindowHeitht = metric.widthPixels * 3 / 4 + 10;

		mListView.initListView();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setOnItemClickListener(this);
		mAdapter = new GoodAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		setOnClkLis(clkListener, mPickKindBtn, mPickOrderBtn);

		// Each popup adapter is created once over a field list; the popups refill those lists in
		// place so the adapters see the new rows.
		mPaO = new OrderAdapter(mContext, mOrderList);

		mPaK = new OrderAdapter(mContext, mKindList);
	}

	protected void popKindWindow() {
		// A null popup means it was never built or was dismissed, so it is rebuilt first.
		if (mKindPop == null) {
			initKindPop();
			mKindPop.showAsDropDown(findViewById(R.id.toplayout));
		}
		mKindPop.showAsDropDown(findViewById(R.id.toplayout));
	}

	private void initKindPop() {
		// Kinds are queried again from the database each time the popup is rebuilt.
		final List<M_Kind> kinds = getKindList();
		// 一个自定义的布局，作为显示的内容
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_order, null);
		mKindPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				mPopWindowHeitht, true);
		// 设置弹出窗体的背景
		mKindPop.setBackgroundDrawable(new BitmapDrawable());
		mKindPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mKindList.clear();
				// Nulling the field makes the next popKindWindow build a fresh popup with freshly
				// queried kinds.
				mKindPop = null;
			}
		});
		
		ListView mKindListView = (ListView) view.findViewById(R.id.kindpop_orders);
		
		mKindList.addAll(kinds);
		mKindListView.setAdapter(mPaK);
		mKindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// dismiss() clears mKindList through the listener above, so the lookups below read
				// the final local list kinds, which is not cleared.
				mKindPop.dismiss();
				// The chosen kind code becomes the pTypeId filter in doSearch.
				mTypeId = kinds.get(position).getKindCode();
				mPickKindBtn.setText(kinds.get(position).getKindName());
				// onRefresh resets mPageNum to 1, so the new filter starts from the first page.
				onRefresh();
			}
		});
	}
	
	/**
	 * Opens a readable database, selects the PType rows whose langCd equals the app's language
	 * kind, converts them to M_Kind, and closes the database before returning.
	 */
	private List<M_Kind> getKindList(){
		PTypeDao ptd = new PTypeDao(mContext);
		ptd.startReadableDatabase();
		String selection = "langCd=?";
		String[] selectionArgs = {getApp(mContext).getLaKind()};
		List<PType> ptList = ptd.queryList(selection, selectionArgs);
		List<M_Kind> kindList = TrlUtils.convertKindList(ptList,this);
		ptd.closeDatabase();
		return kindList;
	}

	protected void popOrderWindow() {
		if (mOrderPop == null) {
			initOrderPop();
			mOrderPop.showAsDropDown(findViewById(R.id.toplayout));
		}
		mOrderPop.showAsDropDown(findViewById(R.id.toplayout));
	}

	private void initOrderPop() {
		// This dismiss listener does not clear mOrderList, so it is cleared here to avoid piling
		// up three more rows on each rebuild.
		mOrderList.clear();
		final List<M_Kind> orderChoices = new ArrayList<M_Kind>();
		M_Kind ka = new M_Kind();
		ka.setKindCode("0");
		ka.setKindName(getString(R.string.good_order_a));
		M_Kind kb = new M_Kind();
		kb.setKindCode("1");
		kb.setKindName(getString(R.string.good_order_b));
		M_Kind kc = new M_Kind();
		kc.setKindCode("2");
		kc.setKindName(getString(R.string.good_order_c));
		orderChoices.add(ka);
		orderChoices.add(kb);
		orderChoices.add(kc);
		// 一个自定义的布局，作为显示的内容
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_order, null);
		mOrderPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				mPopWindowHeitht, true);
		// 设置弹出窗体的背景
		mOrderPop.setBackgroundDrawable(new BitmapDrawable());
		mOrderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The popup is rebuilt on the next tap; orderChoices and the labels are recreated
				// each time.
				mOrderPop = null;
			}
		});
		ListView mOrderListView = (ListView) view.findViewById(R.id.kindpop_orders);
		
		mOrderList.addAll(orderChoices);
		mOrderListView.setAdapter(mPaO);
		mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// As with the kind popup, the selection is read from the local orderChoices.
				mOrderPop.dismiss();
				mOrderby = orderChoices.get(position).getKindCode();
				mPickOrderBtn.setText(orderChoices.get(position).getKindName());
				onRefresh();
			}
		});
	}
	
	private void doSearch(int what) {
		Map<String, String> map = insMap();
		// For example, mTypeId "0" sends no pTypeId, while "5" sends pTypeId=5.
		if (!"0".equals(mTypeId)) {
			map.put("pTypeId", mTypeId);
		}
		map.put("orderby", mOrderby);
		map.put("shopId", mShopId);
		
		// A load-more asks for the next page; mPageNum counts it only when it arrives.
		map.put("pageNo", String.valueOf(what == WHAT_LOADMORE ? mPageNum + 1 : mPageNum));
		getApp(mContext).requestPostString(this, null, true,
				mHandler.getClass().getName(), what,
				"/api/client/getMenuList", map);
	}
	
	@Override
	public void onRefresh() {
		mPageNum = 1;
		doSearch(WHAT_REFRUSH);
	}

	@Override
	public void onLoadMore() {
		doSearch(WHAT_LOADMORE);
	}

	/**
	 * Replies are matched by msg.what to the code passed as what in doSearch: WHAT_REFRUSH
	 * replaces the list and WHAT_LOADMORE appends to it. On a failed code the server message is
	 * toasted and the list is left unchanged.
	 */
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
		// Advancing only on success keeps the page requested by the next load-more at mPageNum +
		// 1.
		mPageNum += 1;
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
	}

	// 刷新数据的列表
	protected void refrushListView(List<SproductBean> list) {
		// mList is cleared in place because GoodAdapter holds this same list object.
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
		measureListSize(mListView, list);
		
		// Registers with the base class a reload action that restarts from page 1 through
		// onRefresh.
		setReloadListener(new OnMultClickListener() {
			
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				onRefresh();
			}
		});
		
		// Receives the whole list after the refresh, not just the newly arrived page.
		measureNoDateLin(mList);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表有头部视图，位置需减一
		SproductBean spb = mList.get(position-1);
		if(spb != null){
			Intent intent = getIntent(mContext, GoodInfoAc.class);
			intent.putExtra("shopcode", mShopId);
			// Unlike the menu screen's item tap, this passes isshow as true to GoodInfoAc.
			intent.putExtra("isshow", true);
			intent.putExtra("goodinfo", spb);
			startActivity(intent);
		}
	}
}
