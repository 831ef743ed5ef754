/*
 * Reads this app's version code and version name from the PackageManager, falling back to the
 * public defaults when the package lookup throws NameNotFoundException.
 */
package com.galtalix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	// 设置默认的APP版本信息
	public static int kDefaultVersionCode = 1;
	/**
	 * Both defaults are mutable public fields, so any caller can change what the lookups fall back
	 * to.
	 */
	public static String kDefaultVersionName = "";

	/**
	 * 获取当前应用程序的VersionCode
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int versionCode;
		PackageManager mgr = context.getPackageManager();
		try {
			// Looks up the app's own package by its package name; the meta-data flag does not
			// affect the version fields read here.
			PackageInfo packageInfo = mgr.getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = kDefaultVersionCode;
		}
		return versionCode;
	}

	/*
	 * 获取当前应用程序的VersionName
	 */
	public static String getVersionName(Context context) {
		String versionName;
		PackageManager mgr = context.getPackageManager();
		try {
			PackageInfo packageInfo;
			packageInfo = mgr.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = kDefaultVersionName;
		}
		return versionName;
	}

}
