/*
 * Bridges generic platform messages to the Meizu push business layer. isSupport claims codes 3101
 * to 3104, dispatchMessage posts them through MTCommonPrivatesApi under the platform thread name,
 * and handleMessage turns each code into one call on the MTMeizuBusiness singleton.
 */
package com.brinomex.privates.push.platform.meizu;

import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.platform.meizu.business.MTMeizuBusiness;

public class MTMeizu extends MTObserver {

    private static final String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

    @Override
    public String[] getThreadName() {
        // The single thread name returned here is the same one dispatchMessage posts to, so the
        // two must stay in step.
        return new String[]{THREAD_PLATFORM};
    }

    @Override
    public boolean isSupport(int msg) {
        switch (msg) {
            case 3101:
            case 3102:
            case 3103:
            case 3104:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void dispatchMessage(Context context, int msg, Bundle data) {
        MTCommonPrivatesApi.sendMessage(context, THREAD_PLATFORM, msg, data);
    }

    @Override
    public void handleMessage(Context context, int msg, Bundle data) {
        // Codes outside 3101 to 3104 fall through and do nothing, and 3104 is the only code whose
        // Bundle is read.
        switch (msg) {
            case 3101:
                MTMeizuBusiness.getInstance().init(context);
                break;
            case 3102:
                MTMeizuBusiness.getInstance().turnOnPush(context);
                break;
            case 3103:
                MTMeizuBusiness.getInstance().turnOffPush(context);
                break;
            case 3104:
                MTMeizuBusiness.getInstance().clearNotification(context, data);
                break;
            default:
                break;
        }
    }
}
