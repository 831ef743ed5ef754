/*
 * Handler base whose handleMessage only defers to Handler; isSuccess is true only for the string
 * "0".
 */
package com.galtalix.activity.base;

import android.os.Handler;
import android.os.Message;

public class BaseHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    /**
     * 为0的情况下操作成功
     */
    public boolean isSuccess(String code) {
        return "0".equals(code);
    }

}
