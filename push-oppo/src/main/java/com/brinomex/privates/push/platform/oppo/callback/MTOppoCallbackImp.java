/*
 * Receives the HeyTap push SDK's asynchronous results and turns them into MTOppoBusiness calls. A
 * successful registration passes its register ID to onToken, while a failed or empty registration
 * or an SDK error is reported through onNode with the same fixed arguments. The unregister,
 * push-time and status results are ignored.
 */
package com.brinomex.privates.push.platform.oppo.callback;

import android.content.Context;
import android.text.TextUtils;

import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.platform.oppo.business.MTOppoBusiness;
import com.heytap.msp.push.callback.ICallBackResultService;

public class MTOppoCallbackImp implements ICallBackResultService {
    private static final String TAG = "MTOppoCallbackImp";
    /**
     * Kept so that each callback can pass it on to MTOppoBusiness.
     */
    private final Context context;

    public MTOppoCallbackImp(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        // Any non-zero code counts as failure, and that code is forwarded as onNode's third
        // argument.
        if (responseCode != 0) {
            MTOppoBusiness.getInstance().onNode(context, 3004, responseCode, 3900, 2);
            return;
        }
        // A zero code with a null or empty ID is still a failure and is reported with 0 as the
        // code.
        if (TextUtils.isEmpty(registerID)) {
            MTCommonLog.d(TAG, "onTokenFailed:onRegister token is empty");
            MTOppoBusiness.getInstance().onNode(context, 3004, 0, 3900, 2);
            return;
        }
        MTCommonLog.d(TAG, "onTokenSuccess:onRegister token is " + registerID);
        MTOppoBusiness.getInstance().onToken(context, registerID, 2);
    }

    @Override
    public void onUnRegister(int responseCode) {
    }

    @Override
    public void onSetPushTime(int responseCode, String s) {
    }

    @Override
    public void onGetPushStatus(final int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(final int responseCode, int status) {
    }

    @Override
    public void onError(int errorCode, String message) {
        // Reported the same way as a failed registration, with the SDK's error code in place of
        // the response code.
        MTOppoBusiness.getInstance().onNode(context, 3004, errorCode, 3900, 2);
    }
}
