/*
 * Abstract base for activities that gathers shared setup and helpers. A subclass calls the
 * four-argument onCreate with itself, its Handler and a layout id. That call inflates the layout,
 * wires an optional back button, and registers the activity and handler with the AcxApp
 * application. The two-argument onDestroy hands the same pair to AcxApp.removeActivity. Between
 * those calls the helpers read the stored user and city as JSON from the application's
 * preferences, show one loading dialog or a confirm dialog, and adjust XListView paging and the
 * empty-data view after each load.
 */
package com.galtalix.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.aboutuser.LoginActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.activity.model.Model_User;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.LoadDialog;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlDialog;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 1.当前Activity的基类
 * <p/>
 * 2.Application的获取
 * <p/>
 * 3.Handler的注册
 * <p/>
 * 4.常用工具的整合
 */
public abstract class BaseActivity extends Activity {

    // 调用时请使用showLoadingDialog(context,text) dismiss时候使用dismissLoadingDialog()
    private LoadDialog mDialog = null; //挂载dialog

    /**
     * Attached to the nodatel view by measureNoDateLin and null until setReloadListener is called,
     * in which case the empty view gets no click action.
     */
    private OnClickListener reloadListener = null;

    /**
     * Holds the confirm dialog while it is shown; its dismiss listener resets this to null, and
     * each showConformDialog call replaces it with a newly built dialog.
     */
    public TrlDialog mConformDialog = null;

    /**
     * Pass the same handler and activity that were given to onCreate so AcxApp can drop both; this
     * is an overload, not an override of onDestroy(), so the system never calls it and a subclass
     * has to.
     */
    protected void onDestroy(Handler mHandler, Activity mContext) {
        super.onDestroy();
        // 将当前的Activity与Handler从框架中删除
        AcxApp.removeActivity(mContext, mHandler);
    }

    /**
     * @param savedInstanceState 获取上一个Activity传入的相关数据
     * @param mContext           获取当前Activity，做Activity移除之用
     * @param mHandler           获取Handler
     * @param layoutid           放置当前的资源ID号
     * @Title onCreate
     * @bref 集合一个Activity需要使用的常用变量，如Application、Handler等至父类
     */
    protected void onCreate(Bundle savedInstanceState, Activity mContext, Handler mHandler, int layoutid) {
        super.onCreate(savedInstanceState);
        // 加载当前自己的布局
        setContentView(layoutid);

        // Looked up only after setContentView, since the content has no views before that; a
        // layout without a backstep view simply gets no back button.
        final View v = findViewById(R.id.backstep);
        if (v != null) {
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mContext.finish();
                }
            });
        }
        // 添加至Application的Activities
        AcxApp.addActivity(mContext);
        // 注册当前Activity的Handler
        getApp(this).RegistHandler(mHandler);
    }

    /**
     * @param context
     * @return
     * @Title getApp
     * @bref 得到当前的Application
     */
    public AcxApp getApp(Context context) {
        // The cast requires context to be an Activity whose Application is AcxApp; anything else
        // throws ClassCastException.
        return (AcxApp) (((Activity) context).getApplication());
    }

    /**
     * 获得当前时间的一个时间字符串,中国化的时间
     *
     * @return
     */
    public String getTime() {
        // Month-day followed by 24-hour time with seconds, used as the XListView refresh label in
        // measureListSize; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * @param context
     * @return void
     * @Title showLoadingDialog
     * @bref 打开等待dialog
     */
    protected void showLoadingDialog(Context context, String text) {
        // Only one loading dialog exists at a time: while one is held the call does nothing, and a
        // new text is ignored, so a changed message needs dismissLoadingDialog first.
        if (mDialog == null) {
            mDialog = new LoadDialog(context, ((Activity) context).getWindowManager(), R.layout.mcbloadingdialog, R.style.load_dialog, 0.5f);
            // A null or empty text leaves whatever the layout's loading_title already shows.
            if (!TrlUtils.isEmptyOrNull(text)) {
                TextView loadTxt = (TextView) mDialog.findViewById(R.id.loading_title);
                loadTxt.setText(text);
            }
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss is what lets the next showLoadingDialog build
                    // a fresh dialog.
                    mDialog = null;
                }
            });
            mDialog.show();

        }
    }

    /**
     * 自定义的确认dialog
     *
     * @param dialogTx
     * @param listener
     * @param clickListener
     */
    public void showConformDialog(String dialogTx, OnClickListener listener, OnClickListener clickListener) {
        // Every call builds a new dialog and stores it in mConformDialog.
        mConformDialog = new TrlDialog(BaseActivity.this, getWindowManager(), R.layout.dialog_conform, R.style.add_dialog_gra, 0.9f, Gravity.CENTER);
        mConformDialog.setCanceledOnTouchOutside(true);
        mConformDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mConformDialog = null;
            }
        });
        mConformDialog.show();
        Button cancelBtn = (Button) mConformDialog.findViewById(R.id.dialog_cancelbtn);
        Button conformBtn = (Button) mConformDialog.findViewById(R.id.dialog_conformbtn);
        TextView dialogCtx = (TextView) mConformDialog.findViewById(R.id.dialog_conformtx);
        // Concatenating with an empty string shows a null message as the text "null" rather than
        // throwing.
        dialogCtx.setText("" + dialogTx);

        // With no cancel listener given, cancel just dismisses the dialog; the confirm listener is
        // used as passed, so a null one leaves the confirm button with no action.
        if (listener == null) {
            listener = new OnMultClickListener() {
                @Override
                public void onMultClick(View v) {
                    super.onMultClick(v);
                    mConformDialog.dismiss();
                }
            };
        }

        cancelBtn.setOnClickListener(listener);
        conformBtn.setOnClickListener(clickListener);
    }

    /**
     * @return void
     * @Title dismissLoadingDialog
     * @bref 解除等待dialog
     */
    protected void dismissLoadingDialog() {
        // Does nothing when no dialog is held or it is already hidden; after a dismiss the
        // listener set in showLoadingDialog clears mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * @Title setOnClkLis
     * @bref 设置View集合的事件点击监听
     */
    protected void setOnClkLis(OnMultClickListener clkListener, View... views) {
        // A null listener, null array or empty argument list returns without touching any view;
        // null entries inside the array are logged and skipped.
        if (clkListener == null || views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                LogUtils.w("view is not null");
                view.setOnClickListener(clkListener);
            } else {
                LogUtils.w("view is null");
            }
        }
    }

    /**
     * 创建一个新的键值对集合
     *
     * @return
     */
    protected Map<String, String> insMap() {
        // A fresh HashMap on each call, so callers fill it without sharing state.
        return new HashMap<String, String>();
    }

    /**
     * 返回码为0时表示成功
     *
     * @param code
     * @return
     */
    public boolean isSuccess(String code) {
        // Only the exact string "0" counts; null, "00" or " 0" all give false.
        return "0".equals(code);
    }

    /**
     * @param context
     * @param classname
     * @return Intent
     * @Title getIntent
     * @bref 得到一个新的Intent的取得，详看实现
     */
    public static Intent getIntent(Context context, Class<?> classname) {
        // A null context is only logged; the Intent is still built and returned.
        if (context == null) {
            LogUtils.w("context is null whether forget to init value");
        }
        return new Intent(context, classname);
    }

    /**
     * 得到当前保存的用户信息
     *
     * @return
     */
    public Model_User getSavedUser() {
        Model_User users = null;
        // Reads the USERINFO preference on every call and parses it with fastjson; an absent or
        // empty value returns null instead of a user.
        String userinfoStr = getApp(this).getmPref().getString(PrefUtil.USERINFO, null);
        if (!TrlUtils.isEmptyOrNull(userinfoStr)) {
            users = JSON.parseObject(userinfoStr, Model_User.class);
        }
        return users;
    }

    /**
     * 得到当前用户的token
     *
     * @return
     */
    public String getToken() {
        String token = null;
        // Each call re-reads and re-parses the stored user; the result is null when no user is
        // saved.
        Model_User mu = getSavedUser();
        if (mu != null) {
            token = mu.getToken();
        }
        return token;
    }

    /**
     * 得到当前用户的类型
     *
     * @return
     */
    public String getUserType() {
        String userType = null;
        Model_User mu = getSavedUser();
        if (mu != null) {
            userType = mu.getUserType();
        }
        return userType;
    }

    /**
     * 如果当前的Token为空或者为Null这里返回为false
     *
     * @return
     */
    public boolean isLogin() {
        // False when no user is stored or the stored token is null or empty.
        return !TrlUtils.isEmptyOrNull(getToken());
    }

    /**
     * 跳转到登录页
     *
     * @param mContext
     */
    public void toLogin(Context mContext) {
        // The Intent is built with the given context, but it is started through this activity.
        Intent reserveIntent = new Intent(mContext, LoginActivity.class);
        startActivity(reserveIntent);
    }

    /**
     * 将View刷新的时间重置
     *
     * @param listView
     * @param list
     */
    protected void measureListSize(XListView listView, List<?> list) {
        // A null list view is ignored; both the refresh and the load-more indicators are stopped
        // before paging is decided.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(getTime());
            // Load-more stays on only for a full page: a list with at least StringsUtils.PAGENUMA
            // items leaves it enabled, while a shorter, empty or null list turns it off.
            if (list != null && list.size() >= StringsUtils.PAGENUMA) {
                LogUtils.v("list size is not 0");
                listView.setPullLoadEnable(true);
            } else {
                LogUtils.v("list is null or size is 0");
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
        // Must be set before measureNoDateLin runs, because that method reads the field at the
        // moment it is called.
        this.reloadListener = reloadlistener;
    }

    /**
     * 一个条目如果没数据显示的效果
     *
     * @param list
     */
    protected void measureNoDateLin(List<?> list) {
        // The layout must contain a view with id nodatel; a null or empty list shows it and makes
        // it clickable through reloadListener, while any items hide it with GONE so it takes no
        // space.
        if (list == null || list.size() == 0) {
            findViewById(R.id.nodatel).setVisibility(View.VISIBLE);
            findViewById(R.id.nodatel).setOnClickListener(reloadListener);
        } else {
            findViewById(R.id.nodatel).setVisibility(View.GONE);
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
        // CURRENTLOCATION holds the chosen city as JSON; when it is missing or empty, or parses to
        // null, the fixed fallback city is returned, so this method does not return null.
        String cityStr = getApp(mContext).getmPref().getString(PrefUtil.CURRENTLOCATION, null);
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

    /**
     * 当前选择的城市是否为定位所在城市
     *
     * @return
     */
    public boolean isCurrentCity() {
        Domain domain = this.getDomain(this);
        AMapLoc aml = JSON.parseObject(getApp(this).getmPref().getString(PrefUtil.MYLOCATION, null), AMapLoc.class);
        // Compares the city id as a string: the fallback id 101 becomes "101" and matches a parsed
        // location whose city id is "101"; it is false when no location parses.
        return domain != null && aml != null && String.valueOf(domain.getCityId()).equals(aml.getCityId());
    }

}
