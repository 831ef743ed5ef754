/*
 * Shows each takeaway cart good as a row with a checkbox, image, name, price and a count with
 * minus and plus buttons. The row's controls change the CartshopproBean in place and report each
 * change to the BaseHandler as a Message whose obj is the string TrlUtils.convertGoodInfo builds
 * from the good and the shop id: what 2 for a pick change, 3 for minus one and 4 for plus one.
 * Because the beans belong to the list passed in, the caller's list holds the new counts and
 * picks.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.CartshopproBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;

import java.util.List;

/**
 * 类名：TroleyGoodAdapter
 * 描述：外卖购物车商品信息
 */
public class TroleyGoodAdapter extends BaseAdapter
{
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<CartshopproBean> mMTGList = null;
    private BaseHandler mHandler = null;
    /**
     * Converted to a decimal string and passed to convertGoodInfo for every message.
     */
    private int mShopId = 0;

    /**
     * 类的构造函数
     * @param context
     * @param mtgList
     * @param handler
     * @param shopid
     */
    public TroleyGoodAdapter(Context context, List<CartshopproBean> mtgList, BaseHandler handler, int shopid)
    {
        mContext = context;
        mMTGList = mtgList;
        mInflater = LayoutInflater.from(context);
        mHandler = handler;
        mShopId = shopid;
    }
    
    public int getCount(){return AdapterUtils.getCount(mMTGList);}
    public Object getItem(int position){return AdapterUtils.getItem(mMTGList, position);}
    public long getItemId(int position){return position;}
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
            convertView = mInflater.inflate(R.layout.shoppingtroleyitem_gooditem, null);
        //商品checkbox
        CheckBox shoppingtroley_check = (CheckBox) convertView.findViewById(R.id.shoppingtroley_check);
        //商品图片
        ImageView shoppingtroley_pic = (ImageView) convertView.findViewById(R.id.shoppingtroley_pic);
        //商品名字
        TextView shoppingtroley_name = (TextView) convertView.findViewById(R.id.shoppingtroley_name);
        //商品价格
        TextView shoppingtroley_price = (TextView) convertView.findViewById(R.id.shoppingtroley_price);
        //商品减号按钮
        Button shoppingtroley_minusbtn = (Button) convertView.findViewById(R.id.shoppingtroley_minusbtn);
        //商品加号按钮
        Button shoppingtroley_addbtn = (Button) convertView.findViewById(R.id.shoppingtroley_addbtn);
        //商品数量
        final TextView shoppingtroley_count = (TextView) convertView.findViewById(R.id.shoppingtroley_count);
        
        // Read straight from the list rather than through getItem, so position must lie within
        // mMTGList.
        final CartshopproBean mtg = mMTGList.get(position);
        if(mtg!=null)
        {
            final Button minBtn = shoppingtroley_minusbtn;
            final TextView countView = shoppingtroley_count;
            final CheckBox checkbox = shoppingtroley_check;
            
            // The row may have shown another good: its pick and, at 0, the disabled minus and
            // checkbox are set from mtg, with the previous good's listener dropped first.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(mtg.isSelected());
            checkbox.setEnabled(mtg.getCount() > 0);
            minBtn.setEnabled(mtg.getCount() > 0);
            shoppingtroley_name.setText(mtg.getProNm());
            shoppingtroley_count.setText(""+mtg.getCount());
            // The yen sign, a space and the price, e.g. "¥ 12.5".
            shoppingtroley_price.setText("\u00A5 " + mtg.getProPrice());
            TrlUtils.loadImg(mContext, TrlUtils.getPicPath(mtg.getpImgPath()), shoppingtroley_pic, TrlUtils.DEFAULTIMGID);
            
            //商品checkbox选中状态变化事件：把商品信息和选中状态传递给处理UI那里
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                // Also fires when the minus or plus handler calls setChecked with a changed value,
                // so those clicks can send a what 2 message before their own what 3 or what 4.
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                	mtg.setSelected(isChecked);
                	String info = TrlUtils.convertGoodInfo(mtg, isChecked, String.valueOf(mShopId));
    				
    				// Message.obtain takes a message from the shared pool; sendMessage queues it,
    				// so the handler processes it from its looper rather than inside this call.
    				Message msg = Message.obtain();
    				msg.what = 2;//外卖下单处理选中购物车商品
    				msg.obj = info;
    				
    				mHandler.sendMessage(msg);
                }
            });
            //商品减号按钮点击事件：把商品数量减一，并把商品数据传递给UI那边判断
            minBtn.setOnClickListener(new OnMultClickListener() {
                @Override
                public void onMultClick(View v)
                {
                    super.onMultClick(v);
                    // The count is read from the displayed text, which shows mtg's count; mtg is
                    // kept in step so a redraw (and the shop's total) shows the new count.
                    int count = Integer.parseInt(countView.getText().toString()) - 1;
                    countView.setText(""+count);
                    mtg.setCount(count);
                    // The list is redrawn after setCount, so rebinding the rows reads the lowered
                    // count.
                    notifyDataSetChanged();
                    // Going from 1 to 0 disables minus so this row cannot take the count below
                    // zero, and unticks and disables the checkbox; the unticking sends a what 2
                    // message with false if the box was ticked.
                    if(count == 0)
                    {
                        minBtn.setEnabled(false);
                        checkbox.setChecked(false);
                        checkbox.setEnabled(false);
                    }
                        
                    // The pick argument is false here whatever the checkbox shows.
                    String info = TrlUtils.convertGoodInfo(mtg, false, String.valueOf(mShopId));
    				
    				Message msg = Message.obtain();
    				msg.what = 3;//外卖下单处理购物车商品数量减一
    				msg.obj = info;
    				
    				mHandler.sendMessage(msg);
                }
            });
            //商品加号按钮点击事件：把商品数量加一，并把商品数据传递给UI那边判断
            shoppingtroley_addbtn.setOnClickListener(new OnMultClickListener() {
                @Override
                public void onMultClick(View v)
                {
                    super.onMultClick(v);
                    int count = Integer.parseInt(countView.getText().toString()) + 1;
                    countView.setText(""+count);
                    mtg.setCount(count);
                    notifyDataSetChanged();
                    // Any count here other than zero, e.g. 0 raised to 1, re-enables minus and the
                    // checkbox and ticks the good, which sends a what 2 message with true first if
                    // the box was unticked.
                    if(count!=0)
                    {
                        minBtn.setEnabled(true);
                        checkbox.setEnabled(true);
                        checkbox.setChecked(true);
                    }
                    
                    String info = TrlUtils.convertGoodInfo(mtg, false, String.valueOf(mShopId));
    				
    				Message msg = Message.obtain();
    				msg.what = 4;//外卖下单处理购物车商品数量加一
    				msg.obj = info;
    				
    				mHandler.sendMessage(msg);
                }
            });
        }

        return convertView;
	}
}
