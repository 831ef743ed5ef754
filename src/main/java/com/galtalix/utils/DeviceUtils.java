/*
 * Device helpers: a Wi-Fi MAC string cached in shared preferences, and the screen size in pixels
 * read through the API the running Android version offers.
 */
package com.galtalix.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * Returns the cached value from the "sysMac" preferences if present; otherwise reads the Wi-Fi
     * connection's MAC, turns colons into dashes ("aa:bb:cc" becomes "aa-bb-cc") and stores it.
     * Only a value read from Wi-Fi is cached, so when none is found each call retries and then
     * falls back to a fixed string of six dash-separated pairs.
     */
    public static String getMac(Context context) {
        final SharedPreferences setting = context.getSharedPreferences("sysMac", Context.MODE_PRIVATE);
        String macAddress = setting.getString("mac", "");
        if (TrlUtils.isEmptyOrNull(macAddress)) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != info && null != info.getMacAddress()) {
                macAddress = info.getMacAddress();
                SharedPreferences.Editor edit = setting.edit();
                String macStr = macAddress.replaceAll(":", "-");

                edit.putString("mac", macStr);
                edit.commit();
                macAddress = macStr;
            }
        }
        if (TrlUtils.isEmptyOrNull(macAddress)) {
            macAddress = "11-11-11-11-11-11";
        }
        return macAddress;
    }

	/**
     * 描述：用替代方法代替Display中已经废弃的getWidth()和getHeight()方法。
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Activity activity)
    {
        @SuppressWarnings("deprecation")
        Point p = new Point();
        // Below API 13 Display lacks getSize, so width and height are read one at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) 
        {
            WindowManager wm = activity.getWindowManager();
            p.x = wm.getDefaultDisplay().getWidth();
            p.y  = wm.getDefaultDisplay().getHeight();
        }
        else 
        {
            activity.getWindowManager().getDefaultDisplay().getSize(p);
        }
        return p;
    }
}
