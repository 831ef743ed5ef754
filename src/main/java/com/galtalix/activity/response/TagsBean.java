/*
 * Pairs a type id with a list of tag beans, held by reference so edits to the list are shared;
 * both are null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class TagsBean {

    //店铺类型id
    private Integer stypeId;
    private List<TagInfoBean> tagslist;

    public Integer getStypeId() {
        return stypeId;
    }

    public void setStypeId(Integer stypeId) {
        this.stypeId = stypeId;
    }

    public List<TagInfoBean> getTagslist() {
        return tagslist;
    }

    public void setTagslist(List<TagInfoBean> tagslist) {
        this.tagslist = tagslist;
    }
}
