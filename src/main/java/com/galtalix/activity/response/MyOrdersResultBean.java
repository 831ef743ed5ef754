/*
 * Wraps a list of order entries, stored and returned by reference; null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class MyOrdersResultBean {
    private List<MyOrdersBean> list;

    public List<MyOrdersBean> getList() {
        return list;
    }

    public void setList(List<MyOrdersBean> list) {
        this.list = list;
    }
}
