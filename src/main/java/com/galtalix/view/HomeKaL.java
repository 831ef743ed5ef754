/*
 * A compound view for one shop in a list. The two-argument constructor inflates home_kinda into
 * itself and finds its image and text views, and setValues fills them from a ShopBean. The image
 * is loaded by Picasso from the path that TrlUtils.getPicPath builds. Name and collect count are
 * set only when present, so a reused view keeps its earlier text for a missing field.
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

public class HomeKaL extends LinearLayout {
        private ImageView homeshopka_png;
        private ImageView homeshopka_isnewicon;
        private TextView homeshopka_name;
        private TextView homeshopka_colcount;
        /**
         * Kept from construction so setValues can give Picasso a context.
         */
        private Context mContext=null;

        public HomeKaL(Context context) {
            super(context);

        }

        public HomeKaL(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mContext=context;
            LayoutInflater.from(context).inflate(R.layout.home_kinda, this, true);
            initViews();
        }

    private void initViews(){
        homeshopka_png=(ImageView) findViewById(R.id.homeshopka_png);
        homeshopka_isnewicon=(ImageView) findViewById(R.id.homeshopka_isnewicon);
        homeshopka_name=(TextView) findViewById(R.id.homeshopka_name);
        homeshopka_colcount=(TextView) findViewById(R.id.homeshopka_colcount);
    }

    public void setValues(ShopBean hv){
        if(hv!=null){
            // xq_g shows while the image loads and also stays if the load fails.
            Picasso.with(mContext).
                    load(TrlUtils.getPicPath(hv.getsImgPath())).
                    placeholder(R.drawable.xq_g).
                    error(R.drawable.xq_g).into(homeshopka_png);
            if(!TrlUtils.isEmptyOrNull(hv.getShopNm())){
                homeshopka_name.setText(hv.getShopNm());
            }
            if(!TrlUtils.isNull(hv.getCollectCnt())){
                // intValue plus "" turns the count into a whole-number string, so 12 becomes "12".
                homeshopka_colcount.setText(hv.getCollectCnt().intValue()+"");
            }
        }
    }
}
