/*
 * Static helpers for an Android shop-directory and shopping-cart client. Most methods copy fields
 * between server response beans (ShopBean, HotCityBean, CountryBean, cart beans) and local records
 * (ShopSpre, HotCity, Domain, ShopInfo, CartGood, Shop), in one direction or the other, and some
 * converters return null for a null input list while others return an empty list. The rest cover
 * string and format checks, date formatting, map zoom from a distance, cart totals, sending the
 * user to login when a result carries the code "E400", a network check and Picasso image loading.
 * The only class-level values are the DEFAULTIMGID sentinel and the threshold table read by
 * getMaxZoom.
 */
package com.galtalix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.aboutuser.LoginActivity;
import com.galtalix.activity.db.dao.client.CartGood;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainCty;
import com.galtalix.activity.db.dao.client.HotCity;
import com.galtalix.activity.db.dao.client.PType;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.db.dao.client.ShopSpre;
import com.galtalix.activity.db.dao.client.ShopTag;
import com.galtalix.activity.model.M_Kind;
import com.galtalix.activity.model.Model_GoodInfo;
import com.galtalix.activity.model.Shop;
import com.galtalix.activity.response.AchieveShopInfoBean;
import com.galtalix.activity.response.CartshopAllBean;
import com.galtalix.activity.response.CartshopproBean;
import com.galtalix.activity.response.CityBean;
import com.galtalix.activity.response.CountryBean;
import com.galtalix.activity.response.DomainByCityIdBean;
import com.galtalix.activity.response.GroupBean;
import com.galtalix.activity.response.GroupModel;
import com.galtalix.activity.response.HotCityBean;
import com.galtalix.activity.response.ProducttypeBean;
import com.galtalix.activity.response.ShopBean;
import com.galtalix.activity.response.TagInfoBean;
import com.galtalix.activity.response.TagsBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 提供常用小方法
 * 
 * @ClassName TrlUtils
 */
@SuppressLint("SimpleDateFormat")
public class TrlUtils {

	/**
	 * Sentinel compared against defaultImgId in loadImg: passing this value selects the built-in
	 * drawable instead of a caller-supplied resource id.
	 */
	public static int DEFAULTIMGID = -1;

	// 距离阈值，从大到小，用于计算地图缩放级别
	private static final float[] distances = { 1000, 500, 200, 100, 50, 30, 20, 10, 5, 2, 1, 0.5f, 0.2f, 0.1f, 0.05f,
			0.025f, 0.01f, 0.005f };

	/**
	 * True for null, for whitespace-only text, and for the exact literal "null"; that last check
	 * is untrimmed and case-sensitive, so " null" and "NULL" count as non-empty.
	 */
	public static boolean isEmptyOrNull(String str) {
		return null == str || str.trim().length() <= 0 || "null".equals(str);
	}

	public static boolean isNull(Object obj) {
		return null == obj;
	}

	public static boolean isNotNull(Object obj) {
		return !isNull(obj);
	}

	/**
	 * Splits a millisecond span into whole days, hours and minutes, dropping any unit that is zero
	 * and truncating seconds, e.g. 90061000 ms → 1501 minutes → d=1, h=61/60=1, m=1 → "1天1时1分";
	 * 3600000 → "1时"; anything under a minute → "".
	 */
	public static String getTimetoString(long milesecond) {

		StringBuilder sb = new StringBuilder();
		long minute = milesecond / 60000;
		int d = (int) minute / 1440;
		int h = (int) (minute % 1440) / 60;
		int m = (int) minute % 60;
		if (d > 0) {
			sb.append(d).append("天");
		}
		if (h > 0) {
			sb.append(h).append("时");
		}
		if (m > 0) {
			sb.append(m).append("分");
		}
		return sb.toString();

	}

	/**
	 * Paths that start with "htt" (http or https) are returned as they are; any other non-null
	 * path is appended to AcxApp.getServerUrl(); null stays null.
	 */
	public static String getPicPath(String path) {
		String url = null;
		if (path != null) {

			if (path.startsWith("htt")) {
				url = path;
			} else {
				url = com.galtalix.activity.AcxApp.getServerUrl() + path;
			}
		}
		return url;
	}

	/**
	 * Null input gives null, not an empty list; null elements are skipped, so the output can be
	 * shorter than the input.
	 */
	public static List<ShopSpre> convertShopList(List<ShopBean> shopList) {
		List<ShopSpre> mList = null;
		if (shopList == null) {
			mList = null;
		} else {
			mList = new ArrayList<ShopSpre>();
			for (ShopBean sb : shopList) {
				if (sb != null) {
					ShopSpre ss = new ShopSpre();

					// avgGrade is a BigDecimal narrowed to float, so each non-null bean must carry
					// a non-null grade.
					ss.setAvgGrade(sb.getAvgGrade().floatValue());

					ss.setAvgPrice(sb.getAvgPrice());
					ss.setBigImgPath(sb.getBigImgPath());
					ss.setCollectCnt(sb.getCollectCnt());
					ss.setdNm(sb.getdNm());
					ss.setOpenTime(sb.getOpenTime());
					ss.setShopAddr(sb.getShopAddr());
					ss.setShopId(sb.getShopId());
					ss.setShopNm(sb.getShopNm());
					ss.setsImgPath(sb.getsImgPath());
					ss.setsTypeId(sb.getsTypeId());
					ss.setTelnum(sb.getTelnum());
					mList.add(ss);
				}
			}
		}

		return mList;
	}

	/**
	 * 对象转换(服务端 -- 本地)
	 * 
	 * @return
	 */
	public static List<HotCity> convertCityList(String countryId, List<HotCityBean> cityList) {
		List<HotCity> mList = null;
		if (cityList == null) {
			mList = null;
		} else {
			mList = new ArrayList<HotCity>();
			for (HotCityBean sb : cityList) {
				if (sb != null) {
					HotCity ss = new HotCity();
					// The country id is not in HotCityBean, so the caller's value is stamped on
					// every city; convertCityTurnList drops it again on the way back.
					ss.setCountryId(countryId);
					ss.setCityId(sb.getCityId());
					ss.setCityNm(sb.getCityNm());
					ss.setLangId(sb.getLangId());
					mList.add(ss);
				}
			}
		}

		return mList;
	}

	/**
	 * 对象转换(本地 -- 服务端)
	 * 
	 * @return
	 */
	public static List<HotCityBean> convertCityTurnList(List<HotCity> cityList) {
		List<HotCityBean> mList = null;
		if (cityList == null) {
			mList = null;
		} else {
			mList = new ArrayList<HotCityBean>();
			for (HotCity sb : cityList) {
				if (sb != null) {
					HotCityBean ss = new HotCityBean();
					ss.setCityId(sb.getCityId());
					ss.setCityNm(sb.getCityNm());
					ss.setLangId(sb.getLangId());
					mList.add(ss);
				}
			}
		}
		return mList;
	}

	/**
	 * 
	 * @Title: convertDomainList
	 * @Description: 领域数据转换
	 * @param countryList
	 * @param langId
	 * @param countryId
	 * @return
	 * @return List<Domain>
	 * @throws
	 */
	public static List<Domain> convertDomainList(List<CountryBean> countryList, String langId, int countryId) {
		List<Domain> mList = null;
		if (countryList == null) {
			mList = null;
		} else {
			mList = new ArrayList<Domain>();
			for (CountryBean sb : countryList) {
				// 按国家筛选，-1 表示全部国家
				if (sb != null && (countryId == -1 || sb.getCountryId() == countryId)) {
					// Flattens country → groups → cities into one Domain row per city, each row
					// holding its group name so convertToGroupList can rebuild the groups later.
					for (GroupBean gb : sb.getGroups()) {
						if (sb != null) {
							for (CityBean db : gb.getCitys()) {
								Domain d = new Domain();
								d.setCountryId(String.valueOf(sb.getCountryId()));
								d.setCityId(db.getCityId());
								d.setCityNm(db.getCityNm());
								d.setMapCode(db.getMapCode());
								d.setGroupStr(gb.getGroupname());
								d.setLangId(langId);
								// Missing coordinates become 0 rather than null, so getDistance
								// can use them.
								d.setLatitude(null == db.getLatitude() ? 0 : db.getLatitude().doubleValue());
								d.setLongitude(null == db.getLongitude() ? 0 : db.getLongitude().doubleValue());
								mList.add(d);
							}
						}
					}
				}
			}
		}
		return mList;
	}

	/**
	 * 
	 * @Title: convertShopinfo
	 * @Description:单个商铺对象转换
	 * @param sb
	 * @return
	 * @return ShopSpre
	 * @throws
	 */
	public static ShopSpre convertShopinfo(ShopBean sb) {
		ShopSpre ss = null;
		if (sb == null) {
			ss = null;
		} else {
			ss = new ShopSpre();
			// Single-bean version of the mapping in convertShopList; sb.getAvgGrade() must be
			// non-null.
			ss.setAvgGrade(sb.getAvgGrade().floatValue());
			ss.setAvgPrice(sb.getAvgPrice());
			ss.setBigImgPath(sb.getBigImgPath());
			ss.setCollectCnt(sb.getCollectCnt());
			ss.setdNm(sb.getdNm());
			ss.setOpenTime(sb.getOpenTime());
			ss.setShopAddr(sb.getShopAddr());
			ss.setShopId(sb.getShopId());
			ss.setShopNm(sb.getShopNm());
			ss.setsImgPath(sb.getsImgPath());
			ss.setsTypeId(sb.getsTypeId());
			ss.setTelnum(sb.getTelnum());
		}
		return ss;
	}

	/**
	 * @Title: convertTurnShopList
	 * @Description: 商铺列表数据转换（本地 -- 服务端）
	 * @param shopList
	 * @return
	 * @return List<ShopBean>
	 * @throws
	 */
	public static List<ShopBean> convertTurnShopList(List<ShopSpre> shopList) {
		List<ShopBean> mList = null;
		if (shopList == null) {
			mList = null;
		} else {
			mList = new ArrayList<ShopBean>();
			for (ShopSpre sb : shopList) {
				if (sb != null) {
					ShopBean ss = new ShopBean();
					// The float grade widens to double before BigDecimal.valueOf, e.g. 4.5f
					// becomes 4.5.
					ss.setAvgGrade(BigDecimal.valueOf(sb.getAvgGrade()));
					ss.setAvgPrice(sb.getAvgPrice());
					ss.setBigImgPath(sb.getBigImgPath());
					ss.setCollectCnt(sb.getCollectCnt());
					ss.setdNm(sb.getdNm());
					ss.setOpenTime(sb.getOpenTime());
					ss.setShopAddr(sb.getShopAddr());
					ss.setShopId(sb.getShopId());
					ss.setShopNm(sb.getShopNm());
					ss.setsImgPath(sb.getsImgPath());
					ss.setsTypeId(sb.getsTypeId());
					ss.setTelnum(sb.getTelnum());
					mList.add(ss);
				}
			}
		}

		return mList;
	}

	/**
	 * 
	 * @Title: convertTurnShopInfo
	 * @Description:单个商铺对象转换
	 * @param sb
	 * @return
	 * @return ShopBean
	 * @throws
	 */
	public static ShopBean convertTurnShopInfo(ShopSpre sb) {
		ShopBean ss = null;
		if (sb == null) {
			ss = null;
		} else {
			ss = new ShopBean();
			ss.setAvgGrade(BigDecimal.valueOf(sb.getAvgGrade()));
			ss.setAvgPrice(sb.getAvgPrice());
			ss.setBigImgPath(sb.getBigImgPath());
			ss.setCollectCnt(sb.getCollectCnt());
			ss.setdNm(sb.getdNm());
			ss.setOpenTime(sb.getOpenTime());
			ss.setShopAddr(sb.getShopAddr());
			ss.setShopId(sb.getShopId());
			ss.setShopNm(sb.getShopNm());
			ss.setsImgPath(sb.getsImgPath());
			ss.setsTypeId(sb.getsTypeId());
			ss.setTelnum(sb.getTelnum());
		}
		return ss;
	}

	/**
	 * 转换为二维数组
	 * 
	 * @Title: convertToGroupList
	 * @param target
	 * @return
	 * @return List<GroupModel>
	 * @throws
	 */
	public static List<GroupModel> convertToGroupList(List<Domain> target) {
		// Consumes target: it is emptied in place. Groups appear in order of the first row that
		// carries each group string, and rows keep their relative order inside a group, e.g.
		// [A1,B1,A2] → [A:[A1,A2], B:[B1]].
		List<GroupModel> result = new ArrayList<GroupModel>();
		while (!target.isEmpty()) {
			Domain myObject = target.get(0);
			target.remove(myObject);
			GroupModel gc = new GroupModel(myObject.getGroupStr(), new ArrayList<Domain>());
			gc.getDomainList().add(myObject);
			for (int j = 0; j < target.size(); j++) {
				Domain _myObject = target.get(j);
				// Group strings are compared with equals on the later row, so every row's group
				// string must be non-null.
				if (_myObject.getGroupStr().equals(myObject.getGroupStr())) {
					gc.getDomainList().add(_myObject);
					target.remove(_myObject);
					// Removing at j shifts the next row into slot j; stepping back makes the
					// loop's j++ revisit that slot instead of skipping it.
					j--;
				}
			}
			result.add(gc);
		}
		return result;
	}

	public static boolean checkEmail(String email) {
		// Local part of letters, digits, '_', '-' and '.'; domain as dot-terminated labels or a
		// bracketed three-octet prefix, ending in 2–4 letters or 1–3 digits, with an optional
		// closing ']'. A null email throws.
		String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return email.matches(EMAIL_REGEX);
	}

	/**
	 * 
	 * @Title: checkPhone
	 * @Description: 手机号码验证
	 * @param phonenum
	 * @return
	 * @return boolean
	 * @throws
	 */
	public static boolean checkPhone(String phonenum) {

		boolean bbol = false;
		if (phonenum != null) {
			// Optional prefix "(dd)", "(ddd)" or "ddd-", then '1' and exactly ten more digits,
			// e.g. "12345678901" or "(12)12345678901" match; null returns false.
			String PHONE_REGEX = "^((\\(\\d{2,3}\\))|(\\d{3}\\-))?1\\d{10}$";
			bbol = phonenum.matches(PHONE_REGEX);
		}
		return bbol;
	}

	/**
	 * 
	 * @Title: getFromDate
	 * @Description: 格式化日期
	 * @return
	 * @return String
	 * @throws
	 */
	public static String getFromDate(Date date) {

		String dateStr = "";
			try {
				// A new SimpleDateFormat is built on each call because instances are not
				// thread-safe when shared.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				dateStr = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				dateStr = "unknow";
			}
		return dateStr;
	}

	/**
	 * 
	 * @Title: getFromDateB
	 * @Description: 格式化日期
	 * @return
	 * @return String
	 * @throws
	 */
	public static String getFromDateB(Date date) {
		String dateStr = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				dateStr = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				dateStr = "unknow";
			}
		return dateStr;
	}

	/**
	 * 
	 * @Title: getFromDateC
	 * @Description: 格式化日期
	 * @return
	 * @return String
	 * @throws
	 */
	public static String getFromDateC(Date date) {
		String dateStr = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				dateStr = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				dateStr = "unknow";
			}
		return dateStr;
	}

	/**
	 * 
	 * @Title: convertShopTagList
	 * @param list
	 * @return
	 * @return List<ShopTag>
	 * @throws
	 */
	public static List<ShopTag> convertShopTagList(List<TagsBean> list) {
		List<ShopTag> shopTagList = null;
		// Null or empty input gives null; otherwise each TagsBean's tag list is flattened into one
		// ShopTag per tag.
		if (null == list || list.size() == 0) {
			shopTagList = null;
		} else {
			shopTagList = new ArrayList<ShopTag>();
			ShopTag st = null;
			for (TagsBean tb : list) {
				if (tb != null) {
					// 商铺类型下的标签
					for (TagInfoBean tib : tb.getTagslist()) {
						st = new ShopTag();
						// Every tag row carries its parent shop type id as a string.
						st.setStypeId(String.valueOf(tb.getStypeId()));
						st.setLangcd(tib.getLangcd());
						st.setTagid(tib.getTagid());
						st.setTagnm(tib.getTagnm());
						shopTagList.add(st);
					}
				}
			}
		}
		return shopTagList;
	}

	/**
	 * 
	 * @Title: convertDomainCtyList
	 * @param mSelectedCityId
	 * @param result
	 * @return
	 * @return List<DomainCty>
	 * @throws
	 */
	public static List<DomainCty> convertDomainCtyList(String mSelectedCityId, List<DomainByCityIdBean> result) {
		// result must be non-null; every row gets the caller's selected city id, because the
		// response beans do not carry one.
		List<DomainCty> list = new ArrayList<DomainCty>();
		DomainCty dc = null;
		for (DomainByCityIdBean dbcb : result) {
			dc = new DomainCty();
			dc.setCityId(mSelectedCityId);
			dc.setdNm(dbcb.getdNm());
			dc.setDomId(dbcb.getDomId());
			dc.setLangCd(dbcb.getLangCd());
			list.add(dc);
		}
		return list;
	}

	/**
	 * 
	 * @Title: convertShopInfoList
	 * @param list
	 * @return
	 * @return List<ShopInfo>
	 * @throws
	 */
	public static List<ShopInfo> convertShopInfoList(String langId, List<AchieveShopInfoBean> list, String domainid) {
		// Unlike several converters above, null or empty input gives an empty list here, never
		// null.
		List<ShopInfo> shopList = new ArrayList<ShopInfo>();
		ShopInfo si = null;
		if (null != list && list.size() != 0) {
			for (AchieveShopInfoBean asib : list) {
				if (asib != null) {
					si = new ShopInfo();
					// No null fallback for grade or coordinates here, unlike
					// convertShopInfoFromSB, so each bean must carry all three.
					si.setAvggrade(asib.getAvggrade().floatValue());
					si.setAvgprice(asib.getAvgprice());
					si.setBigimgpath(asib.getBigimgpath());
					si.setCollectcnt(asib.getCollectcnt());
					si.setDistance(asib.getDistance());
					si.setdNm(asib.getdNm());
					si.setDomainid(domainid);
					si.setLangId(langId);
					si.setLatitude(asib.getLatitude().doubleValue());
					si.setLongitude(asib.getLongitude().doubleValue());
					si.setShopAddr(asib.getShopAddr());
					si.setShopid(asib.getShopid());
					si.setShopNm(asib.getShopNm());
					si.setSimgpath(asib.getSimgpath());
					si.setStation(asib.getStation());
					si.setStypeid(asib.getStypeid());
					si.setTagNm(asib.getTagNm());
					si.setTelnum(asib.getTelnum());
					si.setTypeNm(asib.getTypeNm());
					si.setParentshopid(String.valueOf(asib.getParentshopid()));
					si.setIsMall(asib.getIsMall());
					shopList.add(si);
				}
			}
		}
		return shopList;
	}

	/**
	 * 
	 * @Title: convertShopInfoFromSB
	 * @param langId
	 * @param asib
	 * @return
	 * @return ShopInfo
	 * @throws
	 */
	public static ShopInfo convertShopInfoFromSB(String langId, ShopBean asib) {
		ShopInfo si = null;
		if (asib != null) {
			si = new ShopInfo();
			si.setAvggrade(asib.getAvgGrade().floatValue());
			si.setAvgprice(asib.getAvgPrice());
			si.setBigimgpath(asib.getBigImgPath());
			si.setCollectcnt(asib.getCollectCnt());
			// The distance becomes text; convertShopMapList and convertShopMapInfo later parse it
			// back as an int.
			si.setDistance(String.valueOf(asib.getDistance()));
			si.setdNm(asib.getdNm());
			si.setLangId(langId);
			// A missing latitude or longitude is replaced by a fixed fallback coordinate pair
			// rather than 0.
			si.setLatitude(null == asib.getLatitude() ? 39.906041 : asib.getLatitude().doubleValue());
			si.setLongitude(null == asib.getLongitude() ? 116.3977 : asib.getLongitude().doubleValue());
			si.setShopAddr(asib.getShopAddr());
			si.setShopid(asib.getShopId());
			si.setShopNm(asib.getShopNm());
			si.setSimgpath(asib.getsImgPath());
			si.setStation(asib.getStation());
			si.setStypeid(asib.getsTypeId());
			si.setTagNm(asib.getTagNm());
			si.setTelnum(asib.getTelnum());
			si.setTypeNm(asib.getTypeNm());
			si.setParentshopid(String.valueOf(asib.getParentShopId()));
		}
		return si;
	}

	public static List<PType> convertPtList(List<ProducttypeBean> result) {
		List<PType> ptList = new ArrayList<PType>();
		PType pt = null;
		// result must be non-null; the numeric type id is stored as a string and later becomes the
		// M_Kind code.
		for (ProducttypeBean pb : result) {
			pt = new PType();
			pt.setLangCd(pb.getLangCd());
			pt.setpTypeId(String.valueOf(pb.getpTypeId()));
			pt.setpTypeNm(pb.getpTypeNm());
			ptList.add(pt);
		}
		return ptList;
	}

	/**
	 * 商品种类转换
	 * 
	 * @Title: convertKindList
	 * @param ptList
	 * @param ac
	 * @return
	 * @return List<M_Kind>
	 * @throws
	 */
	public static List<M_Kind> convertKindList(List<PType> ptList, Activity ac) {
		List<M_Kind> kindList = new ArrayList<M_Kind>();
		if (null != ptList) {
			// With a non-null list, an "all" entry with code "0" and a localized name is always
			// first; a null list gives an empty list with no "all" entry.
			M_Kind mKA = new M_Kind();
			mKA.setKindCode("0");
			mKA.setKindName(ac.getString(R.string.good_kind_all));
			kindList.add(mKA);
			M_Kind mk = null;
			for (PType pt : ptList) {
				if (pt != null) {
					mk = new M_Kind();
					mk.setKindCode(pt.getpTypeId());
					mk.setKindName(pt.getpTypeNm());
					kindList.add(mk);
				}
			}
			return kindList;
		} else {
			return kindList;
		}

	}

	/**
	 * 商铺列表转换为地图门店列表
	 * 
	 * @Title: convertShopMapList
	 * @param mShopList
	 * @return
	 * @return List<Shop>
	 * @throws
	 */
	public static List<Shop> convertShopMapList(List<ShopInfo> mShopList) {
		List<Shop> shopList = new ArrayList<Shop>();
		if (null != mShopList) {
			Shop s = null;
			for (ShopInfo si : mShopList) {
				s = new Shop();
				s.setShopId(String.valueOf(si.getShopid()));
				// Blank, null or "null" distance text becomes 0; anything else must be integer
				// text, e.g. "350" → 350, since Integer.valueOf rejects "12.5".
				s.setDistance(Integer.valueOf(TrlUtils.isEmptyOrNull(si.getDistance()) ? "0" : si.getDistance()));
				s.setLatitude(si.getLatitude());
				s.setLongitude(si.getLongitude());
				s.setShopName(si.getShopNm());
				s.setShopTypeId(si.getStypeid());
				// Grade is copied here but not in convertShopMapInfo.
				s.setGrade(si.getAvggrade());
				shopList.add(s);
			}
			return shopList;
		} else {
			return shopList;
		}

	}

	/**
	 * 单个商铺转换为地图门店
	 * 
	 * @Title: convertShopMapInfo
	 * @param si
	 * @return
	 * @return Shop
	 * @throws
	 */
	public static Shop convertShopMapInfo(ShopInfo si) {
		Shop s = new Shop();
		// si must be non-null; distance text follows the same parse rule as convertShopMapList.
		if (isEmptyOrNull(si.getDistance())) {
			s.setDistance(0);
		} else {
			s.setDistance(Integer.valueOf(si.getDistance()));
		}
		s.setShopId(String.valueOf(si.getShopid()));
		s.setLatitude(si.getLatitude());
		s.setLongitude(si.getLongitude());
		s.setShopName(si.getShopNm());
		s.setShopTypeId(si.getStypeid());
		return s;
	}

	/**
	 * 
	 * @Title: formatFloat
	 * @param f
	 * @return
	 * @return String
	 * @throws
	 */
	public static String formatFloat(float f) {
		// Always two decimal places, e.g. 3.14159f → "3.14" and 2f → "2.00".
		DecimalFormat decimalFomat = new DecimalFormat("0.00");
		return decimalFomat.format(f);
	}

	/**
	 * 
	 * @Title: afterNDay
	 * @param days
	 * @return
	 * @return String
	 * @throws
	 */
	public static String afterNDay(int days) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		c.setTime(new Date());
		// Calendar.add rolls months and years over, and a negative count moves back, so the result
		// is today's date shifted by days as "yyyy-MM-dd".
		c.add(Calendar.DATE, days);
		return df.format(c.getTime());
	}

	/**
	 * 
	 * @Title: Compare
	 * @param a
	 * @param b
	 * @return a比b大返回1， a等于b时候返回0,否则返回-1
	 * @return int
	 * @throws
	 */
	public static int Compare(String a, String b) {
		// Lexicographic comparison, with compareTo's magnitude reduced to 1, 0 or -1; neither
		// argument may be null.
		return (a.compareTo(b) > 0 ? 1 : (a.compareTo(b) == 0 ? 0 : -1));

	}

	// 得到二个日期间的间隔天数
	public static int daysBetween(Date currentDate, Date endDate) {
		long count = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		LogUtils.v("currentDate == " + sdf.format(currentDate));
		if (endDate == null) {
			// A null end date gives 10000 instead of a real count, so callers see it as very far
			// off; currentDate must be non-null because it is formatted for the log first.
			return 10000;
		}
		LogUtils.v("endDate == " + sdf.format(endDate));

		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(endDate);
		long time2 = cal.getTimeInMillis();
		// Whole days only, truncated toward zero before the absolute value, e.g. 36 hours either
		// way → ±1.5 days → 1; 23 hours → 0.
		count = (time2 - time1) / (1000 * 3600 * 24);

		return Math.abs((int) count);
	}

	public static ShopInfo turnToShopInfoFromShop(Shop s) {
		ShopInfo si = new ShopInfo();
		si.setDistance(String.valueOf(s.getDistance()));
		si.setAvggrade(s.getGrade());
		si.setLatitude(s.getLatitude());
		si.setLongitude(s.getLongitude());
		// The shop id string must parse as an int or this throws NumberFormatException.
		si.setShopid(Integer.parseInt(s.getShopId()));
		si.setShopNm(s.getShopName());
		si.setStypeid(s.getShopTypeId());
		return si;
	}

	/**
	 * 两个地区的距离
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static double getDistance(Domain d1, Domain d2) {

		// Straight-line distance in raw degree units, not a geodesic distance, e.g. latitude
		// difference 3 and longitude difference 4 → 5.
		double _x = Math.abs(d1.getLatitude() - d2.getLatitude());
		double _y = Math.abs(d1.getLongitude() - d2.getLongitude());

		return Math.sqrt(_x * _x + _y * _y);
	}

	/**
	 * 
	 * @Title: convertNullToEmpty
	 * @Description: 将输入值为null的转为空，其他值直接输出
	 * @param str
	 * @return
	 * @return String
	 * @throws
	 */
	public static String convertNullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String trimSpace(String str) {
		// Null stays null rather than becoming "", unlike convertNullToEmpty.
		return str == null ? null : str.trim();
	}

	/**
	 * 判断是否失效,只针对含有Result的返回bean
	 * 
	 * @param resutl
	 * @return true--失效 false--没有失效
	 */
	public static boolean isInValidateToken(Context mContext, Result<?> resutl) {
		boolean flag = false;
		if (mContext != null && resutl != null) {
			// Only the code "E400" counts as an invalid token: the server message is toasted,
			// LoginActivity is started and true is returned. A null context or result returns
			// false with no side effects.
			if ("E400".equals(resutl.getCode())) {
				TrlToast.show(mContext, resutl.getMsg(), true, 1);
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 
	 * @Title: hindStrHalf
	 * @Description: 用*隐藏字符串的后半部分
	 * @param str
	 * @return
	 * @return String
	 * @throws
	 */
	public static String hindStrHalf(String str) {
		String s = "***";
		if (isEmptyOrNull(str)) {
			return s;
		} else if (str.length() == 1) {
			s = "*";
			return s;
		} else {
			String replaceStr = "";
			// Keeps the first floor(n/2) characters and masks the rest, e.g. "abcde" → "ab***",
			// "abcd" → "ab**"; one character → "*", and null, blank or "null" → "***".
			for (int i = 0; i < str.length() - str.length() / 2; i++) {
				replaceStr += "*";
			}
			return str.substring(0, str.length() / 2) + replaceStr;
		}
	}

	/**
	 * 
	 * @Title: getMaxZoom
	 * @Description: 根据距离计算地图缩放级别
	 * @return
	 * @return int
	 * @throws
	 */
	public static int getMaxZoom(float distancea) {
		int zoom = 20;
		for (int i = 0; i < distances.length; i++) {
			// Larger distances give lower zoom: the first threshold at or below the input picks
			// zoom i+4, capped at 20. For example 3 fails down to 5 and matches 2 at i=9, giving
			// 13; 1500 matches at i=0, giving 4; below 0.005 gives 20.
			if (distancea < distances[17]) {
				zoom = 20;
				break;
			} else if (distancea >= distances[i]) {
				zoom = i + 4 <= 20 ? i + 4 : 20;
				break;
			} else {
				// This value is overwritten on the next pass; because index 17 always matches any
				// input at or above 0.005, only a NaN input, which fails every comparison, ends
				// with 10.
				zoom = 10;
			}
		}
		return zoom;
	}

	/**
	 * 
	 * @Title: getMaxDistance
	 * @Description: 添加到地图上所有门店距离的最大值
	 * @param shopList
	 * @return
	 * @return float
	 * @throws
	 */
	public static float getMaxDistance(List<Shop> shopList) {
		// Starts at 0, so an empty list gives 0 and negative distances never win.
		int distance = 0;
		for (Shop si : shopList) {
			if (distance < si.getDistance()) {
				distance = si.getDistance();
			}
		}

		// The largest integer distance is divided by 1000 as a float, e.g. 2350 → 2.35.
		return (float) (Math.round(distance) / 1000.0);
	}

	/**
	 * View转Bitmap
	 * 
	 * @param v
	 *            需要改变的VIew
	 * @param isParemt
	 *            当前view 是否包裹
	 * @return
	 */
	public static Bitmap loadBitmapFromView(View v, boolean isParemt) {
		Bitmap screenshot = null;
		if (v == null) {
			screenshot = null;
		} else {
			// Draws the view at its current laid-out size into a new ARGB_8888 bitmap; a width or
			// height of 0 makes createBitmap throw, so the view must already be measured.
			screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(screenshot);
			v.draw(c);
			return screenshot;
		}
		return screenshot;
	}

	/**
	 * 
	 * @Title: getShos
	 * @Description:选择订单状态
	 * @param status
	 * @return
	 * @return String
	 * @throws
	 */
	public static String getShos(Context context, int status) {
		String sos = "Unknow";
		// Status codes 0–4 map to five localized strings; any other code keeps "Unknow".
		switch (status) {
			case 0: {
				sos = context.getString(R.string.shoppingorderstatusa);
			}
				break;
			case 1: {
				sos = context.getString(R.string.shoppingorderstatusb);
			}
				break;
			case 2: {
				sos = context.getString(R.string.shoppingorderstatusc);
			}
				break;
			case 3: {
				sos = context.getString(R.string.shoppingorderstatusd);
			}
				break;
			case 4: {
				sos = context.getString(R.string.shoppingorderstatuse);
			}
				break;
		}

		return sos;
	}

	/**
	 * 
	 * @Title: convertGoodInfo
	 * @Description: 转为JSON
	 * @param mtg
	 * @return String
	 * @throws
	 */
	public static String convertGoodInfo(CartshopproBean mtg, boolean selected, String shopId) {
		if (null == mtg) {
			return null;
		} else {
			Model_GoodInfo mgi = new Model_GoodInfo();
			mgi.setSelected(selected);
			mgi.setGoodId(String.valueOf(mtg.getProId()));
			mgi.setShopId(shopId);
			// Serializes only the selected flag, product id (as a string) and shop id via
			// fastjson; null input gives null.
			return JSON.toJSONString(mgi);
		}
	}

	public static List<CartGood> convertCGD(List<CartshopAllBean> result) {
		List<CartGood> mCGList = new ArrayList<CartGood>();
		CartGood cg = null;
		// result must be non-null; null shop entries are skipped, and each product becomes a
		// CartGood row carrying its shop's id and name, with status always set to "1".
		for (CartshopAllBean cab : result) {
			if (null != cab) {
				for (CartshopproBean cb : cab.getProlist()) {
					cg = new CartGood();
					cg.setShopId(String.valueOf(cab.getShopId()));
					cg.setShopName(cab.getShopNm());
					cg.setGoodId(String.valueOf(cb.getProId()));
					cg.setGoodName(cb.getProNm());
					cg.setGoodCount(cb.getCount());
					cg.setImgPath(cb.getpImgPath());
					cg.setPricePer(String.valueOf(cb.getProPrice()));
					cg.setStatus("1");
					mCGList.add(cg);
				}
			}
		}
		return mCGList;
	}

	public static List<CartshopproBean> convertCB(List<CartGood> cgList) {

		List<CartshopproBean> cbList = new ArrayList<CartshopproBean>();
		CartshopproBean cb = null;
		for (CartGood cg : cgList) {
			cb = new CartshopproBean();
			cb.setCount(cg.getGoodCount());
			cb.setpImgPath(cg.getImgPath());
			// Reverse of convertCGD: goodId must be int text and pricePer double text, and shop
			// fields are not carried back.
			cb.setProId(Integer.parseInt(cg.getGoodId()));
			cb.setProNm(cg.getGoodName());
			cb.setProPrice(Double.parseDouble(cg.getPricePer()));
			cbList.add(cb);
		}

		return cbList;
	}

	/**
	 * 
	 * @Title: getTotalCountTry
	 * @Description: 购物车列表总数
	 * @param mList
	 * @return int
	 * @throws
	 */
	public static int getTotalCountTry(List<CartshopproBean> mList) {
		int count = 0;
		for (CartshopproBean cb : mList) {
			if (null != cb) {
				// Null entries are skipped; the list itself must be non-null.
				count += cb.getCount();
			}

		}
		return count;
	}

	/**
	 * 
	 * @Title: getTotalPriceTry
	 * @Description: 购物车列表总价
	 * @param mList
	 * @return
	 * @return String
	 * @throws
	 */
	public static String getTotalPriceTry(List<CartshopproBean> mList) {
		double price = 0;
		for (CartshopproBean cb : mList) {
			if (null != cb) {
				// Sums price × count as double and formats with String.valueOf without rounding,
				// e.g. 2 × 1.5 + 1 × 3.0 → "6.0".
				price += cb.getProPrice() * cb.getCount();
			}

		}
		return String.valueOf(price);
	}

	/**
	 * 检测网络是否连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null and the method returns false; otherwise it
			// returns the network's availability.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断订单时间是否早于当前时间
	 * 
	 * @return
	 */
	@SuppressWarnings("unqualified-field-access")
	public static boolean isBeforeCurrent(String orderTime) {
		boolean before = false;
		if (!TrlUtils.isEmptyOrNull(orderTime)) {
			Date date = new Date();
			String currentDateStr = TrlUtils.getFromDateB(date);
			// Compares formatted text, not dates, so orderTime must use the same zero-padded
			// "yyyy-MM-dd HH:mm" form for string order to match time order; the same minute counts
			// as not before.
			if (1 == TrlUtils.Compare(currentDateStr, orderTime)) {
				before = true;
			}

		}

		return before;
	}

	/**
	 * Picasso loads and decodes the image asynchronously; the ImageView shows the placeholder
	 * until the result or the error image arrives.
	 */
	public static void loadImg(Context context, String url, ImageView imgview, int defaultImgId) {
		// With DEFAULTIMGID, R.drawable.xq_g serves as both placeholder and error image. Otherwise
		// the given id serves as both.
		Picasso.with(context).load(url).placeholder(DEFAULTIMGID == defaultImgId ? R.drawable.xq_g : defaultImgId)
				.error(DEFAULTIMGID != defaultImgId ? defaultImgId : R.drawable.xq_g).into(imgview);
	}
}
