/*
 * Holds one boxed total count; unboxing it before it is set throws NullPointerException.
 */
package com.galtalix.activity.response;

public class ShopcarBean {
    private Integer totalCnt; //总数

    public Integer getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(Integer totalCnt) {
        this.totalCnt = totalCnt;
    }

}
