/*
 * Carries the detail view of one shop as nullable properties: boxed Integer ids and counts,
 * BigDecimal coordinates and average scores, and strings for text, flags and distance. It overlaps
 * ShopBean but names many fields in lower case (avgprice, collectcnt, bigimgpath, tagnm) and types
 * distance as String, so mapping between the two beans must match names and convert types by hand.
 * Accessors only read and overwrite fields; nothing is computed or validated, and sTypeId and
 * isMall are declared among the methods rather than with the other fields.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShopInfoBean implements Serializable {

    /**
     * Fixed serialization id of 1L; changing it breaks deserialization of previously written
     * instances.
     */
    private static final long serialVersionUID = 1L;

    private String puName;//所属公司名称

    public String getPuName() {
        return puName;
    }

    public void setPuName(String puName) {
        this.puName = puName;
    }

    private Integer shopId;

    private String shopNm;

    private String shopAddr;

    private String restDay;

    /**
     * parentshopid differs only in case from ShopBean's parentShopId, so copying properties by
     * exact name leaves it unset.
     */
    private Integer parentshopid;//父店号

    private BigDecimal longitude;//经度

    private BigDecimal latitude;//纬度

    private String telnum;//电话号码

    private Integer avgprice;//平均价格

    /**
     * Compare these BigDecimal scores with compareTo, since equals also checks scale and treats
     * 4.5 and 4.50 as unequal.
     */
    private BigDecimal avggrade;//平均等级

    private BigDecimal avgtaste;//口味

    private BigDecimal avgenvir;//环境

    private BigDecimal avgservice;//服务

    /**
     * wifi, park, cards, certifFlg and isMall are plain strings rather than booleans, and the
     * class puts no limit on their values.
     */
    private String wifi;//无线

    private String park;//停车

    private String cards;//卡包

    private String openTime;//营业时间

    private String bigimgpath;

    private Integer collectcnt;//收藏数量

    /**
     * picNum is an Integer, null until set, so unboxing it as an int count throws
     * NullPointerException.
     */
    private Integer picNum;//店铺介绍图片数量

    private String certifFlg;//认证标识

    /**
     * distance is a String here, unlike the Double in ShopBean, so any numeric sort or comparison
     * must parse it first, and parsing fails on non-numeric text.
     */
    private String distance;//距离

    private String tagnm;

    private String shopIntr;

    public String getShopNm() {
        return shopNm;
    }

    public void setShopNm(String shopNm) {
        this.shopNm = shopNm;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public void setShopAddr(String shopAddr) {
        this.shopAddr = shopAddr;
    }

    public String getShopIntr() {
        return shopIntr;
    }

    public void setShopIntr(String shopIntr) {
        this.shopIntr = shopIntr;
    }

    public String getRestDay() {
        return restDay;
    }

    public void setRestDay(String restDay) {
        this.restDay = restDay;
    }

    public Integer getParentshopid() {
        return parentshopid;
    }

    public void setParentshopid(Integer parentshopid) {
        this.parentshopid = parentshopid;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public Integer getAvgprice() {
        return avgprice;
    }

    public void setAvgprice(Integer avgprice) {
        this.avgprice = avgprice;
    }

    public BigDecimal getAvggrade() {
        return avggrade;
    }

    public void setAvggrade(BigDecimal avggrade) {
        this.avggrade = avggrade;
    }

    public BigDecimal getAvgtaste() {
        return avgtaste;
    }

    public void setAvgtaste(BigDecimal avgtaste) {
        this.avgtaste = avgtaste;
    }

    public BigDecimal getAvgenvir() {
        return avgenvir;
    }

    public void setAvgenvir(BigDecimal avgenvir) {
        this.avgenvir = avgenvir;
    }

    public BigDecimal getAvgservice() {
        return avgservice;
    }

    public void setAvgservice(BigDecimal avgservice) {
        this.avgservice = avgservice;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getPark() {
        return park;
    }

    public void setPark(String park) {
        this.park = park;
    }

    public String getCards() {
        return cards;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getBigimgpath() {
        return bigimgpath;
    }

    public void setBigimgpath(String bigimgpath) {
        this.bigimgpath = bigimgpath;
    }

    public Integer getCollectcnt() {
        return collectcnt;
    }

    public void setCollectcnt(Integer collectcnt) {
        this.collectcnt = collectcnt;
    }

    public Integer getPicNum() {
        return picNum;
    }

    public void setPicNum(Integer picNum) {
        this.picNum = picNum;
    }

    private Integer sTypeId; // 类型id

    /**
     * getsTypeId keeps the lowercase s so the JavaBeans property name stays sTypeId.
     */
    public Integer getsTypeId() {
        return sTypeId;
    }

    public void setsTypeId(Integer sTypeId) {
        this.sTypeId = sTypeId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public String getTagnm() {
        return tagnm;
    }

    public void setTagnm(String tagnm) {
        this.tagnm = tagnm;
    }

    public String getCertifFlg() {
        return certifFlg;
    }

    public void setCertifFlg(String certifFlg) {
        this.certifFlg = certifFlg;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The getter precedes the isMall field declaration; Java resolves fields at class level, so
     * this order has no runtime effect.
     */
    public String getIsMall() {
        return isMall;
    }

    private String isMall;

    public void setIsMall(String isMall) {
        this.isMall = isMall;
    }
}
