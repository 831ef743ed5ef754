/*
 * Shows the user's collections in three tabs, food, shopping and travel, each backed by its own
 * ColFragment kept for the activity's life. A tab tap recolors the three underline images and the
 * button texts, then loadFragMent puts the matching fragment into the container with a flag
 * argument of F, S or T. mType records the tab on screen, so taps on that same tab change nothing.
 */
package com.galtalix.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.view.OnMultClickListener;

public class MyColActivity extends BaseActivity{
	private Button mFoodBtn,mShopBtn,mTurlBtn;
	private ImageView lImage,rImage,mImage;
	private ColFragment mFoodFrag=new ColFragment();
	private ColFragment mShopFrag=new ColFragment();
	private ColFragment mTurlFrag=new ColFragment();
	//0->F(美食),1->S(购物),2->T(旅游)
	private int mType=0;
	private OnMultClickListener clkListener=new OnMultClickListener(){

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.collect_list_meishi:
				// Only the tapped tab gets the accent color #ff6764; the other two images turn
				// grey and their texts black.
				if(mType!=0){
					rImage.setBackgroundColor(Color.parseColor("#999999"));
					mImage.setBackgroundColor(Color.parseColor("#999999"));
					lImage.setBackgroundColor(Color.parseColor("#ff6764"));
					mFoodBtn.setTextColor(Color.parseColor("#ff6764"));
					mShopBtn.setTextColor(Color.parseColor("#000000"));
					mTurlBtn.setTextColor(Color.parseColor("#000000"));
					loadFragMent("F");
					mType=0;
				}	
				break;
			case R.id.collect_list_gouwu:
				if(mType!=1){
					lImage.setBackgroundColor(Color.parseColor("#999999"));
					mImage.setBackgroundColor(Color.parseColor("#ff6764"));
					rImage.setBackgroundColor(Color.parseColor("#999999"));
					mFoodBtn.setTextColor(Color.parseColor("#000000"));
					mShopBtn.setTextColor(Color.parseColor("#ff6764"));
					mTurlBtn.setTextColor(Color.parseColor("#000000"));
					loadFragMent("S");
					mType=1;
				}
				break;
			case R.id.collect_list_lvyou:
				if(mType!=2){
					mImage.setBackgroundColor(Color.parseColor("#999999"));
					lImage.setBackgroundColor(Color.parseColor("#999999"));
					rImage.setBackgroundColor(Color.parseColor("#ff6764"));
					mFoodBtn.setTextColor(Color.parseColor("#000000"));
					mShopBtn.setTextColor(Color.parseColor("#000000"));
					mTurlBtn.setTextColor(Color.parseColor("#ff6764"));
					loadFragMent("T");
					mType=2;
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState,this,null,R.layout.collect_list);
		initViews();
		// Shows the food tab first, matching the initial mType and the layout's default colors.
		loadFragMent("F");
	}
	
	private void initViews(){
		mFoodBtn=(Button) findViewById(R.id.collect_list_meishi);
		mShopBtn=(Button) findViewById(R.id.collect_list_gouwu);
		mTurlBtn=(Button) findViewById(R.id.collect_list_lvyou);
		lImage=(ImageView) findViewById(R.id.collect_list_limg);
		rImage=(ImageView) findViewById(R.id.collect_list_rimg);
		mImage=(ImageView) findViewById(R.id.collect_list_mimg);
		setOnClkLis(clkListener,mFoodBtn,mShopBtn,mTurlBtn);
	}
	
	//将ColFragment加载到activity中
	private void loadFragMent(String flag){
		// Each call builds a fresh Bundle so the fragment's flag always matches the tab being
		// shown.
		if("F".equals(flag)){
			Bundle bundleF=new Bundle();
			bundleF.putString("flag", "F");
			mFoodFrag.setArguments(bundleF);
			// replace takes out whichever tab fragment is in the container and puts this one in
			// its place.
			getFragmentManager().beginTransaction()
			.replace(R.id.colect_list_which_collect_fragment, mFoodFrag)
			.commit();
		}else if("S".equals(flag)){
			Bundle bundleS=new Bundle();
			bundleS.putString("flag", "S");
			mShopFrag.setArguments(bundleS);
			getFragmentManager().beginTransaction()
			.replace(R.id.colect_list_which_collect_fragment, mShopFrag)
			.commit();
		}else{
			Bundle bundleT=new Bundle();
			bundleT.putString("flag", "T");
			mTurlFrag.setArguments(bundleT);
			getFragmentManager().beginTransaction()
			.replace(R.id.colect_list_which_collect_fragment, mTurlFrag)
			.commit();
		}
	}
}
