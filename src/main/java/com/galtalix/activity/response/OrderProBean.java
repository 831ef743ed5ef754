/*
 * Serializable holder of one image path string.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

public class OrderProBean implements Serializable {

    private static final long serialVersionUID = -8467530790094973030L;

    private String pImgPath;

    /**
     * Under JavaBeans naming this maps to property pImgPath; a capital P would rename it PImgPath.
     */
    public String getpImgPath() {
        return pImgPath;
    }

    public void setpImgPath(String pImgPath) {
        this.pImgPath = pImgPath;
    }
}
