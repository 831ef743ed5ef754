/*
 * Confirms an order for the cart items of one shop. It reads the shop from a JSON extra on the
 * launching intent and loads that shop's cart rows from the local database into mList. It also
 * fetches the default receiver from the server and lets the user pick a receiver and a pickup
 * date. Every choice is gathered in the shared mOsb bean; conformOrder serializes it and posts it,
 * and mHandler parses each server reply by its WHAT code. A successful order sends two refresh
 * broadcasts and closes the screen.
 */
package com.galtalix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.CartGood;
import com.galtalix.activity.db.dao.client.CartGoodDao;
import com.galtalix.activity.response.CartshopAllBean;
import com.galtalix.activity.response.CartshopproBean;
import com.galtalix.activity.response.OrderShoBean;
import com.galtalix.activity.response.ReceiverBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.ConformOrderAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.PickDateNoTimeView;
import com.galtalix.view.PickerView;
import com.galtalix.view.TrlDialog;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConformOrderAc extends BaseActivity{
	
	private Context mContext=null;
	
	//获取时间的dialog
	private TrlDialog mSelectDateDialog=null;
	
	//添加收货人信息按钮
	private LinearLayout mAddConnL=null;
	private LinearLayout mAddConnBtn=null;
	private LinearLayout mSelectConnL=null;
	private LinearLayout mGotoSelectConnBtn=null;
	private TextView mConnNameT=null,mConnNumT=null;
	
	private Button mSelectTimeBtn=null;
	private ListView mGoodLv=null;
	private TextView mGoodCountT=null,mGoodPriceT=null;
	private Button mConformBtn=null;
	
	/**
	 * Cart items of the current shop; the adapter displays this same list, setList appends to it
	 * and conformOrder reads it to build the order arrays.
	 */
	private List<CartshopproBean> mList=new ArrayList<CartshopproBean>();
	
	private ConformOrderAdapter mConformAda=null;
	
	//跳转到我的联系人页面的请求码
	public static final int START_REQS=0;
	
	/**
	 * Routes every tappable view of the screen; listeners are attached in initViews.
	 */
	private OnMultClickListener clickListener=new OnMultClickListener(){
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.co_addconnlayout:
			case R.id.co_addconnbtn:
				// The add-receiver and change-receiver entries open the same contacts screen with
				// isfromtroley set; the pick comes back through onActivityResult under START_REQS.
				Intent intent=getIntent(mContext, MyConnAc.class);
				intent.putExtra("isfromtroley",true);
				startActivityForResult(intent, START_REQS);
				break;
			case R.id.co_selectconnlayout:
			case R.id.co_gotoselectconn:
				Intent gotoConnIntent=getIntent(mContext, MyConnAc.class);
				gotoConnIntent.putExtra("isfromtroley",true);
				startActivityForResult(gotoConnIntent, START_REQS);
				break;
			case R.id.co_select_gettimebtn:
				showDialog();
				break;
			case R.id.co_conformorder_btn:
				// Asks before submitting; only the dialog's confirm button calls conformOrder and
				// then closes the dialog if it still exists.
				showConformDialog(getString(R.string.conformdoorder), null, new OnMultClickListener(){

					@Override
					public void onMultClick(View v) {
						super.onMultClick(v);
						conformOrder();
						if(mConformDialog!=null){
							mConformDialog.dismiss();
						}
					}	
				});
				break;
			default:
				break;
			}
		}	
	};
	private static final int WHAT_CONFORM=0;
	private static final int WHAT_GETDEFAULT=1;
	/**
	 * Receives the replies of the two POST requests in this class, told apart by msg.what; an
	 * empty or null body is ignored in both branches.
	 */
	private BaseHandler mHandler=new BaseHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				switch (msg.what) {
				case WHAT_GETDEFAULT:
					if(msg.obj!=null){
						String respStrG=msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(respStrG)){
							Result<ReceiverBean> resultG=JSON.parseObject(respStrG,
									new TypeReference<Result<ReceiverBean>>(){});
							if(resultG!=null){
								// Replies that TrlUtils judges to carry an invalid token go no
								// further, so neither success nor error handling runs for them.
								if(!TrlUtils.isInValidateToken(mContext, resultG)){
									if(isSuccess(resultG.getCode())){
										// The default receiver replaces any earlier one, and
										// setConn also copies its id into mOsb so the order can be
										// submitted.
										mRb=resultG.getResult();
										setConn();
									}else{
										TrlToast.show(mContext, resultG.getMsg(), true, 1);
									}
								}
							}
						}
					}
					break;
				case WHAT_CONFORM:
					if(msg.obj!=null){
						String respStrC=msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(respStrC)){
							Result<String> resultC=JSON.parseObject(respStrC,
									new TypeReference<Result<String>>(){});
							if(resultC!=null){
								if(!TrlUtils.isInValidateToken(mContext, resultC)){
									if(isSuccess(resultC.getCode())){
										//发送广播更新订单界面
										Intent intent=new Intent();
										intent.setAction(StringsUtils.ORDER_CONFORMED);
										sendBroadcast(intent);
										//发送广播从购物车中删除已经确认预订的商品
										Intent intentC=new Intent();
										intentC.setAction(StringsUtils.TROLEYCHANGED);
										sendBroadcast(intentC);
										finish();
									}else{
										TrlToast.show(mContext, resultC.getMsg(), true, 1);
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
	/**
	 * Currently chosen receiver; null means none yet, which keeps the add-receiver layout visible.
	 */
	private ReceiverBean mRb=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// initViews must run before initValues, because setList uses the adapter and text views
		// that initViews creates.
		super.onCreate(savedInstanceState,this,mHandler,R.layout.conformorderdetail);
		this.mContext=this;
		initViews();
		initValues();
	}
	@SuppressLint("SimpleDateFormat")
	private void initValues(){
		// The default-receiver request is asynchronous; its result is applied later in mHandler.
		getDefaultConn();
		//设置默认显示时间为当天
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// The order date is filled in only when the button exists, so the button text and mOsb
		// start out with the same day.
		if(mSelectTimeBtn!=null){
			mSelectTimeBtn.setText(sdf.format(date));
			mOsb.setOrdRecDate(sdf.format(date));
		}
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				// The extra holds a serialized CartshopAllBean; only its shopId is used, both in
				// the order and as the query parameter.
				String goodStr=bundle.getString("conformgood");
				CartshopAllBean mt=JSON.parseObject(goodStr, CartshopAllBean.class);
				if(mt!=null){
					mOsb.setShopId(mt.getShopId());
					setList(String.valueOf(mt.getShopId()));
				}
			}
		}
	}
	//获得购物车中该店铺的商品列表
	private void setList(String shopid){
		// Opens a readable connection, copies the rows into mList, then closes it; the totals are
		// computed only after the list is filled.
		CartGoodDao cgd=new CartGoodDao(mContext);
		cgd.startReadableDatabase();
		// Only rows of this shop whose status column is 1 are loaded.
		List<CartGood> cgList=cgd.queryList("shopId=? and status=1",new String[]{shopid});
		List<CartshopproBean> list=TrlUtils.convertCB(cgList);
		mList.addAll(list);
		// Rows are appended to the list the adapter already holds, so one notify call redraws it.
		mConformAda.notifyDataSetChanged();
		cgd.closeDatabase();
		int totalCount=TrlUtils.getTotalCountTry(mList);
		String totalPrice=TrlUtils.getTotalPriceTry(mList);
		mGoodCountT.setText(""+totalCount);
		mGoodPriceT.setText(""+totalPrice);
		// With no items the confirm button stays disabled; a nonzero count leaves it in its layout
		// state.
		if(totalCount==0){
			mConformBtn.setEnabled(false);
		}
	}
	private void getDefaultConn(){
		// Without a stored token no request is sent, so the receiver area stays empty until the
		// user picks one.
		String token=getToken();
		if(!TrlUtils.isEmptyOrNull(token)){
			Map<String,String> map=insMap();
			map.put("token", token);
			// The WHAT_GETDEFAULT code chooses the branch of mHandler that parses this reply.
			getApp(mContext).requestPostString(this,null,true, mHandler.getClass().getName(),
					WHAT_GETDEFAULT, "/api/client/getDefultReceiver", map);
		}
	}
	private void initViews(){
		mAddConnL=(LinearLayout) findViewById(R.id.co_addconnlayout);
		mSelectConnL=(LinearLayout) findViewById(R.id.co_selectconnlayout);
		mAddConnBtn=(LinearLayout) findViewById(R.id.co_addconnbtn);
		mGotoSelectConnBtn=(LinearLayout) findViewById(R.id.co_gotoselectconn);
		mConnNameT=(TextView) findViewById(R.id.co_conn_name);
		mConnNumT=(TextView) findViewById(R.id.co_conn_num);
		mSelectTimeBtn=(Button) findViewById(R.id.co_select_gettimebtn);
		mGoodLv=(ListView) findViewById(R.id.co_goodlistview);
		mGoodCountT=(TextView) findViewById(R.id.co_good_count);
		mGoodPriceT=(TextView) findViewById(R.id.co_good_totalprice);
		mConformBtn=(Button) findViewById(R.id.co_conformorder_btn);
		// The adapter is given mList itself, which later changes only need to be announced to it.
		mConformAda=new ConformOrderAdapter(mContext, mList);
		mGoodLv.setAdapter(mConformAda);
		setOnClkLis(clickListener,mAddConnBtn,mGotoSelectConnBtn,
				mAddConnL,mSelectConnL,mSelectTimeBtn,mConformBtn);
	}
	
	private void showDialog(){
		String dateS=mSelectTimeBtn.getText().toString();
		// A new dialog is built only when none exists; the dismiss listener clears the field, so
		// each later tap builds a fresh dialog.
		if(mSelectDateDialog==null){
			@SuppressWarnings("deprecation")
			WindowManager windowManager=getWindowManager();
			mSelectDateDialog=new TrlDialog(this,windowManager,R.layout.dialog_getdate,R.style.add_dialog_gra, 1.0F, 80);
			mSelectDateDialog.setCanceledOnTouchOutside(true);
			mSelectDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					mSelectDateDialog=null;
				}
			});
			mSelectDateDialog.show();
			final PickDateNoTimeView getDateView=(PickDateNoTimeView) mSelectDateDialog.findViewById(R.id.pickdateview);
			final PickerView dialog_pickdate=(PickerView) getDateView.findViewById(R.id.dialog_pickdate);
			// Day offset of the shown date from today; it is used both as the picker's selected
			// index and as the N passed to TrlUtils.afterNDay.
			int dateSelected= getDateSelected(dateS);
			LogUtils.v("dateSelected == "+dateSelected);
			getDateView.setSelectDate(TrlUtils.afterNDay(dateSelected));
			dialog_pickdate.setSelected(dateSelected);
			Button selecttimecancel = (Button) mSelectDateDialog.findViewById(R.id.selecttimecancel);
			Button selecttimeconform = (Button) mSelectDateDialog.findViewById(R.id.selecttimeconform);
			selecttimeconform.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// On confirm the picked date goes to the button text and to mOsb together,
					// keeping the two in step.
					String selectTime = getDateView.getSelectDate();
					mSelectTimeBtn.setText(selectTime);
					mOsb.setOrdRecDate(selectTime);
					mSelectDateDialog.dismiss();
				} 
			});
			selecttimecancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mSelectDateDialog != null){
						mSelectDateDialog.dismiss();
					}		
				}	
			});
		}
	}
	/**
	 * Order being built; the date, shop id, receiver id and item arrays are written into it from
	 * several places before conformOrder serializes it.
	 */
	private OrderShoBean mOsb=new OrderShoBean();
	protected void conformOrder() {
		int size=mList.size();
		// Parallel arrays index-aligned with mList; for items with proId 5 count 2 and proId 9
		// count 1, proId becomes [5, 9] and count becomes [2, 1].
		int ids[]=new int[size];
        int counts[]=new int[size];
        for(int i=0;i<mList.size();i++){
        	ids[i]=mList.get(i).getProId();
            counts[i]=mList.get(i).getCount();
        }
        mOsb.setCount(counts);
        mOsb.setProId(ids);
        String orderStr=JSON.toJSONString(mOsb);
        String token=getToken();
        // With no token nothing is sent and no message is shown.
        if(!TrlUtils.isEmptyOrNull(token)){
        	if(TrlUtils.isEmptyOrNull(orderStr)){
        		return;
        	}
        	// A null receiver id blocks the request with a toast; setConn fills it once a receiver
        	// exists.
        	if(mOsb.getRecId()==null){
        		TrlToast.show(mContext, getString(R.string.pleaseselectconn), true, 1);
        	}else{
        		Map<String,String> map=insMap();
        		map.put("token", token);
        		map.put("osb", orderStr);
        		getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(),
        				WHAT_CONFORM, "/api/client/addOrderSho", map);
        	}
        }
	}
	
	@SuppressLint("SimpleDateFormat")
	private int getDateSelected(String dateStr){
		LogUtils.v("dateStr == "+dateStr);
		// Today is formatted and parsed back so it carries no time of day, which lets it be
		// compared with the date parsed from the button text.
		SimpleDateFormat sdfF=new SimpleDateFormat("yyyy-MM-dd");
		Date dateF=new Date();	
		try {
			dateF=sdfF.parse(sdfF.format(new Date()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// If dateStr is null or fails to parse, dateS stays at the current moment.
		Date dateS=new Date();if(dateStr!=null){
			try {
				dateS=sdfF.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}	
		return TrlUtils.daysBetween(dateF, dateS);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 under START_REQS is handled, so the contacts screen must finish with
		// that code for a pick to apply.
		if(requestCode==START_REQS&&resultCode==0){
			if(data!=null){
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					String rbStr=bundle.getString("conninfo");
					if(!TrlUtils.isEmptyOrNull(rbStr)){
						mRb =JSON.parseObject(rbStr, ReceiverBean.class);
					}
					// Runs even when conninfo is empty, which redraws the receiver area from the
					// current mRb.
					setConn();
				}
			}
		}
	}

	private void setConn(){
		if(mRb!=null){
			mAddConnL.setVisibility(View.GONE);
			mSelectConnL.setVisibility(View.VISIBLE);
			mConnNameT.setText(TrlUtils.isEmptyOrNull(mRb.getName())?"":mRb.getName());
			mConnNumT.setText(TrlUtils.isEmptyOrNull(mRb.getTelNum())?"":mRb.getTelNum());
			// The receiver id copied here is what conformOrder checks before posting.
			mOsb.setRecId(mRb.getId());
		}else{
			mAddConnL.setVisibility(View.VISIBLE);
			mSelectConnL.setVisibility(View.GONE);
		}
	}
}
