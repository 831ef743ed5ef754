/*
 * A compound view for one nearby shop. The two-argument constructor inflates home_kindbc into
 * itself and finds its views, and setValues fills image, name, description and distance from a
 * ShopBean. Unlike HomeKaL, an empty name or description is cleared to "", so a reused view shows
 * no stale text. Distance is shown in metres below 1000 and in kilometres from 1000 up.
 */
package com.galtalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.ShopBean;
import com.galtalix.utils.TrlUtils;
import com.squareup.picasso.Picasso;

public class HomeKabL extends LinearLayout {
    private ImageView homeshopkbc_png;
    private TextView homeshopkbc_shopname;
    private TextView homeshopkbc_shopdesc;
    private TextView homeshopkbc_distance;
    private Context mContext = null;

    public HomeKabL(Context context) {
        super(context);

    }

    public HomeKabL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_kindbc, this, true);
        initViews();
    }

    private void initViews() {
        homeshopkbc_png = (ImageView) findViewById(R.id.homeshopkbc_png);
        homeshopkbc_shopname = (TextView) findViewById(R.id.homeshopkbc_shopname);
        homeshopkbc_shopdesc = (TextView) findViewById(R.id.homeshopkbc_shopdesc);
        homeshopkbc_distance = (TextView) findViewById(R.id.homeshopkbc_distance);
    }

    public void setValues(ShopBean hv) {
        if (hv != null) {
            Picasso.with(mContext).
                    load(TrlUtils.getPicPath(hv.getsImgPath())).
                    placeholder(R.drawable.xq_g).
                    error(R.drawable.xq_g).into(homeshopkbc_png);
            if (!TrlUtils.isEmptyOrNull(hv.getShopNm())) {
                homeshopkbc_shopname.setText(hv.getShopNm());
            } else {
                homeshopkbc_shopname.setText("");
            }
            if (!TrlUtils.isEmptyOrNull(hv.getAdInfo())) {
                homeshopkbc_shopdesc.setText(hv.getAdInfo());
            } else {
                homeshopkbc_shopdesc.setText("");
            }

            // "0m" is kept when the distance string is empty.
            String disStr = "0m";
            String disA = String.valueOf(hv.getDistance());
            if (!TrlUtils.isEmptyOrNull(disA)) {
                float dis = Float.parseFloat(disA);
                // For example, 350 gives "350.0m" because a float prints with a decimal point,
                // while 2500 becomes formatFloat(2.5) followed by "KM".
                if (dis < 1000) {
                    disStr = dis + "m";
                } else {
                    disStr = TrlUtils.formatFloat(dis / 1000) + "KM";
                }
            }
            homeshopkbc_distance.setText(disStr);
        }
    }
}
