/*
 * Builds and runs the app's home screen: a top bar (city picker, search, profile), three category
 * entries plus help, an ad carousel, and three groups of up to three promoted shops. Each of the
 * three content sections is first drawn from a local cache and then requested from the server.
 * Module tags and ads are cached in SharedPreferences, and promoted shops in a database table.
 * Answers come back to mHandler keyed by a what code, are parsed with fastjson, are stored again
 * and redraw the same views. Clicks open the shop list, shop or coupon details or a link, and
 * pressing back twice within two seconds exits the process.
 */
package com.galtalix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtalix.activity.ab.view.AbSlidingPlayView;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.db.dao.client.ShopSprDao;
import com.galtalix.activity.db.dao.client.ShopSpre;
import com.galtalix.activity.help.ServerListActivity;
import com.galtalix.activity.mine.MyActivity;
import com.galtalix.activity.response.AdinfoBean;
import com.galtalix.activity.response.AdinfoBeans;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.response.ShopBean;
import com.galtalix.activity.response.ShopDetailBean;
import com.galtalix.activity.response.ShoptypeBean;
import com.galtalix.activity.response.ShoptypeResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.search.SearchActivity;
import com.galtalix.activity.search.SelectCityActivity;
import com.galtalix.activity.shopabout.PreDetailActivity;
import com.galtalix.activity.shopabout.ShopInfoDetailActivity;
import com.galtalix.activity.shopabout.ShopListActivity;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.HomeKaL;
import com.galtalix.view.HomeKabL;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The promoted groups map as follows: kla_a to kla_c (HomeKaL) under checkall_kinda show tourism
 * shops (kind 1), klb_* under checkall_kindb show food (kind 2), and klc_* under checkall_kindc
 * show shopping (kind 3). Each "check all" layout carries the same type id tag as mTravelL, mCateL
 * or mShopL respectively. isExit is static, so the double-press window is shared by every instance
 * of this activity.
 */
public class HomePageActivity extends BaseActivity {

    /**
     * 选择城市
     */
    private static final int DOSELECTCITY = 1; 
    
    /**
     * 选择城市返回
     */
    public static final int DOSELECTCITYRES = 2;
    
    /**
     * 获取模块
     */
    private static final int WHAT_GETMODULE = 0;
    
    /**
     * 分割标签
     */
    private static final String TAGSPLIT = ";";
    
    /**
     * 返回广告
     */
    private static final int WHAT_GETHOMEPAGEAD = 1;
    
    /**
     * 返回推广店铺
     */
    private static final int WHAT_GETSPREADINFO = 2;
    
    /**
     * 退出
     */
    private static Boolean isExit = false;
    
    /**
     * 上下文
     */
    private Context mContext = null;
    
    /**
     * 切换城市
     */
    private Button mChangeCityBtn = null;
    
    /**
     * 搜索框
     */
    private Button mSearchBtn = null;
    
    /**
     * 我的资料
     */
    private Button mMineBtn = null;
    
    /**
     * 种类
     */
    private LinearLayout mCateL = null;
    
    /**
     * 商圈
     */
    private LinearLayout mShopL = null;
    
    /**
     * 娱乐
     */
    private LinearLayout mTravelL = null;
    
    /**
     * 帮助
     */
    private LinearLayout mHelpL = null;
    
    /**
     * 广告
     */
    private AbSlidingPlayView mAdsView = null;
    
    /**
     * 显示广告
     */
    private View[] playView = null;

    /**
     * 扩展连接1
     */
    private LinearLayout checkall_kinda = null;
    
    /**
     * 扩展列表1a
     */
    private HomeKaL kla_a = null;
    
    /**
     * 扩展列表1b
     */
    private HomeKaL kla_b = null;
    
    /**
     * 扩展列表1c
     */
    private HomeKaL kla_c = null;
    
    /**
     * 扩展连接2
     */
    private LinearLayout checkall_kindb = null;
    
    /**
     * 扩展便利2a
     */
    private HomeKabL klb_a = null;
    
    /**
     * 扩展便利2b
     */
    private HomeKabL klb_b = null;
    
    /**
     * 扩展便利2c
     */
    private HomeKabL klb_c = null;
    
    /**
     * 扩展连接3
     */
    private LinearLayout checkall_kindc = null;
    
    /**
     * 扩展便利3a
     */
    private HomeKabL klc_a = null;
    
    /**
     * 扩展便利3b
     */
    private HomeKabL klc_b = null;
    
    /**
     * 扩展便利3c
     */
    private HomeKabL klc_c = null;
    
    /**
     * 点击事件
     */
    private OnMultClickListener clkListener = new OnMultClickListener() {

        // The category layouts and "check all" layouts open the shop list with the Integer type id
        // that setTags stored as the view's tag, and the other ids open their own screens. The
        // promoted item views are also registered here by initViews, but their ids reach the
        // default branch; setOnViewItemClk gives them their own listener once data arrives.
        @Override
        public void onMultClick(View v) {
            super.onMultClick(v);

            // 切换城市
            switch (v.getId()) {
                case R.id.home_page_changeCity:
                    Intent changeCityIntent = new Intent(mContext, 
                            SelectCityActivity.class);
                    // Started for result with DOSELECTCITY so that onActivityResult can update the
                    // city label and the promoted shops when the picker answers with
                    // DOSELECTCITYRES.
                    startActivityForResult(changeCityIntent, 
                            DOSELECTCITY);
                    
                    break;
                
                // 搜索点击
                case R.id.home_page_search:
                    Intent searchIntent = new Intent(mContext, SearchActivity.class);
                    startActivity(searchIntent);
                    
                    break;
                    
                // 个人资料
                case R.id.home_page_my:
                    Intent settingIntent = new Intent(mContext, MyActivity.class);
                    startActivity(settingIntent);
                    
                    break;
                case R.id.home_page_travel:
                case R.id.home_page_cate:
                case R.id.home_page_shop:
                case R.id.checkall_kinda:
                case R.id.checkall_kindb:
                case R.id.checkall_kindc:
                    
                    if (v != null) {
                        // The tag must be the Integer set by setTags, or the cast throws
                        // ClassCastException. For example, mShopL tagged 20 opens ShopListActivity
                        // with the extra shoptag "20".
                        jumpToShopList(String.valueOf((Integer) v.getTag()));
                    }
                    
                    break;
                case R.id.home_page_help:
                    Intent helpIntent = new Intent(mContext, ServerListActivity.class);
                    startActivity(helpIntent);
                    
                    break;
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Receives the three server answers, told apart by msg.what, which matches the code each
     * loader passed to requestPostString. Each case parses the body into a fastjson Result
     * wrapper. Only when isSuccess accepts the code and the result is non-null does it store the
     * result and redraw its section.
     */
    private BaseHandler mHandler = new BaseHandler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_GETMODULE:
                        if (msg.obj != null) {
                            String moduleStr = msg.obj.toString();
                            
                            if (!TrlUtils.isEmptyOrNull(moduleStr)) {
                                // The anonymous TypeReference keeps the generic argument, so
                                // fastjson builds the nested ShoptypeResultBean instead of a plain
                                // map.
                                Result<ShoptypeResultBean> rsb = 
                                        JSON.parseObject(moduleStr, 
                                                new TypeReference<Result<ShoptypeResultBean>>() {});
                                
                                if (rsb != null) {
                                    if (isSuccess(rsb.getCode())) {
                                        ShoptypeResultBean sbs = rsb.getResult();

                                        if (sbs != null) {
                                            // 保存到SharedPreference
                                            getApp(mContext).getmPref().put(PrefUtil.MODULE, 
                                                    JSON.toJSONString(sbs));
                                            
                                            setTags(sbs);
                                        }
                                    }
                                    
                                    // Breaking instead of returning lets the trailing log line
                                    // print the raw body for every parsed answer, whether or not
                                    // the code was a success.
                                    break;
                                }
                            }
                            
                            // Reached when the body is empty or parses to null; returning skips
                            // the trailing log line.
                            return;
                        }
                        
                        break;
                
                    case WHAT_GETHOMEPAGEAD:
                        if (msg.obj != null) {
                            String adsStr = msg.obj.toString();

                            if (!TrlUtils.isEmptyOrNull(adsStr)) {
                                Result<AdinfoBeans> rsb = 
                                        JSON.parseObject(adsStr, 
                                                new TypeReference<Result<AdinfoBeans>>() {});
                                
                                if (rsb != null) {
                                    if (isSuccess(rsb.getCode())) {
                                        AdinfoBeans ads = rsb.getResult();
                                        
                                        if (ads != null) {
                                            // 保存到SharedPreference
                                            getApp(mContext).getmPref().put(PrefUtil.ADS, 
                                                    JSON.toJSONString(ads));

                                            // setAds clears the pages that initAds drew from the
                                            // cache and builds new ones from this answer.
                                            setAds(ads);
                                        }
                                    }
                                    
                                    break;
                                }
                            }
                            
                            return;
                        }
                        
                        break;
                        
                    case WHAT_GETSPREADINFO:
                        if (msg.obj != null) {
                            String adsStr = msg.obj.toString();

                            if (!TrlUtils.isEmptyOrNull(adsStr)) {
                                Result<ShopDetailBean> rsdb = 
                                        JSON.parseObject(adsStr, 
                                                new TypeReference<Result<ShopDetailBean>>() {});
                                
                                if (rsdb != null) {
                                    if (isSuccess(rsdb.getCode())) {
                                        ShopDetailBean sdb = 
                                                rsdb.getResult();
                                        
                                        if (sdb != null) {
                                            // Views are redrawn first, and then checkInDb replaces
                                            // the database rows that initSpreadShops reads at the
                                            // next start. Unlike modules and ads, this section is
                                            // not kept in SharedPreferences.
                                            setSpreView(sdb);
                                            checkInDb(sdb);
                                            
                                        }
                                    }
                                    
                                    break;
                                }
                            }
                            
                            return;
                        }
                        
                        break;
                        
                    default:
                        break;
                }
                
                // Logged as a warning for any answer that parsed into a Result and broke out of
                // its case, and for an unknown what with a body. A null msg.obj also breaks out
                // but is not logged.
                if (msg.obj != null) {
                    LogUtils.w(msg.obj.toString());
                }
            }
        }

    };
    
    /**
     * 广告点击
     */
    private OnMultClickListener adListener = new OnMultClickListener() {

        @Override
        public void onMultClick(View v) {
            super.onMultClick(v);

            // 标签格式：类型;店铺id、优惠id或链接
            
            String tag = (String) v.getTag();
            
            LogUtils.v("tag == " + tag);
            
            if (!TrlUtils.isEmptyOrNull(tag)) {
                String[] tagS = tag.split(TAGSPLIT);
                
                // A tag that does not split into exactly two parts is ignored, so a value that
                // itself contains ';' makes the click do nothing.
                if (tagS.length == 2) {
                    if (StringsUtils.PREA.equals(tagS[0])) {
                        String shopId = tagS[1];
                        
                        ShopInfo si = new ShopInfo();
                        // The id must be a decimal integer, or parseInt throws
                        // NumberFormatException. Only the shop id is set on the ShopInfo passed to
                        // the detail screen.
                        si.setShopid(Integer.parseInt(shopId));

                        LogUtils.v("shopId == " + shopId);

                        Intent intent = getIntent(mContext, ShopInfoDetailActivity.class);
                        intent.putExtra("shopinfo", si);
                        startActivity(intent);
                        
                    } else if (StringsUtils.PREB.equals(tagS[0])) {
                        String preId = tagS[1];
                        
                        CouponInfoBean mp = new CouponInfoBean();
                        // Same rule for the coupon id: only the id is filled in, and a non-numeric
                        // value throws NumberFormatException.
                        mp.setId(Integer.parseInt(preId));
                        
                        Intent intent = new Intent(mContext, PreDetailActivity.class);
                        intent.putExtra("preinfo", mp);
                        startActivity(intent);

                        LogUtils.v("preId == " + preId);
                    } else {
                        String url = tagS[1];
                        
                        Intent intent = new Intent();
                        // This string equals Intent.ACTION_VIEW, so the system chooses an app for
                        // the URI. If no app can handle it, startActivity throws
                        // ActivityNotFoundException.
                        intent.setAction("android.intent.action.VIEW");   
                        Uri content_url = Uri.parse(url);   
                        intent.setData(content_url);   
                        startActivity(intent);
                    }
                }
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This BaseActivity overload receives the activity, its handler and the layout. initViews
        // must come after it because it looks views up in that layout.
        super.onCreate(savedInstanceState, this, 
                mHandler, R.layout.home_page);
        
        mContext = this;
        
        // Views are bound before doRequest because every init and set method below writes to these
        // fields and would hit null otherwise.
        initViews();
        
        // 数据获取
        doRequest();
    }

    /**
     * Each loader first draws cached data and then posts a request. The answer arrives later in
     * mHandler and redraws the same views, so the screen shows stale data until then.
     */
    private void doRequest() {
        getModul();
        
        getAds();
        
        getSpreadShop();
    }

    private void getModul() {
        // 先从SharedPreference读取
        initModul();
        
        Map<String, String> map = insMap();
        // The handler's class name and WHAT_GETMODULE are passed with the request; WHAT_GETMODULE
        // is the code that handleMessage switches on for this answer.
        getApp(mContext).requestPostString(this, null, false, 
                mHandler.getClass().getName(), WHAT_GETMODULE, 
                "/api/client/getShopType", map);
    }

    /**
     * 先从SharedPreference读取
     */
    private void initModul() {
        // Without a cached module, the three category buttons and their "check all" links get the
        // default type ids 10, 20 and 30 from setTags(null).
        String deModule = getApp(mContext).getmPref().getString(PrefUtil.MODULE, null);
        if (!TrlUtils.isEmptyOrNull(deModule)) {
            // The cached string was written by handleMessage with JSON.toJSONString, so it parses
            // back into the same bean type.
            ShoptypeResultBean sbs = JSON.parseObject(deModule, ShoptypeResultBean.class);
            
            setTags(sbs);
        } else {
            // 默认值
            setTags(null);
        }
    }

    private void getAds() {
        // 先从SharedPreference读取
        initAds();
        
        Map<String, String> map = insMap();
        getApp(mContext).requestPostString(this, null, 
                false, mHandler.getClass().getName(), 
                WHAT_GETHOMEPAGEAD, "/api/client/getHomePageAD", map);
    }

    /**
     * 先从SharedPreference读取
     */
    private void initAds() {
        // The value was cached by handleMessage under PrefUtil.ADS. A missing or empty value falls
        // back to a single placeholder page.
        String deAds = getApp(mContext).getmPref().getString(PrefUtil.ADS, null);
        if (!TrlUtils.isEmptyOrNull(deAds)) {
            AdinfoBeans ads = JSON.parseObject(deAds, AdinfoBeans.class);
            
            setAds(ads);
        } else {
            // 默认加载广告
            LayoutInflater inflater = LayoutInflater.from(this);
            // This builds the same single default page as setAds(null). The temp1 drawable is
            // shown while loading and on error, and the page is tagged to open the default link
            // through adListener.
            playView = new View[1];
            playView[0] = inflater.inflate(R.layout.adview, null);
            ImageView playImg = (ImageView)playView[0].findViewById(R.id.adimg);
            Picasso.with(mContext).load("default").placeholder(R.drawable.temp1)
            .error(R.drawable.temp1).into(playImg);
            
            playView[0].setTag("3" + TAGSPLIT +  "http://www.travelguide.example");
            playView[0].setOnClickListener(adListener);

            mAdsView.addView(playView[0]);
        }
    }

    private void getSpreadShop() {
        // 先从数据库读取
        initSpreadShops();
        
        Map<String, String> map = insMap();
        // The city id comes from the Domain returned by getDomain.
        String cityId = getCurrentCityId();
        map.put("cityId", cityId);
        
        // Coordinates are added only when isCurrentCity() reports true, so any other chosen city
        // is queried by its id alone.
        if (isCurrentCity()) {
            Domain d = getDomain(mContext);
            map.put("latitude", String.valueOf(d.getLatitude()));
            map.put("longitude", String.valueOf(d.getLongitude()));
        }
        
        getApp(mContext).requestPostString(this, null, 
                true, mHandler.getClass().getName(), 
                WHAT_GETSPREADINFO, "/api/client/getSpreadInfo", map);
    }

    /**
     * Draws the rows saved by checkInDb before the network answers. Type ids 10, 20 and 30 select
     * food, shopping and tourism rows, which go to kinds 2, 3 and 1 of setSpreViewVG.
     */
    private void initSpreadShops() {
        ShopSprDao ssd = new ShopSprDao(this);
        // The DAO must be opened readable before queryList, and it is closed at the end only after
        // all three queries have finished.
        ssd.startReadableDatabase();
        
        String[] argsFood = {String.valueOf(10)};
        String[] argsShop = {String.valueOf(20)};
        String[] argsTour = {String.valueOf(30)};
        
        List<ShopSpre> mListFood = ssd.queryList("sTypeId=?", argsFood);
        List<ShopSpre> mListShop = ssd.queryList("sTypeId=?", argsShop);
        List<ShopSpre> mListTour = ssd.queryList("sTypeId=?", argsTour);
        
        List<ShopBean> mListF = TrlUtils.convertTurnShopList(mListFood);
        setSpreViewVG(2, mListF);
        
        List<ShopBean> mListS = TrlUtils.convertTurnShopList(mListShop);
        setSpreViewVG(3, mListS);
        
        List<ShopBean> mListT = TrlUtils.convertTurnShopList(mListTour);
        setSpreViewVG(1, mListT);
        
        ssd.closeDatabase();
    }

    private String getCurrentCityId() {
        Domain domain = getDomain(mContext);
        
        return String.valueOf(domain.getCityId());
    }

    private void initViews() {
        mChangeCityBtn = (Button) findViewById(R.id.home_page_changeCity);
        mSearchBtn = (Button) findViewById(R.id.home_page_search);
        mMineBtn = (Button) findViewById(R.id.home_page_my);
        mCateL = (LinearLayout) findViewById(R.id.home_page_cate);
        mShopL = (LinearLayout) findViewById(R.id.home_page_shop);
        mTravelL = (LinearLayout) findViewById(R.id.home_page_travel);
        mHelpL = (LinearLayout) findViewById(R.id.home_page_help);
        
        mAdsView = (AbSlidingPlayView) findViewById(R.id.home_adsview);
        // Puts the carousel's page indicator on the right.
        mAdsView.setNavHorizontalGravity(Gravity.RIGHT);
        
        // 推广展示界面
        checkall_kinda = (LinearLayout) findViewById(R.id.checkall_kinda);

        kla_a = (HomeKaL) findViewById(R.id.kla_a);
        kla_b = (HomeKaL) findViewById(R.id.kla_b);
        kla_c = (HomeKaL) findViewById(R.id.kla_c);

        checkall_kindb = (LinearLayout) findViewById(R.id.checkall_kindb);
        klb_a = (HomeKabL) findViewById(R.id.klb_a);
        klb_b = (HomeKabL) findViewById(R.id.klb_b);
        klb_c = (HomeKabL) findViewById(R.id.klb_c);

        checkall_kindc = (LinearLayout) findViewById(R.id.checkall_kindc);
        klc_a = (HomeKabL) findViewById(R.id.klc_a);
        klc_b = (HomeKabL) findViewById(R.id.klc_b);
        klc_c = (HomeKabL) findViewById(R.id.klc_c);
        
        // One listener serves all these views, and clkListener's switch decides by view id.
        setOnClkLis(clkListener, mChangeCityBtn, mSearchBtn, 
                mMineBtn, mCateL, mShopL, mTravelL, 
                mHelpL, checkall_kinda, checkall_kindb, 
                checkall_kindc, kla_a, kla_b, kla_c, klb_a, klb_b, klb_c, 
                klc_a, klc_b, klc_c);
        
        // The label shows the city name from getDomain; onActivityResult updates it after a city
        // change.
        mChangeCityBtn.setText(getCurrentCityName());
    }

    private String getCurrentCityName() {
        Domain domain = getDomain(mContext);
        
        return String.valueOf(domain.getCityNm());
    }
    
    /**
     * tagCode is the type id as text, and ShopListActivity receives it in the extra "shoptag". A
     * null code opens nothing.
     */
    private void jumpToShopList(String tagCode) {
        LogUtils.v("tagCode == " + tagCode);

        if (tagCode != null) {
            Intent modualIntent = new Intent(mContext, ShopListActivity.class);
            modualIntent.putExtra("shoptag", tagCode);

            startActivity(modualIntent);
        }
    }
    
    /**
     * 设置标签
     * 
     * @param sbs
     */
    protected void setTags(final ShoptypeResultBean sbs) {
        // The default ids are 10 for mCateL and checkall_kindb (food), 20 for mShopL and
        // checkall_kindc (shopping), and 30 for mTravelL and checkall_kinda (tourism).
        if (sbs == null) {
            mCateL.setTag(Integer.valueOf(10));
            
            checkall_kindb.setTag(Integer.valueOf(10));
            
            mShopL.setTag(Integer.valueOf(20));
            
            checkall_kindc.setTag(Integer.valueOf(20));
            
            mTravelL.setTag(Integer.valueOf(30));
            
            checkall_kinda.setTag(Integer.valueOf(30));
        } else {
            List<ShoptypeBean> mList = sbs.getList();
            
            // Ids 10 and 20 go to their own button and "check all" link. Any other id, not only
            // 30, goes to travel and checkall_kinda, so with several such entries the last one
            // wins. Entries flagged by TrlUtils.isNull are skipped and leave the earlier tag in
            // place.
            for (ShoptypeBean sb : mList) {
                if (!TrlUtils.isNull(sb.getId())) {
                    if (10 == sb.getId().intValue()) {
                        checkall_kindb.setTag(sb.getId());
                        
                        mCateL.setTag(sb.getId());
                    } else if (20 == sb.getId().intValue()) {
                        checkall_kindc.setTag(sb.getId());
                        
                        mShopL.setTag(sb.getId());
                    } else {
                        checkall_kinda.setTag(sb.getId());
                        
                        mTravelL.setTag(sb.getId());
                    }
                }
            }
        }
    }
    
    /**
     * 展示合作店铺
     * 
     * @param sdb
     */
    protected void setSpreView(final ShopDetailBean sdb) {
        // Each list is applied only if it is non-null, so a missing group keeps what
        // initSpreadShops drew. An empty list hides all three slots of its group.
        if (sdb != null) {
            if (sdb.getFoodlists() != null) {
                setSpreViewVG(2, sdb.getFoodlists());
            }
            
            if (sdb.getShoppinglists() != null) {
                setSpreViewVG(3, sdb.getShoppinglists());
            }
            
            if (sdb.getTourismlists() != null) {
                setSpreViewVG(1, sdb.getTourismlists());
            }
        }
    }

    /**
     * kind selects the group: 2 is klb_* (food), 3 is klc_* (shopping) and 1 is kla_* (tourism).
     * Other kinds and a null list change nothing. The list size decides how many of the three
     * slots are visible; for example, 2 shops show the _a and _b slots and hide _c, while 5 shops
     * show all three and ignore the rest.
     */
    private void setSpreViewVG(final int kind, final List<ShopBean> list) {
        if (list != null) {
            int size = list.size();
            
            switch (kind) {
                case 2:
                    switch (size) {
                        case 0:
                            klb_a.setVisibility(View.GONE);
                            klb_b.setVisibility(View.GONE);
                            klb_c.setVisibility(View.GONE);
                            
                            break;
                            
                        case 1:
                            klb_a.setVisibility(View.VISIBLE);
                            klb_b.setVisibility(View.GONE);
                            klb_c.setVisibility(View.GONE);

                            setOnViewItemClk(klb_a, list.get(0));
                            
                            break;
                            
                        case 2:
                            klb_a.setVisibility(View.VISIBLE);
                            klb_b.setVisibility(View.VISIBLE);
                            klb_c.setVisibility(View.GONE);

                            setOnViewItemClk(klb_a, list.get(0));
                            setOnViewItemClk(klb_b, list.get(1));
                            break;
                            
                        default:
                            klb_a.setVisibility(View.VISIBLE);
                            klb_b.setVisibility(View.VISIBLE);
                            klb_c.setVisibility(View.VISIBLE);

                            setOnViewItemClk(klb_a, list.get(0));
                            setOnViewItemClk(klb_b, list.get(1));
                            setOnViewItemClk(klb_c, list.get(2));
                            break;
                    }
                    
                    break;
                    
                case 3:
                    switch (size) {
                        case 0:
                            klc_a.setVisibility(View.GONE);
                            klc_b.setVisibility(View.GONE);
                            klc_c.setVisibility(View.GONE);
                            
                            break;
                            
                        case 1:
                            klc_a.setVisibility(View.VISIBLE);
                            klc_b.setVisibility(View.GONE);
                            klc_c.setVisibility(View.GONE);
                            
                            setOnViewItemClk(klc_a, list.get(0));

                            break;
                            
                        case 2:
                            klc_a.setVisibility(View.VISIBLE);
                            klc_b.setVisibility(View.VISIBLE);
                            klc_c.setVisibility(View.GONE);
                            
                            setOnViewItemClk(klc_a, list.get(0));
                            setOnViewItemClk(klc_b, list.get(1));
                            break;
                            
                        default:
                            klc_a.setVisibility(View.VISIBLE);
                            klc_b.setVisibility(View.VISIBLE);
                            klc_c.setVisibility(View.VISIBLE);
                            
                            setOnViewItemClk(klc_a, list.get(0));
                            setOnViewItemClk(klc_b, list.get(1));
                            setOnViewItemClk(klc_c, list.get(2));
                            break;
                    }
                    
                    break;
                    
                case 1:
                    switch (size) {
                        case 0:
                            kla_a.setVisibility(View.GONE);
                            kla_b.setVisibility(View.GONE);
                            kla_c.setVisibility(View.GONE);
                            
                            break;
                            
                        case 1:
                            kla_a.setVisibility(View.VISIBLE);
                            kla_b.setVisibility(View.GONE);
                            kla_c.setVisibility(View.GONE); 
                            
                            setOnViewItemClk(kla_a, list.get(0));
                            break;
                            
                        case 2:
                            kla_a.setVisibility(View.VISIBLE);
                            kla_b.setVisibility(View.VISIBLE);
                            kla_c.setVisibility(View.GONE);
                            
                            setOnViewItemClk(kla_a, list.get(0));
                            setOnViewItemClk(kla_b, list.get(1));
                            break;
                            
                        default:
                            kla_a.setVisibility(View.VISIBLE);
                            kla_b.setVisibility(View.VISIBLE);
                            kla_c.setVisibility(View.VISIBLE);
                            
                            kla_a.setValues(list.get(0));
                            kla_b.setValues(list.get(1));
                            kla_c.setValues(list.get(2));
                            
                            setOnViewItemClk(kla_a, list.get(0));
                            setOnViewItemClk(kla_b, list.get(1));
                            setOnViewItemClk(kla_c, list.get(2));
                            break;
                    }
                    
                    break;
                    
                default:
                    break;
            }
        }
    }

    /**
     * Fills the item view from the ShopBean and sets a click that opens ShopInfoDetailActivity.
     * The ShopInfo is built from the bean and the app's getLaKind() value. The listener captures
     * sb, so each redraw replaces it with one bound to the new shop.
     */
    private void setOnViewItemClk(final HomeKabL v, 
            final ShopBean sb) {
        if (v != null && sb != null) {
            v.setValues(sb);
            
            v.setOnClickListener(new OnMultClickListener() {

                @Override
                public void onMultClick(View v) {
                    super.onMultClick(v);
                  
                    ShopInfo si = TrlUtils.convertShopInfoFromSB(
                            getApp(mContext).getLaKind(), sb);
                    
                    Intent intent = getIntent(mContext, ShopInfoDetailActivity.class);
                    intent.putExtra("shopinfo", si);
                    startActivity(intent);
                }
                
            });
        }
    }

    /**
     * Works like the HomeKabL overload above, for the tourism slots, which use the HomeKaL view
     * type.
     */
    private void setOnViewItemClk(final HomeKaL v, 
            final ShopBean sb) {
        if (v != null && sb != null) {
            v.setValues(sb);
            
            v.setOnClickListener(new OnMultClickListener() {

                @Override
                public void onMultClick(View v) {
                    super.onMultClick(v);
                  
                    ShopInfo si = TrlUtils.convertShopInfoFromSB(getApp(mContext).getLaKind(), sb);
                    
                    Intent intent = getIntent(mContext, ShopInfoDetailActivity.class);
                    intent.putExtra("shopinfo", si);
                    startActivity(intent);
                }
                
                
            });
        }
        
    }

    /**
     * Replaces the whole cache: every stored row is deleted, and then food, shopping and tourism
     * rows are inserted in that order. As a result, the next initSpreadShops shows exactly this
     * answer.
     */
    protected void checkInDb(final ShopDetailBean sdb) {
        if (sdb != null) {
            List<ShopSpre> totalList = new ArrayList<ShopSpre>();
            List<ShopSpre> foodList = TrlUtils.convertShopList(sdb.getFoodlists());
            List<ShopSpre> shopList = TrlUtils.convertShopList(sdb.getShoppinglists());
            List<ShopSpre> tourList = TrlUtils.convertShopList(sdb.getTourismlists());
            
            totalList.addAll(foodList);
            totalList.addAll(shopList);
            totalList.addAll(tourList);
            
            // 更新数据库
            ShopSprDao ssd = new ShopSprDao(this);
            ssd.startWritableDatabase(false);
            // Deleting before inserting keeps rows from an earlier city or answer from staying
            // beside the new ones.
            ssd.deleteAll();
            ssd.insertList(totalList);
            ssd.closeDatabase();
        }
    }
    
    /**
     * 设置广告
     * 
     * @param ads
     */
    protected void setAds(final AdinfoBeans ads) {
        // Clearing first lets setAds run more than once (cache, then network) without stacking
        // pages.
        mAdsView.removeAllViews();
        
        LogUtils.v("setAds is called");
        
        LayoutInflater inflater = LayoutInflater.from(this);
        
        // A null bean, a null list and an empty list each produce the same single placeholder
        // page, so the carousel is never left without a page.
        if (ads == null) {
            LogUtils.v("ads is null");
            playView = new View[1];
            playView[0] = inflater.inflate(R.layout.adview, null);
            ImageView playImg = (ImageView)playView[0].findViewById(R.id.adimg);
            Picasso.with(mContext).load("default").placeholder(R.drawable.temp1)
            .error(R.drawable.temp1).into(playImg);
            
            playView[0].setTag("3" + TAGSPLIT + "http://www.travelguide.example");
            
            mAdsView.addView(playView[0]);
            playView[0].setOnClickListener(adListener);
        } else {
            LogUtils.v("ads is not null");
            List<AdinfoBean> adList = ads.getList();
            
            if (adList == null) {
                LogUtils.v("adList is null");
                playView = new View[1];
                playView[0] = inflater.inflate(R.layout.adview, null);
                ImageView playImg = (ImageView)playView[0].findViewById(R.id.adimg);
                Picasso.with(mContext).load("default").placeholder(R.drawable.temp1)
                .error(R.drawable.temp1).into(playImg);
                
                playView[0].setTag("3" + TAGSPLIT + "http://www.travelguide.example");
                
                mAdsView.addView(playView[0]);
                playView[0].setOnClickListener(adListener);
            } else {
                LogUtils.v("adList is not null");
                int length = adList.size();
                LogUtils.v("adList.size() == " + adList.size());
                
                if (length == 0) {
                    playView = new View[1];
                    playView[0] = inflater.inflate(R.layout.adview, null);
                    ImageView playImg = (ImageView)playView[0].findViewById(R.id.adimg);
                    Picasso.with(mContext).load("default").placeholder(R.drawable.temp1)
                    .error(R.drawable.temp1).into(playImg);
                    
                    playView[0].setTag("3" + TAGSPLIT + "http://www.travelguide.example");
                    
                    mAdsView.addView(playView[0]);
                    playView[0].setOnClickListener(adListener);
                } else { 
                    // One page is built per ad, in list order. playView is replaced, so it holds
                    // only the current pages.
                    playView = new View[length];
                    
                    for (int i = 0; i < length; i++) {
                        playView[i] = inflater.inflate(R.layout.adview, null);
                        ImageView playImg = (ImageView)playView[i].findViewById(R.id.adimg);
                        
                        AdinfoBean ab = adList.get(i);
                        String type = ab.getType();
                        // This id text is what adListener later parses with Integer.parseInt. For
                        // example, a shopcouid of 57 gives a tag whose value part is "57".
                        String id = String.valueOf(ab.getShopcouid());
                        String imgPath = ab.getImgpath();
                        
                        if (StringsUtils.PREA.equals(type)) {
                            playView[i].setTag(type + TAGSPLIT + id);
                            
                            Picasso.with(mContext).load(TrlUtils.getPicPath(imgPath)).placeholder(R.drawable.temp1)
                            .error(R.drawable.temp1).into(playImg);
                        } else if (StringsUtils.PREB.equals(type)) {
                            playView[i].setTag(type + TAGSPLIT + id);
                            
                            Picasso.with(mContext).load(TrlUtils.getPicPath(imgPath)).placeholder(R.drawable.temp1)
                            .error(R.drawable.temp1).into(playImg);
                        } else {
                            // For any other type, the imgpath field is stored as the link that
                            // adListener opens, and the image loads the default path with the
                            // temp1 fallback.
                            playView[i].setTag(type + TAGSPLIT + imgPath);
                            
                            Picasso.with(mContext).load("default").placeholder(R.drawable.temp1)
                            .error(R.drawable.temp1).into(playImg);
                        }
                        
                        mAdsView.addView(playView[i]);
                        
                        playView[i].setOnClickListener(adListener);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the city picker is handled. DOSELECTCITYRES refreshes the label and reloads the
        // promoted shops, while category tags and ads are not requested again.
        switch (requestCode) {
            case DOSELECTCITY:
                switch (resultCode) {
                    case DOSELECTCITYRES:
                        LogUtils.v("do refrush date");
                        
                        Domain domain = getDomain(mContext);
                        
                        mChangeCityBtn.setText(domain.getCityNm());
                        
                        // 更新推荐数据
                        getSpreadShop();
                        
                        break;
        
                    default:
                        break;
                }
                
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Every back press goes to exitBy2Click. The method returns false for every key and does not
     * call super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // 是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }
    
    /**
     * 双击退出
     */
    private void exitBy2Click() {
        // The first press sets the static flag, shows a toast and schedules a Timer that clears
        // the flag after 2000 ms. A second press inside that window calls AcxApp.closeAll,
        // finishes this activity and ends the process with System.exit(0).
        if (!isExit) {
            isExit = true;
            
            Toast.makeText(this, getString(R.string.onemorepress), Toast.LENGTH_SHORT).show();
            
            Timer tExit = new Timer();
            
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            AcxApp.closeAll();
            
            finish();
            
            System.exit(0);
        }
    }
}
