/*
 * Binds the receiver contacts list in one of two modes chosen at construction. In selection mode
 * the select button is visible, the delete button is hidden and tapping the row selects. Otherwise
 * only the delete and update buttons act. Every action serialises the ReceiverBean to a JSON
 * string and sends it to the BaseHandler: what=2 selects, what=3 deletes and what=4 updates. The
 * handler parses the string back and does the work.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.ReceiverBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class ConnAdapter extends BaseAdapter {

	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ReceiverBean> mConnList = null;
	/**
	 * Fixed for the adapter's lifetime, so every row is bound in the same mode.
	 */
	private boolean isFromTro = false;
	private BaseHandler mHandler = null;
	
	public ConnAdapter(Context context,List<ReceiverBean> connList,boolean isfromtro,BaseHandler handler){
		mContext = context;
		mConnList = connList;
		isFromTro = isfromtro;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return AdapterUtils.getCount(mConnList);
	}

	@Override
	public ReceiverBean getItem(int position) {
		return AdapterUtils.getItem(mConnList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.my_conn_item, null);
		}
		TextView connName = AdapterUtils.getView(convertView, R.id.myconn_item_name);
		TextView connNum = AdapterUtils.getView(convertView, R.id.myconn_item_connnum);
		ImageButton mSelectedBtn = AdapterUtils.getView(convertView, R.id.myconn_item_selectbtn);
		ImageButton mUpdateBtn = AdapterUtils.getView(convertView, R.id.myconn_item_updatebtn);
		ImageButton mDelBtn = AdapterUtils.getView(convertView, R.id.myconn_item_delbtn);
		// Visibility is set on every bind because a recycled row may come from a different bind;
		// only one of select and delete shows at a time.
		if (isFromTro) {
			mSelectedBtn.setVisibility(View.VISIBLE);
			mDelBtn.setVisibility(View.GONE);
		}else{
			mSelectedBtn.setVisibility(View.GONE);
			mDelBtn.setVisibility(View.VISIBLE);
		}
		final ReceiverBean mc = mConnList.get(position);
		// Names and phone numbers that are empty or null show as an empty string, so the row never
		// displays "null".
		if(mc != null){
			connName.setText(TrlUtils.isEmptyOrNull(mc.getName()) ? "" : mc.getName());
			connNum.setText(TrlUtils.isEmptyOrNull(mc.getTelNum()) ? "" : mc.getTelNum());
			mUpdateBtn.setOnClickListener(new OnMultClickListener(){
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					// The bean is sent as a JSON string rather than as the object, so the handler
					// receives a String in msg.obj and must parse it.
					String connStr = JSON.toJSONString(mc);
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = connStr;
					mHandler.sendMessage(msg);
				}
			});
			mDelBtn.setOnClickListener(new OnMultClickListener(){
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					String connStr = JSON.toJSONString(mc);
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = connStr;
					mHandler.sendMessage(msg);
				}
			});
			// The select button and the row tap in selection mode send the same what=2 message, so
			// both paths select the contact in the same way.
			mSelectedBtn.setOnClickListener(new OnMultClickListener(){
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					String connStr = JSON.toJSONString(mc);
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = connStr;
					mHandler.sendMessage(msg);
				}
			});
		}
		// The row-tap listener is set only in selection mode. Because the mode is fixed per
		// adapter, no row outside that mode ever gets one.
		if (isFromTro) {
			convertView.setOnClickListener(new OnMultClickListener(){
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					String connStr = JSON.toJSONString(mc);
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = connStr;
					mHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

}
