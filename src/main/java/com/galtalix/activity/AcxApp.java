/*
 * Application-wide hub for static state that every screen shares: the app instance and context, a
 * map of open activities, and a map of Handlers keyed by name. Network calls go through
 * requestPostString. It posts form parameters with Volley and delivers the reply string to the
 * Handler registered under the given key, with the caller's int as msg.what. Screens therefore
 * register a Handler before requesting and unregister it when they leave. It also applies the
 * saved UI language at startup, shows one shared loading dialog, and stores the chosen city as
 * JSON in preferences.
 */
package com.galtalix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PreUtil;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.LoadDialog;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AcxApp extends Application {

	/**
	 * Both statics are set in onCreate, so getInstance and getGlobalContext return null before the
	 * application has been created.
	 */
	private static Context gContext;
	private static AcxApp mApplication;
	/**
	 * Keyed by class name, so a second instance of the same activity class replaces the first in
	 * the map.
	 */
	private static Map<String, Activity> mActivityMap = new HashMap<String, Activity>();
	/**
	 * Keyed by handler class name or an explicit name; a reply is delivered only while its key is
	 * present.
	 */
	private static Map<String, Handler> mHandlermap = new HashMap<String, Handler>();
	private PreUtil mPref = null;
	/**
	 * Created lazily by either RegistHandler overload and used by requestPostString, so a Handler
	 * must be registered before the first request.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Holds at most one loading dialog at a time; reset to null when that dialog is dismissed.
	 */
	private LoadDialog mDialog = null;

	public static AcxApp getInstance() {
		return mApplication;
	}

	/** The backend's base address: system property galtalix.server, else the app's own server. */
	public static String getServerUrl() {
		return System.getProperty("galtalix.server", "http://203.0.113.10/V2");
	}

	public static Context getGlobalContext() {

		return gContext;
	}

	public PreUtil getmPref() {
		// Created on first use, so initLanguage can read preferences during onCreate.
		if (mPref == null) {
			mPref = new PreUtil(this, PrefUtil.APP, Context.MODE_PRIVATE);
		}
		return mPref;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.v("Application onCreate is called");

		// initLanguage runs before the statics are assigned; it uses only this instance, not
		// getGlobalContext.
		initLanguage();
		gContext = this;
		mApplication = this;
	}

	/*
	 * Apply the saved language code, or pick one from the system locale and save it.
	 */
	private void initLanguage() {
		String lagCode = getmPref().getString(PrefUtil.LANGUAGECODE, null);

		// First run, no saved code: a zh system locale gives Simplified Chinese and "chi", any
		// other gives Japanese and "jpn". The choice is saved, so later starts take the else
		// branch.
		if (lagCode == null) {
			Resources res = getResources();
			Configuration config = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();

			
			if (isZh()) {
				config.locale = Locale.SIMPLIFIED_CHINESE;
				getmPref().put(PrefUtil.LANGUAGECODE, "chi");
			} else {
				config.locale = Locale.JAPAN;
				getmPref().put(PrefUtil.LANGUAGECODE, "jpn");
			}
			res.updateConfiguration(config, dm);
		}else{
			Resources res = getResources();
			Configuration config = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();
			// Any saved value other than "chi" falls back to Japanese.
			if("chi".equals(lagCode)){
				config.locale = Locale.SIMPLIFIED_CHINESE;
			}else{
				config.locale = Locale.JAPAN;
			}
			res.updateConfiguration(config, dm);
		}
	}

	public static void addActivity(Activity mContext) {
		if (mContext != null) {
			String classname = mContext.getClass().getName();
			mActivityMap.put(classname, mContext);
		}
	}

	public static void removeActivity(Activity mContext, Handler mHandler) {
		if (mContext != null) {
			String classname = mContext.getClass().getName();
			// Removal is by class name, so it drops whichever instance of that class is stored.
			mActivityMap.remove(classname);
		}
		if (mHandler != null) {
			UnRegistHandler(mHandler);
		}
	}

	/** 结束所有的activity **/
	public static void closeAll() {
		// Finishes every tracked activity, then System.exit ends the whole process, so nothing
		// after this call runs.
		for (Iterator<String> iter = mActivityMap.keySet().iterator(); iter
				.hasNext();) {
			String key = iter.next();
			Activity value = mActivityMap.get(key);
			value.finish();
		}
		mActivityMap.clear();
		System.exit(0);
	}

	/**
	 * Parses the city JSON. If the saved device location is in the same city (int id 101 becomes
	 * "101" and equals a saved "101"), the device's coordinates are copied onto the city before it
	 * is saved as the current location; otherwise the city keeps its own coordinates.
	 */
	public void selectCity(String cityStr) {
		if (!TrlUtils.isEmptyOrNull(cityStr)) {
			Domain domain = JSON.parseObject(cityStr, Domain.class);
			AMapLoc aml = JSON.parseObject(getmPref().getString(PrefUtil.MYLOCATION, null), AMapLoc.class);
			if(domain!=null && aml!=null){
				if(String.valueOf(domain.getCityId()).equals(aml.getCityId())){
					domain.setLatitude(aml.getLatitude());
					domain.setLongitude(aml.getLongitude());
				}
			}
			getmPref().put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(domain));
		}
	}

	public void RegistHandler(Handler mHandler) {

		if (mHandler != null) {
			if(mQueue==null){
				mQueue = Volley.newRequestQueue(getApplicationContext());
			}
			String mHandlerName = mHandler.getClass().getName();
			LogUtils.e("mHandler.getClass().getName() == "+mHandler.getClass().getName());
			mHandlermap.put(mHandlerName, mHandler);
		}
	}

	public void RegistHandler(String handlerName, Handler mHandler) {

		if (mHandler != null) {
			if(mQueue==null){
				mQueue = Volley.newRequestQueue(getApplicationContext());
			}
			
			LogUtils.e("handlerName == "+handlerName);
			
			// Stored under the given name, not the class name, so requestPostString must be called
			// with that same name.
			mHandlermap.put(handlerName, mHandler);
		}
	}

	public static void UnRegistHandler(Handler mHandler) {

		if (mHandler != null) {
			// Drops pending messages so no queued reply is handled after the screen leaves; the
			// entry removed is the one keyed by the handler's class name.
			mHandler.removeCallbacksAndMessages(null);
			String handlerclassname = mHandler.getClass().getName();
			mHandlermap.remove(handlerclassname);
		}
	}

	
	/**
	 * Posts map as form fields to the server URL plus apiPath. appid and langCd are added into the
	 * caller's own map, which getParams later returns. The Handler is looked up by classname when
	 * the reply arrives, so if it was unregistered in the meantime the reply is dropped. The
	 * request is tagged with classname so cancelAll(classname) can remove it.
	 */
	public void requestPostString(Activity context, String dialogtitle, boolean show, final String classname, final int key, String apiPath, Map<String, String> map) {
		try{
			if (show) {
				showLoadingDialog(context, dialogtitle);
			}
			String url = getServerUrl()+apiPath;
			LogUtils.e("post url == "+url+"?");
			map.put("appid", "YOUR_APP_ID");
			map.put("langCd", getLaKind());
			for (Map.Entry<String, String> entry : map.entrySet()) {
				
				LogUtils.d("requestPostString map == "+entry.getKey()+"="+entry.getValue()+"&");
			}
			StringRequest sr = new StringRequest(Method.POST,
					url,
					new Response.Listener<String>() {
						public void onResponse(String response) {
							try {
								dismissLoadingDialog();
								if (mHandlermap != null) {
									// Message.obtain(handler) sets the target, so sendMessage
									// delivers it to that Handler with the raw reply in obj and
									// the caller's key in what.
									Handler handlermsg = mHandlermap.get(classname);
									if (handlermsg != null) {
										LogUtils.v("response == " + response);
										Message msg = Message.obtain(handlermsg);// 每次获取新的实例.
										msg.obj = response;
										msg.what = key;
										handlermsg.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								dismissLoadingDialog();
								e.printStackTrace();
								TrlToast.show(getApplicationContext(), getString(R.string.error_network), true, 1);
							}
						}
					}, new Response.ErrorListener() {
						// Errors send no message to the Handler; the user only sees a toast, and
						// only if the Handler is still registered.
						public void onErrorResponse(VolleyError error) {
							try {
								dismissLoadingDialog();
								if (mHandlermap != null) {
									Handler handlermsg = mHandlermap.get(classname);
									if (handlermsg != null) {
										TrlToast.show(getApplicationContext(), getString(R.string.error_network), true, 1);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							return map;
						}
					};
			sr.setTag(classname);
			mQueue.add(sr);
		}catch(Exception e){
			// A failure while building the request cancels queued requests that carry the same
			// tag.
			mQueue.cancelAll(classname);
			e.printStackTrace();
			TrlToast.show(getApplicationContext(), getString(R.string.error_network), true, 1);
		}
	}


	private void showLoadingDialog(Context context, String text) {
		// If a dialog is already up, a second call does nothing, so its title is not changed. The
		// context is cast to Activity, so it must be one.
		if (mDialog == null) {
			mDialog = new LoadDialog(context, ((Activity) context).getWindowManager(), R.layout.mcbloadingdialog, R.style.load_dialog, 0.50f);

			if (!TrlUtils.isEmptyOrNull(text)) {
				TextView loadTxt = (TextView) mDialog.findViewById(R.id.loading_title);
				loadTxt.setText(text);
			}
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the field lets the next request create a fresh dialog.
					mDialog = null;
				}
			});

			mDialog.show();
		}
	}
	
	/**
	 * 获取当前选中的语言ID
	 * @return
	 */
	public String getLaKind() {
		// Unlike initLanguage, this derives a code from the system locale without saving it.
		String lagCode = getmPref().getString(PrefUtil.LANGUAGECODE, null);
		if (lagCode == null) {
			if (isZh()) {
				lagCode = "chi";
			} else {
				lagCode = "jpn";
			}
		}
		return lagCode;
	}
	
	
	
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		// Checks the language code of the current configuration, e.g. "zh" matches, "ja" or "en"
		// do not.
		return locale.getLanguage().endsWith("zh");
	}
	
	private void dismissLoadingDialog(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public static String getAppVersionName(){
		// Returns "" if the package lookup throws and "1.0" when the version name is empty; it
		// needs onCreate to have run, since it uses the static context.
		String versionName = "";
		try {  
			PackageManager pm = getGlobalContext().getPackageManager();
		    PackageInfo pi = pm.getPackageInfo(getGlobalContext().getPackageName(), 0);
		    versionName = pi.versionName;
		    if(TrlUtils.isEmptyOrNull(versionName)){
		    	versionName = "1.0";
		    }
		} catch (Exception e) {}
		return versionName;
	}
	
}
