/*
 * Connects the global Mi push platform to the observer framework. isSupport claims four message
 * ids, and dispatchMessage reposts each one onto a single named platform thread. handleMessage
 * then maps each id to a call on the shared MTMiGlobalBusiness singleton.
 */
package com.brinomex.privates.push.platform.mi.global;

import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.platform.mi.global.business.MTMiGlobalBusiness;

/**
 * 模块入口，继承自MTObserver，
 * 通过 getThreadName() 方法指定处理消息的线程
 */
public class MTMiGlobal extends MTObserver {

    /**
     * getThreadName returns this name and dispatchMessage sends to it, so the two must stay equal
     * for messages to reach the registered thread.
     */
    private static final String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

    @Override
    public String[] getThreadName() {
        return new String[] { THREAD_PLATFORM };
    }

    // 3101 初始化，3102 开启推送，3103 关闭推送，3104 清除通知
    @Override
    public boolean isSupport(int messageId) {
        switch (messageId) {
        case 3101:
        case 3102:
        case 3103:
        case 3104:
            return true;
        }
        return false;
    }

    /**
     * 消息分发，将接受的消息分发到平台线程
     *
     * @param context
     * @param messageId  消息类型
     * @param data  消息数据
     */
    @Override
    public void dispatchMessage(Context context, int messageId, Bundle data) {
        MTCommonPrivatesApi.sendMessage(context, THREAD_PLATFORM, messageId, data);
    }

    @Override
    public void handleMessage(Context context, int messageId, Bundle data) {
        switch (messageId) {
        case 3101:
            MTMiGlobalBusiness.getInstance().init(context);
            break;
        case 3102:
            MTMiGlobalBusiness.getInstance().turnOnPush(context);
            break;
        case 3103:
            MTMiGlobalBusiness.getInstance().turnOffPush(context);
            break;
        case 3104:
            // Only this id uses data; the other three ignore it, and any id outside 3101 to 3104
            // falls through and does nothing.
            MTMiGlobalBusiness.getInstance().clearNotification(context, data);
            break;
        }
    }

}
