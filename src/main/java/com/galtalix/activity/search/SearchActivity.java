/*
 * Search entry screen: shows hot words and a saved history, and turns typed text into an address
 * search or a shop/goods search. Hot words for the kind given in the "shoptag" extra come first
 * from a per-kind preference cache, and are then replaced and re-cached when the server replies
 * through mHandler. mKind and the isFromList flag decide whether a chosen term is handed back to
 * the caller with SEARCHRESCODE or opens ShopListActivity. Address searches for country id "1" go
 * through PoiSearchAc and come back in onActivityResult. History is kept newest-first in two
 * parallel lists and saved as JSON under HISWORDS.
 */
package com.galtalix.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.response.SearchHis;
import com.galtalix.activity.response.SearchhotwordBean;
import com.galtalix.activity.response.SearchhotwordResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.ShopListActivity;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

	/**
	 * Result code that PoiSearchAc sets when a place was picked; it is public so that class can
	 * use it.
	 */
	public final static int STARTRES = 1;
	/**
	 * Request code for launching PoiSearchAc, checked again in onActivityResult.
	 */
	private final static int STARTREQ = 0;
	/**
	 * Message code for the hot-word reply, matched in mHandler.
	 */
	private final static int WHAT_GETHOT = 0;

	private Context mContext = null;

	private EditText mSearchNameE = null;
	/** 搜索方式view */
	private ViewStub mSearchType = null;
	private Button mClnHisBtn = null;
	private GridView mHotWordGv = null;
	private ListView mHisListView = null;

	/**
	 * Latest text typed into the box, set in onTextChanged and read by the two choice rows.
	 */
	private String mSearchName = null;
	/**
	 * A ViewStub can be inflated only once, so this flag makes later keystrokes reuse mSearchView.
	 */
	private Boolean isFlated = false;
	private View mSearchView = null;

	/**
	 * mHisStrs backs the history adapter; mHisSearchs holds the same entries in the same order
	 * with their type, so one position indexes both.
	 */
	private List<String> mHisStrs = new ArrayList<String>();
	private List<SearchHis> mHisSearchs = new ArrayList<SearchHis>();

	private ArrayAdapter<String> mHisAda = null;

	private List<String> mHotStrs = new ArrayList<String>();
	private ArrayAdapter<String> mHotAda = null;

	/**
	 * Taken from the "shoptag" extra, and 0 when it is absent. Kinds 10, 20 and 30 pick their own
	 * hot-word cache and make searches return to the caller.
	 */
	private int mKind = 0;

	/**
	 * 是否由列表跳转而来
	 */
	private boolean isFromList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mHandler is already set here, because field initializers run when the object is
		// constructed, before onCreate.
		super.onCreate(savedInstanceState, this, mHandler, R.layout.search);

		mContext = this;

		// Must run before any search path reads isFromList.
		isFrom();

		initViews();

		setListeners();

		// Needs initViews first, because setHotView notifies mHotAda.
		initHotContents();

		initHistroys();
	}

	private void isFrom() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isFromList = bundle.getBoolean("isfromlist");
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mSearchNameE = (EditText) findViewById(R.id.search_input);
		mSearchType = (ViewStub) findViewById(R.id.search_which);
		mClnHisBtn = (Button) findViewById(R.id.search_clear);

		mHotWordGv = (GridView) findViewById(R.id.search_hot_search);
		mHotAda = new ArrayAdapter<String>(this, R.layout.hot_search_item,
				R.id.hot_search_item_tv, mHotStrs);
		mHotWordGv.setAdapter(mHotAda);

		mHisListView = (ListView) findViewById(R.id.search_histroy);
		mHisAda = new ArrayAdapter<String>(this, R.layout.histroy_search_item,
				R.id.histroy_search_item_tv, mHisStrs);
		mHisListView.setAdapter(mHisAda);

	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		mClnHisBtn.setOnClickListener(clkListener);
		mHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mHisSearchs is indexed by the list position because it runs in parallel with the
				// displayed mHisStrs.
				SearchHis sh = mHisSearchs.get(position);
				String searchType;
				if (sh != null) {
					searchType = sh.getSearchType();
					if ("ADS".equals(searchType)) {
						Domain d = getDomain(mContext);
						searchAddress(sh.getSearchName(), d.getCountryId());
					} else {
						searchShopGood(sh.getSearchName());
					}

					// finish() does not stop this method, so the tapped entry is still moved to
					// the front and saved; toSearch is false because the search has already
					// started above.
					editHis(sh.getSearchName(), sh.getSearchType(), false, false);
				}
			}

		});
		mHotWordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.v("search by hotword: " + mHotStrs.get(position));

				Intent intent;
				switch (mKind) {
				// Kinds 10, 20 and 30 return the word to the caller with result code 5. Any other
				// kind opens ShopListActivity, unless the shop list opened this screen.
				case 10:
				case 20:
				case 30:
					intent = new Intent();
					intent.putExtra("searchname", mHotStrs.get(position));
					intent.putExtra("shoptag", mKind);
					setResult(ShopListActivity.SEARCHRESCODE, intent);
					finish();
					break;
				default:
					if (isFromList) {// 如果是由列表跳转过来，则直接返回结果不跳转页面
						intent = new Intent();
						intent.putExtra("searchname", mHotStrs.get(position));
						intent.putExtra("shoptag", mKind);
						setResult(ShopListActivity.SEARCHRESCODE, intent);
						finish();
						break;
					}
					Intent intentS = getIntent(mContext, ShopListActivity.class);
					intentS.putExtra("searchname", mHotStrs.get(position));
					intentS.putExtra("shoptag", mKind);
					startActivity(intentS);
					finish();
					break;
				}
			}
		});
		mSearchNameE.addTextChangedListener(this);
	}

	/**
	 * Same routing as a hot-word tap; unlike the default branch of doSearch, this also finishes
	 * after it opens ShopListActivity.
	 */
	protected void searchShopGood(String searchName) {
		LogUtils.v("searchShopGood by " + searchName);
		Intent intent;
		switch (mKind) {
		case 10:
		case 20:
		case 30:
			intent = new Intent();
			intent.putExtra("searchname", searchName);
			intent.putExtra("shoptag", mKind);
			setResult(ShopListActivity.SEARCHRESCODE, intent);
			finish();
			break;
		default:
			if (isFromList) {// 如果是由列表跳转过来，则直接返回结果不跳转页面
				intent = new Intent();
				intent.putExtra("searchname", searchName);
				intent.putExtra("shoptag", mKind);
				setResult(ShopListActivity.SEARCHRESCODE, intent);
				finish();
				break;
			}
			Intent intentS = getIntent(mContext, ShopListActivity.class);
			intentS.putExtra("searchname", searchName);
			intentS.putExtra("shoptag", mKind);
			startActivity(intentS);
			finish();
			break;
		}
	}

	protected void searchAddress(String searchName, String countryId) {
		LogUtils.v("searchName == " + searchName + " countryId == " + countryId);

		// Blank input does nothing: no screen is opened and the caller gets no result.
		if (TrlUtils.isEmptyOrNull(searchName)) {
			return;
		}

		Intent intent;
		// Country "1" opens PoiSearchAc to pick a place; any other country passes the term on as a
		// place search with "searchby" set to true.
		if ("1".equals(countryId)) {
			intent = getIntent(mContext, PoiSearchAc.class);
			intent.putExtra("searchname", searchName);
			startActivityForResult(intent, STARTREQ);
		} else {
			Intent intentS;
			switch (mKind) {
			case 10:
			case 20:
			case 30:
				intentS = new Intent();
				intentS.putExtra("searchname", searchName);
				intentS.putExtra("searchby", true);// 按地点搜索
				intentS.putExtra("shoptag", mKind);
				setResult(ShopListActivity.SEARCHRESCODE, intentS);
				finish();
				break;
			default:
				intent = getIntent(mContext, ShopListActivity.class);
				intent.putExtra("searchname", searchName);
				intent.putExtra("searchby", true);// 按地点搜索
				intent.putExtra("shoptag", mKind);
				startActivity(intent);
				finish();
				break;
			}

		}
	}

	private void initHistroys() {
		String hisStrs = getApp(mContext).getmPref().getString(
				PrefUtil.HISWORDS, null);
		if (TrlUtils.isEmptyOrNull(hisStrs)) {
			return;
		}
		mHisSearchs.clear();
		mHisStrs.clear();
		// Replacing mHisSearchs with the parsed list does not affect mHisAda, which holds
		// mHisStrs; that list is refilled in place instead.
		mHisSearchs = JSON.parseArray(hisStrs, SearchHis.class);
		for (SearchHis sh : mHisSearchs) {
			mHisStrs.add(sh.getSearchName());
		}
		mHisAda.notifyDataSetChanged();
	}

	// 获取热门搜索
	private void initHotContents() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getInt gives 0 when the key is missing, which leaves mKind as "all kinds".
				mKind = bundle.getInt("shoptag");
			}
		}

		// Cached words are shown at once, before the network reply can replace them.
		initOffLine(mKind);

		Map<String, String> map = insMap();
		// Kind 0 sends no sTypeId.
		if (mKind != 0) {
			map.put("sTypeId", String.valueOf(mKind));
		}

		// The reply arrives in mHandler with what equal to WHAT_GETHOT.
		getApp(mContext).requestPostString(this, null, false,
				mHandler.getClass().getName(), WHAT_GETHOT,
				"/api/client/getSeaHotWord", map);
	}

	/**
	 * 加载离线的热门搜索
	 */
	private void initOffLine(int kind) {

		// Starts from the all-kinds cache; kinds 10, 20 and 30 replace it with their own, and any
		// other kind keeps the all-kinds words.
		String hisStrs = getApp(mContext).getmPref().getString(
				PrefUtil.HOTWORDALL, null);
		switch (kind) {
		case 10:
			hisStrs = getApp(mContext).getmPref().getString(PrefUtil.HOTWORDF,
					null);
			break;
		case 20:
			hisStrs = getApp(mContext).getmPref().getString(PrefUtil.HOTWORDS,
					null);
			break;
		case 30:
			hisStrs = getApp(mContext).getmPref().getString(PrefUtil.HOTWORDT,
					null);
			break;
		default:
			break;
		}
		if (TrlUtils.isEmptyOrNull(hisStrs)) {
			return;
		}

		SearchhotwordResultBean srb = JSON.parseObject(hisStrs,
				SearchhotwordResultBean.class);
		if (srb != null) {
			setHotView(srb);
		}
	}

	private void setHotView(SearchhotwordResultBean srb) {
		if (srb == null) {
			return;
		}

		List<SearchhotwordBean> searchHots = srb.getList();
		if (searchHots == null) {
			return;
		}
		// Clearing comes only after a non-null list is found, so a reply with no list keeps the
		// words already shown. Null entries and blank words are skipped.
		mHotStrs.clear();
		for (SearchhotwordBean sb : searchHots) {
			if (sb != null && !TrlUtils.isEmptyOrNull(sb.getsWord())) {
				mHotStrs.add(sb.getsWord());
			}
		}
		mHotAda.notifyDataSetChanged();
	}

	/**
	 * 记录搜索地点
	 * 
	 * @param searchName
	 * @param isDel
	 */
	private void editHis(String searchName, String searchType,
			boolean isDel, boolean toSearch) {
		LogUtils.v("searchName == " + searchName + "searchType == "
				+ searchType);
		// Deleting ignores searchName and wipes memory, the saved preference and the list view.
		if (isDel) {
			mHisStrs.clear();
			mHisSearchs.clear();
			getApp(mContext).getmPref().remove(PrefUtil.HISWORDS);
			mHisAda.notifyDataSetChanged();
		} else {
			if (TrlUtils.isEmptyOrNull(searchName)) {
				return;
			}

			LogUtils.v("mHisStrs.size() == " + mHisStrs.size());

			// With an empty history the entry is added directly and saved.
			if (mHisStrs.size() == 0) {
				mHisStrs.add(searchName);

				SearchHis seaH = new SearchHis();
				seaH.setSearchName(searchName);
				seaH.setSearchType(searchType);

				mHisSearchs.add(seaH);

				getApp(mContext).getmPref().put(PrefUtil.HISWORDS,
						JSON.toJSONString(mHisSearchs));
			} else {
				boolean hasRepat = false;
				// Duplicates are found by exact match here, while repatList compares trimmed text.
				// For example, " tea" with "tea" already saved is no exact match, so addToFront
				// keeps both entries.
				for (String s : mHisStrs) {
					if (s.equals(searchName)) {
						hasRepat = true;
						break;
					}
				}
				if (!hasRepat) {
					addToFront(searchName, searchType);
				} else {
					repatList(searchName, searchType);
				}
				getApp(mContext).getmPref().put(PrefUtil.HISWORDS,
						JSON.toJSONString(mHisSearchs));
			}
			mHisAda.notifyDataSetChanged();

			// toSearch is true only for the two choice rows under the input.
			if (toSearch) {
				doSearch(searchName, searchType);
			}
		}

	}

	/**
	 * 有重复的词，重新排序
	 * 
	 * @param searchName
	 * @param searchType
	 */
	private void repatList(String searchName, String searchType) {
		// The entry at the front stores the trimmed name. Older entries are kept only if they
		// differ from it once trimmed too.
		String s = searchName.trim();

		List<SearchHis> seaList = new ArrayList<SearchHis>();
		List<String> hisList = new ArrayList<String>();

		hisList.add(s);

		SearchHis seaH = new SearchHis();
		seaH.setSearchName(s);
		seaH.setSearchType(searchType);

		seaList.add(seaH);

		// The loop takes its length from mHisSearchs and also indexes mHisStrs, so the two lists
		// must stay the same size.
		int length = mHisSearchs.size();

		for (int i = 0; i < length; i++) {
			// Example: history ["tea", "cake"] and a new search for "cake" give ["cake", "tea"],
			// because the old "cake" matches and is skipped.
			if (!s.equals(mHisStrs.get(i).trim())) {
				seaList.add(mHisSearchs.get(i));
				hisList.add(mHisStrs.get(i));
			}
		}

		mHisSearchs.clear();
		mHisStrs.clear();

		for (SearchHis sh : seaList) {
			mHisSearchs.add(sh);
		}
		for (String sh : hisList) {
			mHisStrs.add(sh);
		}
	}

	/**
	 * 把记录添加进最新的集合中
	 * 
	 * @param searchName
	 * @param searchType
	 */
	private void addToFront(String searchName, String searchType) {

		// Nothing limits the length: each new term makes the history one entry longer. Example:
		// ["tea"] plus "cake" gives ["cake", "tea"].
		List<SearchHis> seaList = new ArrayList<SearchHis>();
		List<String> hisList = new ArrayList<String>();

		hisList.add(searchName);

		SearchHis seaH = new SearchHis();
		seaH.setSearchName(searchName);
		seaH.setSearchType(searchType);

		seaList.add(seaH);

		int length = mHisSearchs.size();

		for (int i = 0; i < length; i++) {
			seaList.add(mHisSearchs.get(i));
			hisList.add(mHisStrs.get(i));
		}

		// The lists are cleared and refilled rather than reassigned, so mHisAda keeps the same
		// mHisStrs object.
		mHisSearchs.clear();
		mHisStrs.clear();

		for (SearchHis sh : seaList) {
			mHisSearchs.add(sh);
		}
		for (String sh : hisList) {
			mHisStrs.add(sh);
		}
	}

	/**
	 * "ADS" sends the term to the address search. Any other type follows the kind and isFromList
	 * rules, but here the default branch opens ShopListActivity without finishing this screen.
	 */
	private void doSearch(String searchName, String searchType) {
		LogUtils.v("searchName == " + searchName + "searchType == "
				+ searchType);

		if ("ADS".equals(searchType)) {
			Domain dom = getDomain(mContext);

			searchAddress(searchName, dom.getCountryId());
		} else {
			LogUtils.v("mKind == " + mKind);
			Intent intent;
			switch (mKind) {
			case 10:
			case 20:
			case 30:
				intent = new Intent();
				intent.putExtra("searchname", searchName);
				intent.putExtra("shoptag", mKind);
				setResult(ShopListActivity.SEARCHRESCODE, intent);
				finish();
				break;
			default:
				LogUtils.v("isFromList == " + isFromList);
				if (isFromList) {// 如果是由列表跳转过来，则直接返回结果不跳转页面
					Intent intentFromList = new Intent();
					intentFromList.putExtra("searchname", searchName);
					intentFromList.putExtra("shoptag", mKind);
					setResult(ShopListActivity.SEARCHRESCODE, intentFromList);
					finish();
				} else {
					Intent intentS = getIntent(mContext,
							ShopListActivity.class);
					intentS.putExtra("searchname", searchName);
					intentS.putExtra("shoptag", mKind);
					startActivity(intentS);
				}

				break;
			}

		}
	}

	/**
	 * Parses the reply into Result<SearchhotwordResultBean>. On success it caches the result JSON
	 * under the key for mKind, using the same key mapping as initOffLine, and then shows the
	 * words. Otherwise the server message is shown as a toast.
	 */
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETHOT:
					if (msg.obj != null) {
						Result<SearchhotwordResultBean> result = JSON
								.parseObject(msg.obj.toString(),
										new TypeReference<Result<SearchhotwordResultBean>>() {
										});
						if (result != null) {
							if (isSuccess(result.getCode())) {
								switch (mKind) {
								case 10:
									getApp(mContext)
											.getmPref()
											.put(PrefUtil.HOTWORDF,
													JSON.toJSONString(result
															.getResult()));
									break;
								case 20:
									getApp(mContext)
											.getmPref()
											.put(PrefUtil.HOTWORDS,
													JSON.toJSONString(result
															.getResult()));
									break;
								case 30:
									getApp(mContext)
											.getmPref()
											.put(PrefUtil.HOTWORDT,
													JSON.toJSONString(result
															.getResult()));
									break;
								default:
									getApp(mContext)
											.getmPref()
											.put(PrefUtil.HOTWORDALL,
													JSON.toJSONString(result
															.getResult()));
									break;
								}
								setHotView(result.getResult());
							} else {
								TrlToast.show(mContext, result.getMsg(), true,
										1);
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

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);

			switch (v.getId()) {
			case R.id.search_clear:
				// With isDel true, the name and type passed here are not used.
				editHis(mSearchName, "ADN", true, false);
				break;
			case R.id.search_in_which_rldd:// 点击的是地点
				// "ADS" marks address entries; it is checked again when history is tapped and in
				// doSearch. "ADN" and any other type lead to a shop/goods search.
				editHis(mSearchName, "ADS", false, true);
				break;
			case R.id.search_in_which_rlsp:// 点击的是商品
				editHis(mSearchName, "ADN", false, true);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The stub is inflated on the first keystroke only; later calls reuse mSearchView.
		if (!isFlated) {
			mSearchView = mSearchType.inflate();
			isFlated = true;
		}

		TextView dd = (TextView) mSearchView
				.findViewById(R.id.search_in_which_contentdd);
		// The text is updated on every change, including deletions, so the rows always quote the
		// current input.
		dd.setText(getString(R.string.search) + "\"" + s + "\""
				+ getString(R.string.aboutaddress));

		mSearchName = s.toString();

		TextView sp = (TextView) mSearchView
				.findViewById(R.id.search_in_which_contentsp);
		sp.setText(getString(R.string.search) + "\"" + s + "\""
				+ getString(R.string.aboutshop));
		RelativeLayout rldd = (RelativeLayout) mSearchView
				.findViewById(R.id.search_in_which_rldd);
		RelativeLayout rlsp = (RelativeLayout) mSearchView
				.findViewById(R.id.search_in_which_rlsp);

		// Both rows are set on every keystroke; each call just replaces the listener with the same
		// one.
		rldd.setOnClickListener(clkListener);
		rlsp.setOnClickListener(clkListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PoiSearchAc has already saved the chosen location in preferences before it returns
		// STARTRES.
		if (requestCode == STARTREQ) {// 搜索地址的请求
			if (STARTRES == resultCode) {

				if (isFromList) {// 如果是由列表跳转而来的点击搜索按钮，则直接返回结果
					Intent intentFromList = new Intent();
					String countryId = getDomain(mContext).getCountryId();
					if ("1".equals(countryId)) {// 如果是中国则主动按商品名搜索,海外则主动按地点搜索
						intentFromList.putExtra("searchby", false);
					} else {
						intentFromList.putExtra("searchby", true);
					}
					intentFromList.putExtra("searchname", "");// 直接按已选位置在地图中定位，故搜索名为空
					setResult(ShopListActivity.SEARCHRESCODE, intentFromList);
					finish();
				} else {
					// Only shoptag is passed, with no search name.
					Intent intentS = getIntent(mContext, ShopListActivity.class);
					intentS.putExtra("shoptag", mKind);
					startActivity(intentS);
					finish();
				}

			}
		}
	}
}
