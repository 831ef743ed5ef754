/*
 * Holds an order detail record as mutable properties: several strings, three int fields, a double
 * total, two Dates and a list of CartshopproBean entries. Getters return the stored field and
 * setters overwrite it, with no checks or copying.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MyOrderDetailBean implements Serializable {
    /**
     * Fixed serialization id; changing it makes earlier serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1169319559567547910L;

    private String orderShNo;
    /**
     * Primitive fields default to 0, and totalMoney to 0.0, so an unset shop id, status, count or
     * total looks the same as a real zero.
     */
    private int shopId;
    private String shopNm;
    private Date insDate;
    private int osStatus;
    private int proCnt;
    private double totalMoney;
    private Date recDate;

    /**
     * Serializing the bean serializes this list too, which throws NotSerializableException unless
     * the list and its elements are Serializable.
     */
    private List<CartshopproBean> list;

    private String recName;
    private String recTelNum;

    public String getOrderShNo() {
        return orderShNo;
    }

    public void setOrderShNo(String orderShNo) {
        this.orderShNo = orderShNo;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopNm() {
        return shopNm;
    }

    public void setShopNm(String shopNm) {
        this.shopNm = shopNm;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this bean as well.
     */
    public Date getInsDate() {
        return insDate;
    }

    public void setInsDate(Date insDate) {
        this.insDate = insDate;
    }

    public int getOsStatus() {
        return osStatus;
    }

    public void setOsStatus(int osStatus) {
        this.osStatus = osStatus;
    }

    public int getProCnt() {
        return proCnt;
    }

    public void setProCnt(int proCnt) {
        this.proCnt = proCnt;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public Date getRecDate() {
        return recDate;
    }

    public void setRecDate(Date recDate) {
        this.recDate = recDate;
    }

    public List<CartshopproBean> getList() {
        return list;
    }

    public void setList(List<CartshopproBean> list) {
        this.list = list;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getRecTelNum() {
        return recTelNum;
    }

    public void setRecTelNum(String recTelNum) {
        this.recTelNum = recTelNum;
    }
}
