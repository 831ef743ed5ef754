/*
 * Shows one shopping order's details and lets the user delete a finished order. initValues reads
 * the "orderinfo" JSON extra, and getOrderDetail uses its order number and shop id to request the
 * full detail. mHandler parses the reply and hands it to setValues, which fills the text fields
 * and the item list. For status 3 or 4, setValues reveals a delete button that posts a delete
 * request after a confirm dialog. A successful delete reply goes to delSuccess, which returns
 * START_REQ so the order list reloads. Tapping an item opens GoodInfoAc for that product.
 */
package com.galtalix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.CartshopproBean;
import com.galtalix.activity.response.MyOrderDetailBean;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.GoodInfoAc;
import com.galtalix.adapter.ConformOrderAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的商品订单
 */

public class MyShoppingOrderDetailAc extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView mOrderNumT				;
	private TextView mOrderStatusT			;
	private TextView mOrderShopNameT		;
	private TextView mOrder_Conn_NameT		;
	private TextView mOrder_Conn_NumberT	;
	private TextView mOrder_GoodCountT		;
	private TextView mOrder_TotalPriceT		;
	private TextView mOrderDateT			;
	private TextView mPayTypeT				;
	private TextView mOrder_ReceiveDateT	;

	private ListView mOrder_GoodLv			;

	private Context mContext = null;
	
	/**
	 * Holds the items of the order. The adapter created in initViews holds this same list, so
	 * onItemClick can index it by the clicked position.
	 */
	private List<CartshopproBean> mtgList = new ArrayList<CartshopproBean>();
	private ConformOrderAdapter mAda = null;
	/**
	 * Taken from the intent's order in getOrderDetail rather than from the server's detail reply.
	 * It stays 0 if no request was made and is sent as the product screen's shop code.
	 */
	private int mShopId = 0 ;

	/**
	 * These message codes separate the detail reply, parsed as a MyOrderDetailBean, from the
	 * delete reply, whose result is only a String.
	 */
	private static final int WHAT_GETORDERINFO = 0;
	private static final int WHAT_DELORDER = 1;
	
	private ImageButton mDelBtn = null;

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETORDERINFO:
					if (msg.obj != null) {
						String respStrU = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrU)) {
							Result<MyOrderDetailBean> resultU = JSON
									.parseObject(
											respStrU,
											new TypeReference<Result<MyOrderDetailBean>>() {
											});
							if (resultU != null) {
								// An invalid-token reply ends handling at once. Other failures
								// show the server message in a toast.
								if (TrlUtils.isInValidateToken(mContext, resultU)) {
									return ;
								}
								if (isSuccess(resultU.getCode())) {
									setValues(resultU.getResult());
								} else {
									TrlToast.show(mContext, resultU.getMsg(),
											true, 1);
								}
							}
						}
					}
					break;
				case WHAT_DELORDER	:
					if (msg.obj != null) {
						String respStrD = msg.obj.toString();
						if (!TrlUtils.isEmptyOrNull(respStrD)) {
							Result<String> resultD = JSON
									.parseObject(
											respStrD,
											new TypeReference<Result<String>>() {
											});
							if (resultD != null) {
								if (TrlUtils.isInValidateToken(mContext, resultD)) {
									return ;
								}
								// Only a successful delete closes the screen. A failure leaves it
								// open with the toast.
								if (isSuccess(resultD.getCode())) {
									delSuccess();
								} else {
									TrlToast.show(mContext, resultD.getMsg(),
											true, 1);
								}
							}
						}
					}
					break;
				}
			}
		}
	};
	

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler,
				R.layout.shoppingorderdetail);
		mContext = this;
		initViews();
		// initViews must run first so that the adapter and text views exist when the reply reaches
		// setValues.
		initValues();
	};

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String orderInfo = bundle.getString("orderinfo");
				// With no extras, no "orderinfo" or an empty one, nothing is requested and the
				// screen keeps its layout defaults.
				if (!TrlUtils.isEmptyOrNull(orderInfo)) {
					MyOrderDetailBean mt = JSON.parseObject(orderInfo,
							MyOrderDetailBean.class);
					getOrderDetail(mt);
				}
			}
		}
	}

	private void getOrderDetail(MyOrderDetailBean mt) {
		if (mt != null) {
			String orderNum	=	mt.getOrderShNo();
			// Both an order number and a token are required. mShopId is set only when the request
			// is actually sent.
			if (!TrlUtils.isEmptyOrNull(mt.getOrderShNo())) {
				String token = getToken();
				if (!TrlUtils.isEmptyOrNull(token)) {
					mShopId	=	mt.getShopId();
					Map<String, String> map	=	insMap();
					map.put("orderShNo", orderNum);
					map.put("token", token);
					getApp(mContext).requestPostString(this,"",true,mHandler.getClass().getName(), WHAT_GETORDERINFO, "/api/client/getMyOrderShoDetail", map);
				}
			}
		}
	}

	private void initViews() {
		mOrderNumT				= (TextView) findViewById(R.id.sod_ordernum);
		mOrderStatusT			= (TextView) findViewById(R.id.sod_orderstatus);
		mOrderDateT				= (TextView) findViewById(R.id.sod_ordertime);
		mOrderShopNameT			= (TextView) findViewById(R.id.sod_ordershopname);
		mOrder_Conn_NameT		= (TextView) findViewById(R.id.sod_conn_name);
		mOrder_Conn_NumberT		= (TextView) findViewById(R.id.sod_conn_num);
		mPayTypeT				= (TextView) findViewById(R.id.sod_paytype);
		mOrder_ReceiveDateT		= (TextView) findViewById(R.id.sod_receivedate);
		mOrder_GoodCountT		= (TextView) findViewById(R.id.sod_shopcount);
		mOrder_TotalPriceT		= (TextView) findViewById(R.id.sod_totalprice);
		mOrder_GoodLv	= (ListView) findViewById(R.id.sod_orderlist);
		mDelBtn	=	(ImageButton) findViewById(R.id.sod_order_delbtn);
		mAda = new ConformOrderAdapter(mContext, mtgList);
		mOrder_GoodLv.setAdapter(mAda);
		mOrder_GoodLv.setOnItemClickListener(this);
	}

	private void setValues(MyOrderDetailBean mt) {
		if (mt != null) {
			final String orderNum	=	mt.getOrderShNo();
			mOrderNumT.setText(getString(R.string.shoppingorder_num) + orderNum);
			mOrderStatusT.setText(TrlUtils.getShos(mContext, mt.getOsStatus()));
			// Only orders in status 3 or 4 get the button made visible and given a listener. For
			// other statuses it is left as the layout sets it.
			if (mt.getOsStatus() == 3 || mt.getOsStatus() == 4){
				mDelBtn.setVisibility(View.VISIBLE);
				mDelBtn.setOnClickListener(new OnMultClickListener(){
					public void onMultClick(View v) {
						super.onMultClick(v);
						showConformDialog(getString(R.string.conformdel), null, new OnMultClickListener(){
							public void onMultClick(View v) {
								super.onMultClick(v);
								String token = getToken();
								// The dialog closes only after the request is sent. With no token,
								// the tap does nothing and the dialog stays open.
								if (token != null) {
									Map<String, String>	map	=	insMap();
									map.put("orderPNo", orderNum);
									map.put("token", token);
									getApp(mContext).requestPostString(MyShoppingOrderDetailAc.this, null, true, mHandler.getClass().getName(), WHAT_DELORDER, "/api/client/delMyOrderSho",map);
									if (mConformDialog != null) {
										mConformDialog.dismiss();
									}
								}
							};
						});
					};
				});
			}
			mOrderDateT.setText(getString(R.string.shoppingorder_time)+ TrlUtils.getFromDateB(mt.getInsDate()));
			mOrderShopNameT.setText(mt.getShopNm());
			mOrder_Conn_NameT.setText(mt.getRecName());
			mOrder_Conn_NumberT.setText(mt.getRecTelNum());
			// When getFromDateB gives back the string "unknow" for the receive date, the whole
			// line is hidden. Otherwise the date is formatted again for display.
			String dateStr = TrlUtils.getFromDateB(mt.getRecDate());
			if ("unknow".equals(dateStr)) {
				mOrder_ReceiveDateT.setVisibility(View.GONE);
			}else{
				mOrder_ReceiveDateT.setVisibility(View.VISIBLE);
				mOrder_ReceiveDateT.setText(getString(R.string.shoppingorder_receivedate)+ TrlUtils.getFromDateB(mt.getRecDate()));
			}
			mOrder_GoodCountT.setText(getString(R.string.shoppingorder_goodcount)+ mt.getProCnt() + getString(R.string.my_order_percount));
			mOrder_TotalPriceT.setText(getString(R.string.shoppingorder_totalprice) + getString(R.string.my_order_perprice)+ mt.getTotalMoney());
			mPayTypeT.setText(getString(R.string.shoppingorder_paytype)+getString(R.string.shoppingorder_paytypea));
			// Items are appended without clearing, which matches the single detail request made
			// each time the screen is created.
			mtgList.addAll(mt.getList());
			mAda.notifyDataSetChanged();
		}
	}

	protected void delSuccess() {
		// MyShoppingOrderAc reloads its list when it gets this result for a request it started
		// with START_REQ.
		setResult(MyShoppingOrderAc.START_REQ);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.v("position == " + position);
		CartshopproBean cb	=	mtgList.get(position);
		// Builds a minimal product from the order line: the intro is blank, and the id, big image
		// path, name and price are copied, with the price turned into a BigDecimal.
		SproductBean	sb	=	new SproductBean();
		sb.setProIntro("");
		sb.setId(cb.getProId());
		sb.setPimgpathbig(cb.getpImgPath());
		sb.setProNm(cb.getProNm());
		sb.setProprice(new BigDecimal(cb.getProPrice()));
		Intent intent	=	getIntent(mContext, GoodInfoAc.class);
		intent.putExtra("goodinfo", sb);
		intent.putExtra("isshow", true);
		// The shop id travels as a string, e.g. 12 becomes "12". From this screen isshow is always
		// true.
		intent.putExtra("shopcode", String.valueOf(mShopId));
		startActivity(intent);
	}
}
