/*
 * A shopping-cart bar view. The two-argument constructor inflates shoppingtrolleybar into itself
 * and finds the count text, add button, price text and cart area. Callers set the count as text,
 * read it back as an int, and attach click listeners to the add button and the cart area. Both
 * listener setters take an OnMultClickListener, so a repeat tap within 600 ms of the last handled
 * one is dropped.
 */
package com.galtalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalix.activity.R;

public class ShoppingtrolleyView extends LinearLayout {

    private Context mContext = null;
    private TextView mGoodCountT = null;
    private Button mAddToTrolleyBtn = null;
    private TextView mGoodPriceT = null;
    private RelativeLayout mShoppingTroleyR = null;

    public ShoppingtrolleyView(Context context) {
        super(context);
    }

    public ShoppingtrolleyView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.shoppingtrolleybar, this, true);
        initViews();
    }


    private void initViews() {
        mGoodCountT = (TextView) findViewById(R.id.shoppingtrecountt);
        mAddToTrolleyBtn = (Button) findViewById(R.id.shoppingtreaddtrebtn);
        mGoodPriceT = (TextView) findViewById(R.id.shoppingtrepricett);
        mShoppingTroleyR = (RelativeLayout) findViewById(R.id.shoppingtroleyrel);
    }

    /**
     * set goodTotal
     */
    public void setGoodTotal(String total) {
        mGoodCountT.setText(total);
    }

    /**
     * get total
     */
    public int getGoodTotal() {
        // The text must be a plain integer such as "3"; empty or non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(mGoodCountT.getText().toString());
    }

    /**
     * add Listener
     */
    public void setOnAddListener(OnMultClickListener clickListener) {
        // The button takes an OnMultClickListener, so taps closer than 600 ms apart reach the
        // caller only once.
        mAddToTrolleyBtn.setOnClickListener(clickListener);
    }

    /**
     * troleyListener
     */
    public void setOnClickTroleyListener(OnMultClickListener clickListener) {
        mShoppingTroleyR.setOnClickListener(clickListener);
    }

    public void addGood() {

    }

    public void delGood() {
    }
}
