/*
 * Holds the string names used for shared-preference storage: app settings, language code, module,
 * ad and search-word caches, user info, locations, search type, first start and the about page.
 */
package com.galtalix.utils;

/**
 * 类名：PrefUtil
 * 描述：SharedPreferences工具类
 */
public class PrefUtil
{
    /**
     * The fields are public and not final, so code may reassign them at run time.
     */
    public static String APP = "systemsetting";//应用
    public static String LANGUAGECODE = "lang";//语言编码
    public static String MODULE = "module";//APP模块
    public static String ADS = "ads";//广告缓存
    public static String USERINFO = "userinfo";//用户信息
    public static String HOTWORDALL = "hotwordall";//热门词搜索(其他)缓存
    public static String HOTWORDF = "hotwordf";//热门词美食缓存
    public static String HOTWORDS = "hotwords";//热门词供应商缓存
    public static String HOTWORDT = "hotwordt";//热门词标签缓存
    public static String HISWORDS = "hiswords";//历史记录缓存
    public static String CURRENTLOCATION = "currentlocation";//当前位置缓存
    public static String SEARCHBY = "searchby";//搜索词类型缓存
    public static String MYLOCATION = "mylocation";//我的位置缓存
    public static String STARTFIRST = "startfirst";//首次访问
    public static String ABOUTUS = "aboutus";
}
