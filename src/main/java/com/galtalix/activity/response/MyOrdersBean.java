/*
 * Carries one entry of an order list as nullable properties: boxed Integer fields, a Date, and
 * strings for the remaining values. Fields and accessors are interleaved rather than grouped; each
 * getter returns the field as stored and each setter replaces it without checks.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.Date;

public class MyOrdersBean implements Serializable {

    /**
     * Serialization id is the constant 1L; changing it breaks deserialization of instances written
     * with the old value.
     */
    private static final long serialVersionUID = 1L;

    private String tel;
    private String uname;//用户名
    /**
     * delUpdflg, comment and ostatus are typed String, so any check against them is a string
     * comparison, and an unset value is null.
     */
    private String delUpdflg;//可否删除与退款

    public String getDelUpdflg() {
        return delUpdflg;
    }

    public void setDelUpdflg(String delUpdflg) {
        this.delUpdflg = delUpdflg;
    }

    private Integer shopid;


    public Integer getShopid() {
        return shopid;
    }

    public void setShopid(Integer shopid) {
        this.shopid = shopid;
    }

    /**
     * Boxed Integer, like shopid, so an absent value is null and auto-unboxing it into an int
     * throws NullPointerException.
     */
    private Integer peopcnt;//人数

    public Integer getPeopcnt() {
        return peopcnt;
    }

    public void setPeopcnt(Integer peopcnt) {
        this.peopcnt = peopcnt;
    }

    private String shopNm;//店铺名称

    public String getShopNm() {
        return shopNm;
    }

    public void setShopNm(String shopNm) {
        this.shopNm = shopNm;
    }

    private Date otime;//预约时间
    private String ostatus;//订单状态

    /**
     * Hands out the stored Date object itself, so a caller that mutates it changes this bean too.
     */
    public Date getOtime() {
        return otime;
    }

    public void setOtime(Date otime) {
        this.otime = otime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    private String comment;//可否评论

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOstatus() {
        return ostatus;
    }

    public void setOstatus(String ostatus) {
        this.ostatus = ostatus;
    }

    private String ofailreason;//失败的原因

    public String getOfailreason() {
        return ofailreason;
    }

    public void setOfailreason(String ofailreason) {
        this.ofailreason = ofailreason;
    }

    //商品名称
    private String proNm;

    public String getProNm() {
        return proNm;
    }

    public void setProNm(String proNm) {
        this.proNm = proNm;
    }

    //订货号
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


}
