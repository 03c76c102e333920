/*
 * Routes three commands to the OPPO push business singleton. isSupport accepts only 3101, 3102 and
 * 3103. dispatchMessage passes a command and its bundle to MTCommonPrivatesApi.sendMessage, tagged
 * with the same thread name that getThreadName reports. handleMessage then maps each command to
 * init, turnOnPush or turnOffPush.
 */
package com.brinomex.privates.push.platform.oppo;

import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.platform.oppo.business.MTOppoBusiness;

public class MTOppo extends MTObserver {

    private static final String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

    @Override
    public String[] getThreadName() {
        return new String[]{THREAD_PLATFORM};
    }

    @Override
    public boolean isSupport(int command) {
        switch (command) {
            case 3101:
            case 3102:
            case 3103:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void dispatchMessage(Context context, int command, Bundle data) {
        MTCommonPrivatesApi.sendMessage(context, THREAD_PLATFORM, command, data);
    }

    @Override
    public void handleMessage(Context context, int command, Bundle data) {
        // There is no default branch, so any other command does nothing, and the bundle is never
        // read here.
        switch (command) {
            // init
            case 3101:
                MTOppoBusiness.getInstance().init(context);
                break;
            // turn push on
            case 3102:
                MTOppoBusiness.getInstance().turnOnPush(context);
                break;
            // turn push off
            case 3103:
                MTOppoBusiness.getInstance().turnOffPush(context);
                break;
        }
    }
}
