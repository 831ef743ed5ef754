/*
 * Lets the user book a new shop order or change an existing one. initViews binds the form and sets
 * the submit button's tag to false. initValues then fills the form from an optional "orderinfo"
 * bean and sets that tag to true, and the tag later chooses between the add and change endpoints.
 * The date-time button opens a bottom dialog whose pickers start from the button's text, and a
 * food picker started for a result supplies product ids. doOrder validates the form, copies it
 * into mOm, and editOrder posts it; mHandler handles the reply by showing a toast, broadcasting a
 * user-info change and finishing.
 */
package com.galtalix.activity.shopabout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.model.OrderModel;
import com.galtalix.activity.response.MyOrdersBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.PickDateView;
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

/**
 * 订单预订/修改
 */
@SuppressLint("SimpleDateFormat") public class DoOrderActivity extends BaseActivity {
	private TrlDialog mSelectDateDialog = null;
	private static final int WHAT_EDITORDER = 0;
	private Context mContext = null;
	private EditText mOrderPeopleCountT = null;
	private Button mSelectTimeBtn = null;
	private Button mPickFoodBtn = null;
	private EditText mOrderNameE,mOrderPhoneE,mNoticeE = null;
	private ImageButton mSubmitBtn,mDelBtn = null;
	private TextView mOrderProNm = null;
	/**
	 * Holds the order being sent; editOrder reads every request field from this object, not from
	 * the views.
	 */
	private OrderModel mOm = new OrderModel();
	/**
	 * initDateTimeList fills this with 96 "HH:mm" entries at quarter-hour steps, so an entry's
	 * index is hour * 4 + quarter; getTimeSelected returns an index into it.
	 */
	private List<String> timeList = new ArrayList<String>();
	public static final int STARTRES = 1;
	/**
	 * The food picker's request code is 0, and onActivityResult only accepts that request when it
	 * comes back with result code STARTRES.
	 */
	private static final int STARTREQ = STARTRES - 1;
	/**
	 * Replaced by the "shopcode" extra, and again by an order bean's shop id; it is sent as shopId
	 * only when adding an order.
	 */
	private String mShopId = "1";
	@Override protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initValues, because setValues writes into the bound views and
		// into the submit button's tag.
		super.onCreate(savedInstanceState, this, mHandler, R.layout.editorder);
		mContext = this;
		initViews();
		initValues();
		initDateTimeList();
	}
	private void initValues() {
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
			    // If an "orderinfo" bean is also present, setValues overwrites this with the
			    // bean's shop id.
			    this.mShopId = bundle.getString("shopcode");
				MyOrdersBean mob = (MyOrdersBean)bundle.getSerializable("orderinfo");
				setValues(mob);
			}
		}
	}
	private void setValues(MyOrdersBean mob) {
		if(mob != null){
			this.mShopId = String.valueOf(mob.getShopid());
			mOm.setShopId(mShopId);
			// Marks the form as editing an existing order; doOrder and mHandler read this tag to
			// pick the change endpoint and the success toast.
			mSubmitBtn.setTag(true);
			mOm.setOrderNo(mob.getOrderNo());
			mOm.setComment(mob.getComment());
			mNoticeE.setText(mob.getComment());
			mOm.setName(mob.getUname());
			mOrderNameE.setText(mob.getUname());
			// The bean's time is formatted with the same helper as the button's default text, so
			// showDialog can split it the same way.
			mOm.setoTime(TrlUtils.getFromDateB(mob.getOtime()));
			mSelectTimeBtn.setText(TrlUtils.getFromDateB(mob.getOtime()));
			mOm.setPeopCnt(""+mob.getPeopcnt());
			mOrderPeopleCountT.setText(""+mob.getPeopcnt());
			mOm.setTel(mob.getTel());
			mOrderPhoneE.setText(mob.getTel());
			if(!TrlUtils.isEmptyOrNull(mob.getProNm())){
				mOrderProNm.setText(mob.getProNm());
			}
		}
	}
	private void initViews() { 
		mOrderPeopleCountT = (EditText)findViewById(R.id.editorder_peoplecount);
		mOrderNameE = (EditText)findViewById(R.id.editorder_name);
		mOrderPhoneE = (EditText)findViewById(R.id.editorder_phonenum);
		mNoticeE = (EditText)findViewById(R.id.editorder_notice);
		mSubmitBtn = (ImageButton)findViewById(R.id.editorder_submit);
		// Starts as a new order; only setValues switches it to true.
		mSubmitBtn.setTag(false);
		mDelBtn = (ImageButton)findViewById(R.id.editorder_del);
		mSelectTimeBtn = (Button)findViewById(R.id.editorder_pickdate);
		// showDialog splits this text on a space into a date and a time, so it depends on the
		// helper putting one space between them.
		mSelectTimeBtn.setText(TrlUtils.getFromDateB(new Date()));
		mPickFoodBtn = (Button)findViewById(R.id.editorder_pickfood);
		mOrderProNm = (TextView)findViewById(R.id.editorder_proname);
		setOnClkLis(clkListener, mSubmitBtn,mDelBtn,mSelectTimeBtn,mPickFoodBtn);
	}
	private void initDateTimeList() {
		// Each hour adds four entries; for example, hour 7 gives "07:00", "07:15", "07:30" and
		// "07:45" at indexes 28 to 31, and hours 10 and above are not padded.
		for(int i = 0;i<=23;i++){
            if(i<10){
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":00":String.valueOf(i)+":00");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":15":String.valueOf(i)+":15");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":30":String.valueOf(i)+":30");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":45":String.valueOf(i)+":45");
            }else{
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":00":String.valueOf(i)+":00");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":15":String.valueOf(i)+":15");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":30":String.valueOf(i)+":30");
				timeList.add(i<10?String.valueOf("0"+i==null?"":"0"+i)+":45":String.valueOf(i)+":45");
            }
		}
	}
	private OnMultClickListener clkListener = new OnMultClickListener() {
		@Override public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
				case R.id.editorder_submit:
					doOrder();
					break;
				case R.id.editorder_pickdate:
					showDialog();
					break;
				case R.id.editorder_pickfood:
					// Opens the food list in selection mode for this shop; the chosen items come
					// back in onActivityResult.
					Intent intent = getIntent(mContext, Shop_FoodActivity.class);
					intent.putExtra("selectfood", true);
					intent.putExtra("shopcode", DoOrderActivity.this.mShopId);
					startActivityForResult(intent, STARTREQ);
					break;
				default:
					break;
			}
		}
	};
	protected void doOrder() {
		String count = mOrderPeopleCountT.getText().toString();
		String orderName = mOrderNameE.getText().toString();
		String phoneNum = mOrderPhoneE.getText().toString();
		String orderTime = mSelectTimeBtn.getText().toString();
		String comment = mNoticeE.getText().toString();
		// The checks run in order and stop at the first failure, so only one toast appears; an
		// empty count or a count of zero is rejected before any other field is checked.
		if(TrlUtils.isEmptyOrNull(count)|| Integer.parseInt(count) == 0){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcount), true, 1);
			return;
		} else if(TrlUtils.isEmptyOrNull(orderName)){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputordername), true, 1);
		} else if(TrlUtils.isEmptyOrNull(phoneNum)){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputorderphonenum), true, 1);
		} else if(!TrlUtils.checkEmail(phoneNum)&&!TrlUtils.checkPhone(phoneNum)){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcorrusername), true, 1);
		} else if(TrlUtils.isEmptyOrNull(orderTime)){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputorderdate), true, 1);
		} else if(TrlUtils.isBeforeCurrent(orderTime)){
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputcrorderdate), true, 1);
		} else {
			// Form values are copied into mOm only after every check passes, so a rejected submit
			// leaves mOm unchanged.
			boolean isEdit = (Boolean)mSubmitBtn.getTag();
			mOm.setComment(comment);
			mOm.setName(orderName);
			mOm.setoTime(orderTime);
			mOm.setPeopCnt(count);
			mOm.setTel(phoneNum);
			if(isEdit){
				editOrder(true);
			}else{
				editOrder(false);
			}
		}
	}
	private void editOrder(boolean isEdit) {
		Map<String, String> map = insMap();
		String url = "/api/client/addOrder";
		// A change is identified by orderNo and an add by shopId, and only one of the two keys is
		// sent.
		if(isEdit){
			url = "/api/client/chgOrder";
			map.put("orderNo", mOm.getOrderNo());
		}else{
			map.put("shopId", mShopId);
		}
		String token = getToken();
    	map.put("token", token);
    	map.put("peopCnt", mOm.getPeopCnt());
    	map.put("oTime", mOm.getoTime());
    	map.put("tel", mOm.getTel());
    	map.put("Name", mOm.getName());
    	// Optional fields are sent only when non-empty: the comment, and proId, which is set only
    	// after the food picker returns.
    	if(!TrlUtils.isEmptyOrNull(mOm.getComment())){
        	map.put("comment", mOm.getComment());
    	}
    	LogUtils.v("mOm.getProId() == "+mOm.getProId());
    	if(!TrlUtils.isEmptyOrNull(mOm.getProId())){
			map.put("proId", mOm.getProId());
    	}
		// The reply comes back to mHandler with what set to WHAT_EDITORDER.
		getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(),WHAT_EDITORDER, url, map);
	}
	private void showDialog() {
		// The button text must hold a date and a time separated by a space, because the second
		// part is read without a check.
		String[] dateTimeS = mSelectTimeBtn.getText().toString().split(" ");
		String dateS = dateTimeS[0];
		String timeS = dateTimeS[1];
		// The dialog is built only when none exists; onDismiss clears the field, so the next tap
		// builds a new dialog preset from the current button text.
		if(mSelectDateDialog == null){
			mSelectDateDialog = new TrlDialog(this, getWindowManager(), R.layout.dialog_gettime, R.style.add_dialog_gra, 1f, Gravity.BOTTOM);
			mSelectDateDialog.setCanceledOnTouchOutside(true);
			mSelectDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {mSelectDateDialog = null;}
			});
			mSelectDateDialog.show();
			final PickDateView getDateView = (PickDateView)mSelectDateDialog.findViewById(R.id.pickdateview);
			final PickerView dialog_pickdate = (PickerView) getDateView.findViewById(R.id.dialog_pickdate);
			final PickerView dialog_picktime = (PickerView) getDateView.findViewById(R.id.dialog_picktime);
			// The date offset is used both as the date picker's index and as the day count for
			// afterNDay, and the time index selects the same entry in timeList and in the time
			// picker.
			int dateSelected = getDateSelected(dateS);
			int timeSelected = getTimeSelected(timeS);
			LogUtils.v("dateSelected == " + dateSelected);
			LogUtils.v("timeSelected == " + timeSelected);
			getDateView.setSelectDate(TrlUtils.afterNDay(dateSelected));
			dialog_pickdate.setSelected(dateSelected);
			getDateView.setSelectTime(timeList.get(timeSelected));
			dialog_picktime.setSelected(timeSelected);
			Button selecttimecancel = (Button)mSelectDateDialog.findViewById(R.id.selecttimecancel);
			Button selecttimeconform = (Button)mSelectDateDialog.findViewById(R.id.selecttimeconform);
			selecttimeconform.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// Writes the chosen date and time back in the same "date time" form that
					// showDialog and doOrder read.
					String selectTime = getDateView.getSelectDate()+" "+getDateView.getSelectTime();
					mSelectTimeBtn.setText(selectTime);
					 mSelectDateDialog.dismiss();
				}
			});
			selecttimecancel.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					 if(mSelectDateDialog!=null){
						 mSelectDateDialog.dismiss();
					 }
				}
			});
		}
	}
	private int getDateSelected(String dateStr) {
		LogUtils.v("dateStr == "+dateStr);
		// Today is formatted and parsed back to drop its time of day, so it matches a parsed date
		// at midnight; if dateStr fails to parse, dateS stays the current moment.
		SimpleDateFormat sdfF = new SimpleDateFormat("yyyy-MM-dd");
		Date dateF = new Date();
		try {
			dateF = sdfF.parse(sdfF.format(new Date()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date dateS = new Date();
		if(dateStr!=null){
			try {
				dateS = sdfF.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return TrlUtils.daysBetween(dateF, dateS);
	}
	/**
	 * A null time falls back to the current "HH:mm". Every slot is compared in order, and a later
	 * match overwrites an earlier one: a Compare result of 1 picks the following slot, capped at
	 * index 95, and a result of 0 picks the slot itself. If nothing matches, index 36 is returned,
	 * which is "09:00" in timeList.
	 */
	private int getTimeSelected(String timeStr) {
		if(timeStr == null){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			timeStr = sdf.format(date);
		}
		LogUtils.v("timeStr == "+timeStr);
		int slot = 36;
		String[] timeStrs = timeStr.split(":");
		// Only the hour and minute parts are kept, so any seconds are dropped.
		String currentTime = timeStrs[0]+":"+timeStrs[1];
		for (int i = 0; i < timeList.size(); i++) {
			if(TrlUtils.Compare(currentTime, timeList.get(i))  == 1){
				// the next slot, but never past the last one
				if(i < timeList.size() - 1){
					slot = i+1;
				}else{
					slot = i;
				}
			} else if(TrlUtils.Compare(currentTime, timeList.get(i))  == 0){
				slot = i;
			}
		}
		return slot;
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the food picker's request with result STARTRES is handled; any other result leaves
		// the product as it was.
		if(requestCode == STARTREQ && STARTRES == resultCode){
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					String proId = bundle.getString("foodids");
					StringBuffer sbId = new StringBuffer();
					StringBuffer sbNm = new StringBuffer();
					if(!TrlUtils.isEmptyOrNull(proId)){
						// "foodids" holds comma-separated "id;name" pairs, and its last character
						// is dropped first; for "12;Rice,15;Tea," this gives proId "12,15" and the
						// label "Rice,Tea". An empty or missing value changes nothing.
						String[] proIds = proId.substring(0, (proId.length()-1)).split(",");
						for (String s : proIds) {
							String[] idAndName = s.split(";");
							sbId.append(idAndName[0]+",");
							sbNm.append(idAndName[1]+",");
						}
					// The trailing comma left by the loop is cut here; the ids go into mOm for
					// editOrder, and the names go only to the label.
					proId = sbId.toString().substring(0,(sbId.toString().length()-1));
					String proNm = sbNm.toString().substring(0,(sbNm.toString().length()-1));
					mOm.setProId(proId);
					mOrderProNm.setText(proNm);
					}
				}
			}
		}
	}
	
	private BaseHandler mHandler = new BaseHandler(){
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case WHAT_EDITORDER:
					if(msg.obj!=null){
						String msgStr = msg.obj.toString();
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<String> result = JSON.parseObject(msgStr, new TypeReference<Result<String>>() {});
							if(result != null){
								// A token that isValidateToken rejects skips everything below;
								// otherwise the result code decides between success and failure.
								if(!TrlUtils.isInValidateToken(mContext, result)){
									if(isSuccess(result.getCode())){
										boolean isEdit = (Boolean)mSubmitBtn.getTag();
										if(isEdit){
											TrlToast.show(mContext, getString(R.string.toa_ordereditsuccess), true, 0);
										}else{
											TrlToast.show(mContext, getString(R.string.toa_orderaddsuccess), true, 0);
										}
										Intent intent = new Intent();
										// Sends the StringsUtils.USERINFOCHANGE broadcast before
										// this screen finishes.
										intent.setAction(StringsUtils.USERINFOCHANGE);
										sendBroadcast(intent);
										finish();
									}else{
										// On failure the server's message is shown and the form
										// stays open.
										TrlToast.show(mContext, result.getMsg(), true, 1);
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
}
