/*
 * Describes one shop as a flat set of nullable properties: boxed Integer ids and counts,
 * BigDecimal averages and coordinates, a Double distance and many display strings. Fields are
 * declared in a different order from their accessors, and several sit between methods; each getter
 * returns the field as stored and each setter overwrites it with no validation. The class is
 * Serializable with a fixed id, and is the element type of the three lists in ShopDetailBean.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShopBean implements Serializable {

    /**
     * Serialization id fixed at 1L; changing it breaks reading previously serialized shops.
     */
    private static final long serialVersionUID = 1L;

    private Integer shopId; // id
    private String shopNm; // 店铺名称

    private String shopAddr; // 地址

    private String restDay;

    private String station;

    private String telnum; // 电话

    /**
     * avgPrice is an Integer while the average scores use BigDecimal, so the price carries no
     * fractional part.
     */
    private Integer avgPrice; // 平均消费

    /**
     * BigDecimal equals compares scale as well as value, so 4.5 and 4.50 are unequal; use
     * compareTo when comparing these averages.
     */
    private BigDecimal avgGrade; // 评分

    private String adInfo;

    public String getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    private Integer parentShopId;
    /**
     * dNm keeps its lowercase d in getdNm and setdNm so JavaBeans introspection reports the
     * property as dNm; sTypeId, sTypeNm and sImgPath follow the same pattern.
     */
    private String dNm;

    public Integer getParentShopId() {
        return parentShopId;
    }

    public void setParentShopId(Integer parentShopId) {
        this.parentShopId = parentShopId;
    }

    public String getdNm() {
        return dNm;
    }

    public void setdNm(String dNm) {
        this.dNm = dNm;
    }

    private BigDecimal avgTaste;// 口味

    private String typeNm; // 店铺类型

    private BigDecimal avgEnvir; // 环境

    private BigDecimal avgService; // 服务

    /**
     * wifi, park and cards are strings, not booleans, so the class puts no limit on the values
     * callers store in them.
     */
    private String wifi;

    private String park;

    private String cards;

    private String openTime; // 时间

    private Integer collectCnt; // 收藏数量

    private String sImgPath;

    private String bigImgPath;

    private String tagNm;

    private BigDecimal longitude; // 店铺经度

    private BigDecimal latitude; // 店铺纬度

    /**
     * Distance is a Double here while ShopInfoBean holds distance as a String, so moving a value
     * between the two beans needs an explicit parse or format.
     */
    private Double distance;

    private Integer sTypeId; // 类型id

    private String sTypeNm; // 类型名称

    private String langCd; // 语言编码

    private String ustatus; // 状态

    private String mapimgPath;//地图图片路径
    private String shopIntr;//商店介绍

    public String getShopIntr() {
        return shopIntr;
    }

    public void setShopIntr(String shopIntr) {
        this.shopIntr = shopIntr;
    }

    public String getUstatus() {
        return ustatus;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

    public String getLangCd() {
        return langCd;
    }

    public void setLangCd(String langCd) {
        this.langCd = langCd;
    }

    public Integer getsTypeId() {
        return sTypeId;
    }

    public void setsTypeId(Integer sTypeId) {
        this.sTypeId = sTypeId;
    }

    public String getsTypeNm() {
        return sTypeNm;
    }

    public void setsTypeNm(String sTypeNm) {
        this.sTypeNm = sTypeNm;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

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

    public String getRestDay() {
        return restDay;
    }

    public void setRestDay(String restDay) {
        this.restDay = restDay;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public Integer getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(Integer avgPrice) {
        this.avgPrice = avgPrice;
    }

    /**
     * Returning the BigDecimal directly needs no copy because BigDecimal is immutable.
     */
    public BigDecimal getAvgGrade() {
        return avgGrade;
    }

    public void setAvgGrade(BigDecimal avgGrade) {
        this.avgGrade = avgGrade;
    }

    public BigDecimal getAvgTaste() {
        return avgTaste;
    }

    public void setAvgTaste(BigDecimal avgTaste) {
        this.avgTaste = avgTaste;
    }

    public String getTypeNm() {
        return typeNm;
    }

    public void setTypeNm(String typeNm) {
        this.typeNm = typeNm;
    }

    public BigDecimal getAvgEnvir() {
        return avgEnvir;
    }

    public void setAvgEnvir(BigDecimal avgEnvir) {
        this.avgEnvir = avgEnvir;
    }

    public BigDecimal getAvgService() {
        return avgService;
    }

    public void setAvgService(BigDecimal avgService) {
        this.avgService = avgService;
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

    /**
     * collectCnt is an Integer; incrementing it with ++ while it is null throws
     * NullPointerException, so it must be set first.
     */
    public Integer getCollectCnt() {
        return collectCnt;
    }

    public void setCollectCnt(Integer collectCnt) {
        this.collectCnt = collectCnt;
    }

    public String getsImgPath() {
        return sImgPath;
    }

    public void setsImgPath(String sImgPath) {
        this.sImgPath = sImgPath;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public String getTagNm() {
        return tagNm;
    }

    public void setTagNm(String tagNm) {
        this.tagNm = tagNm;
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

    /**
     * Boxed Double, so an unset distance is null; unboxing it for arithmetic throws
     * NullPointerException.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getMapimgPath() {
        return mapimgPath;
    }

    public void setMapimgPath(String mapimgPath) {
        this.mapimgPath = mapimgPath;
    }
}
