/*
 * Base for fragments with a subset of the activity helpers. The two-argument onCreate caches the
 * AcxApp application and registers the given BaseHandler with it. insApp returns that cache or, if
 * it is still empty, fetches the application from the host activity. The token and city helpers
 * read JSON from the application's preferences the same way the activity base does, and the list
 * helpers adjust XListView paging and the nodatel view inside a view the caller supplies.
 */
package com.galtalix.activity.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.model.Model_User;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseFragment extends Fragment {

    /**
     * Filled by onCreate or lazily by insApp; both call getActivity(), so the fragment must be
     * attached to an activity.
     */
    private AcxApp mApplication = null;
    /**
     * Set through setReloadListener and attached to nodatel by measureNoDateLin; null until set.
     */
    private OnClickListener reloadListener = null;

    /**
     * @param savedInstanceState
     * @param mHandler
     * @return void
     * @Description: 进行一些统一的初始化信息的工作
     */
    public void onCreate(Bundle savedInstanceState, BaseHandler mHandler) {
        super.onCreate(savedInstanceState);
        // The host activity's application must be AcxApp, or the cast throws.
        mApplication = (AcxApp) getActivity().getApplication();
        mApplication.RegistHandler(mHandler);
    }

    protected Map<String, String> insMap() {
        return new HashMap<String, String>();
    }

    /**
     * Lets the helpers work even when the framework onCreate was used instead of this overload, as
     * long as the fragment is attached.
     */
    protected AcxApp insApp() {
        if (mApplication == null) {
            mApplication = (AcxApp) getActivity().getApplication();
        }
        return mApplication;
    }

    /**
     * @return String
     * @Title getToken
     * @bref 得到当前用户token
     */
    public String getToken() {
        String token = null;
        // Same parsing as BaseActivity.getSavedUser, but inline. Returns null when there is no stored
        // user.
        String userinfoStr = insApp().getmPref().getString(PrefUtil.USERINFO, null);
        if (!TrlUtils.isEmptyOrNull(userinfoStr)) {
            Model_User mu = JSON.parseObject(userinfoStr, Model_User.class);
            if (mu != null) {
                token = mu.getToken();
            }
        }
        return token;
    }

    /**
     * 获得当前时间的一个时间字符串,中国化的时间
     *
     * @return
     */
    public String getTime() {
        // Unlike the activity version, this format has no seconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * 将View刷新的时间重置
     *
     * @param listView
     * @param list
     */
    protected void measureListSize(XListView listView, List<?> list) {
        // Unlike the activity version, this does not update the refresh time label; load-more is
        // enabled only when the list holds at least PAGENUMA items.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (list != null && list.size() >= StringsUtils.PAGENUMA) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 传入一个onclickListen实现
     *
     * @param reloadlistener
     */
    protected void setReloadListener(OnClickListener reloadlistener) {
        this.reloadListener = reloadlistener;
    }

    /**
     * 一个条目如果没数据显示的效果
     *
     * @param v
     * @param list
     */
    protected void measureNoDateLin(View v, List<?> list) {
        // Looks up nodatel inside v, so v must be the fragment's inflated root or another view
        // that contains that id.
        if (list == null || list.size() == 0) {
            v.findViewById(R.id.nodatel).setVisibility(View.VISIBLE);
            v.findViewById(R.id.nodatel).setOnClickListener(reloadListener);
        } else {
            v.findViewById(R.id.nodatel).setVisibility(View.GONE);
        }
    }

    /**
     * @param mContext
     * @return Domain
     * @Title getDomain
     * @bref 得到当前的城市信息
     */
    protected Domain getDomain(Context mContext) {
        Domain domain = null;
        // Reads preferences through insApp; empty or missing JSON, or JSON that parses to null,
        // yields the fixed fallback city.
        String cityStr = insApp().getmPref().getString(PrefUtil.CURRENTLOCATION, null);
        if (TrlUtils.isEmptyOrNull(cityStr)) {
            domain = new Domain();
            domain.setCityId(101);
            domain.setCityNm("北京");
            domain.setCountryId("1");
            domain.setGroupStr("B");
            domain.setLangId("chi");
            domain.setLatitude(39.906041);
            domain.setLongitude(116.397700);
            domain.setMapCode("010");
        } else {
            domain = JSON.parseObject(cityStr, Domain.class);
            if (domain == null) {
                domain = new Domain();
                domain.setCityId(101);
                domain.setCityNm("北京");
                domain.setCountryId("1");
                domain.setGroupStr("B");
                domain.setLangId("chi");
                domain.setLatitude(39.906041);
                domain.setLongitude(116.397700);
                domain.setMapCode("010");
            }
        }

        return domain;
    }

}
