/*
 * Lets the user add, edit or delete a review of a shop. initValues reads the intent extras. If an
 * existing MyEvaluateBean was passed, setViews switches to edit mode, filling the bars and text
 * and showing the delete button. Ratings are kept in mRating by onRatingChanged. doSubmit
 * validates the input and posts to the add or change endpoint, and doDel posts to the delete
 * endpoint. Every reply reaches successEdit through mHandler, which toasts the outcome and
 * finishes on success. Shop type "10" enables three extra ratings and a cost field.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.MyEvaluateBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class AddEvaluateActivity extends BaseActivity  implements RatingBar.OnRatingBarChangeListener{
	/**
	 * Request tags: the reply's msg.what picks the success toast in successEdit, and only the edit
	 * and delete tags also set result code 1.
	 */
	private static  final int WHAT_ADDEVA = 0 ;
	private static  final int WHAT_EDITEVA = 1 ;
	private static  final int WHAT_DELEVA = 2 ;
	
    private Context mContext = null;
    private LinearLayout mOtherRatL = null;
    private RatingBar mToatleRat = null;
    private RatingBar mServerRat = null;
    private RatingBar mTeastRat = null;
    private RatingBar mEvameRat = null;
    private EditText mPrice = null;
    private TextView mPriceT = null;
    private EditText mContent = null;
    private ImageButton mSubmitBtn = null;
    private Button mDelBtn = null;
    
    /**
     * Used when no extra is given. Type "10" is the only type that shows and requires the service,
     * taste and environment ratings and sends the cost.
     */
    private String mShopType = "10";
    private String mShopId = "1";
    // 0: overall, 1: service, 2: taste, 3: environment
    private int[] mRating = new int[4];
    private MyEvaluateBean mEvaluateInfo = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.addevaluate);
		mContext = this;
		initViews();
		// initViews must come first, because initValues and setViews write into the views it looks
		// up.
		initValues();
	}

	private void initValues() {
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				String punum = bundle.getString("punum");
				if(punum!=null)mPriceT.setText(punum);
				// Whether this bean is present selects edit mode throughout: the views shown in
				// setViews, the endpoint and keys in doSubmit, and the id in doDel.
				mEvaluateInfo = (MyEvaluateBean) bundle.getSerializable("evaluateinfo");
				// A missing extra falls back to shop type "10" and shop id "1".
				mShopType = bundle.getString("shoptype")==null?"10":bundle.getString("shoptype");
				mShopId = bundle.getString("shopcode")==null?"1":bundle.getString("shopcode");
			}
		}
		setViews();
		
		
	}

	private void setViews() {
		if(mEvaluateInfo!=null){
			// In edit mode the shop type comes from the bean and overrides the shoptype extra. A
			// bean with sTypeId 10 therefore shows the extra ratings whatever the extra said.
			mShopType = String.valueOf(mEvaluateInfo.getsTypeId());
			if(String.valueOf(10).equals(mShopType)){
				mOtherRatL.setVisibility(View.VISIBLE);
			}else{
				mOtherRatL.setVisibility(View.GONE);
			}
			// Values are copied into mRating as well as into the bars, so submitting without
			// touching any bar resends the loaded ratings.
			mRating[0] = mEvaluateInfo.getsGrade();
			mToatleRat.setRating(mRating[0]);
			mRating[1] = mEvaluateInfo.getsService();
			mServerRat.setRating(mRating[1]);
			mRating[3] = mEvaluateInfo.getsEnvironment();
			mEvameRat.setRating(mRating[3]);
			mRating[2] = mEvaluateInfo.getsTaste();
			mTeastRat.setRating(mRating[2]);
			// The cost becomes text by string concatenation; a cost of 0 shows as "0".
			mPrice.setText(""+mEvaluateInfo.getsCost());
			mContent.setText(mEvaluateInfo.getEvaComment());
			mDelBtn.setVisibility(View.VISIBLE);
		}else{
			if(String.valueOf(10).equals(mShopType)){
				mOtherRatL.setVisibility(View.VISIBLE);
			}else{
				mOtherRatL.setVisibility(View.GONE);
			}
			mDelBtn.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		mOtherRatL  = (LinearLayout) findViewById(R.id.othergrade_l);
		mToatleRat = (RatingBar)findViewById(R.id.addevaluate_grade_t);
		mServerRat = (RatingBar) findViewById(R.id.add_gradea_serv);
		mTeastRat = (RatingBar) findViewById(R.id.add_gradeb_teast);
		mEvameRat =  (RatingBar) findViewById(R.id.add_gradec_eva);
		mPrice = (EditText) findViewById(R.id.add_evaluate_price);
		mContent = (EditText) findViewById(R.id.add_evaluate_content);
		mSubmitBtn  = (ImageButton) findViewById(R.id.add_evaluate_commit);
		mDelBtn = (Button) findViewById(R.id.del_evaluate_commit);
		
		mPriceT = (TextView) findViewById(R.id.evaluate_pnumt);
		
		// All four ratings start at 0, which fails the at-least-1 check until the user rates.
		mRating[0] = 0;
		mRating[1] = 0;
		mRating[2] = 0;
		mRating[3] = 0;
		
		// One listener serves all four bars, and onRatingChanged tells them apart by view id.
		mToatleRat.setOnRatingBarChangeListener(this);
		mServerRat.setOnRatingBarChangeListener(this);
		mTeastRat.setOnRatingBarChangeListener(this);
		mEvameRat.setOnRatingBarChangeListener(this);
		
		mSubmitBtn.setOnClickListener(new OnMultClickListener(){
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				doSubmit();
			}});
		
		mDelBtn.setOnClickListener(new OnMultClickListener(){
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				doDel();
			}});
	}

	protected void doDel() {
		Map<String,String> map =insMap();
		if(mEvaluateInfo!=null){
			map.put("id", String.valueOf(mEvaluateInfo.getId()));
			String token = getToken();
			map.put("token", token);
		}
		getApp(mContext).requestPostString(this, null, true,mHandler.getClass().getName(), WHAT_DELEVA, "/api/client/delMyEvals", map);
	
	}

	protected void doSubmit() {
		int what = WHAT_ADDEVA;//0增加评价，1修改评价
		String url = "/api/client/addEvals";
		Map<String,String> map =insMap();
		String evacomment = mContent.getText().toString();
		// The comment must be non-empty and at least 10 characters after trimming. For example, "
		// great  " trims to 5 characters and is rejected with the same toast as an empty comment.
		if(TrlUtils.isEmptyOrNull(evacomment)){
			TrlToast.show(mContext, getString(R.string.other_pinjia_say_others), true, 1);
			return;
		}
		if(evacomment.trim().length()<10){
			TrlToast.show(mContext, getString(R.string.other_pinjia_say_others), true, 1);
			return;
		}
		
		// The two endpoints use different keys. An edit sends id and evaComment, while an add
		// sends shopId and evaluate_info.
		if(mEvaluateInfo!=null){
			what = WHAT_EDITEVA;
			url = "/api/client/chgMyEvals";
			map.put("id", String.valueOf(mEvaluateInfo.getId()));
			map.put("evaComment", evacomment);
		}else{
			map.put("shopId", mShopId);
			map.put("evaluate_info", evacomment);
		}
		
		String price = mPrice.getText().toString();
		// An empty price is kept as an empty string rather than dropped, and it is sent only for
		// shop type "10".
		if(TrlUtils.isEmptyOrNull(price)){
			price = "";
		}
		
		// The overall rating is required for every shop type. It is checked only after the comment
		// has passed.
		if(mRating[0] < 1){
			TrlToast.show(mContext, getString(R.string.toa_inputrating), true, 1);
			return;
		}
		String token = getToken();
		map.put("token", token);
		
		map.put("sGrade", String.valueOf(mRating[0]));
		// For type "10", the first of service, taste or environment that is below 1 stops the
		// submission before any request is sent.
		if(String.valueOf(10).equals(mShopType)){
			if(mRating[1] < 1){
				TrlToast.show(mContext, getString(R.string.toa_inputrating), true, 1);
				return;
			}
			if(mRating[2] < 1){
				TrlToast.show(mContext, getString(R.string.toa_inputrating), true, 1);
				return;
			}
			if(mRating[3] < 1){
				TrlToast.show(mContext, getString(R.string.toa_inputrating), true, 1);
				return;
			}
			
			map.put("sTaste", String.valueOf(mRating[2]));
			map.put("sEnvironment", String.valueOf(mRating[3]));
			map.put("sService", String.valueOf(mRating[1]));
			map.put("sCost", price);
		}
		getApp(mContext).requestPostString(this, null, true,mHandler.getClass().getName(), what, url, map);
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.addevaluate_grade_t:
			// The cast truncates: a bar at 3.5 is stored as 3, and one at 0.5 is stored as 0,
			// which then fails the at-least-1 check.
			mRating[0] = (int)rating;
			break;
		case R.id.add_gradea_serv:
			mRating[1] = (int)rating;
			break;
		case R.id.add_gradeb_teast:
			mRating[2] = (int)rating;
			break;
		case R.id.add_gradec_eva:
			mRating[3] = (int)rating;
			break;
		default:
			break;
		}
	}

    private BaseHandler mHandler = new BaseHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg==null)return;
			// Every reply, whatever its msg.what, goes through successEdit and is parsed as
			// Result<String>.
			successEdit(msg);
		}
	};
	
	protected void successEdit(Message msg) {
		if(msg.obj==null)return;
		String msgStr = msg.obj.toString();
		if(TrlUtils.isEmptyOrNull(msgStr))return;
		Result<String> result = JSON.parseObject(msgStr,
				new TypeReference<Result<String>>(){});
		if(result == null)return;
		// When isInValidateToken reports true, the method returns with no toast and no finish.
		if (TrlUtils.isInValidateToken(mContext, result)) {
			return;
		}
		// On success, the add tag leaves the result unset while edit and delete set result code 1,
		// and the activity finishes in every success case. On failure the server's message is
		// toasted and the screen stays open for another try.
		if(isSuccess(result.getCode())){
			switch (msg.what) {
			case WHAT_ADDEVA:
				TrlToast.show(mContext, getString(R.string.toa_evaluateaddsuccess), true, 0);
				break;
			case WHAT_EDITEVA:
				TrlToast.show(mContext, getString(R.string.toa_evaluateeditsuccess), true, 0);
				setResult(1);
				break;
			case WHAT_DELEVA:
				TrlToast.show(mContext, getString(R.string.toa_evaluatedelsuccess), true, 0);
				setResult(1);
				break;

			default:
				break;
			}
			finish();
		}else{
			TrlToast.show(mContext, result.getMsg(), true, 1);
		}
	}
	
}
