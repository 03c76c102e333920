/*
 * Receives HeyTap registration results for the context given at init and forwards them to
 * MTOppoBusiness. A token goes to onToken with from set to 2, while a nonzero code, an empty token
 * or an onError call becomes a 3004 node event.
 */
package com.brinomex.privates.push.platform.oppo.callback;

import android.content.Context;
import android.text.TextUtils;

import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.platform.oppo.business.MTOppoBusiness;
import com.heytap.msp.push.callback.ICallBackResultService;

public class MTOppoCallback implements ICallBackResultService {

    private static final String TAG = "MTOppoCallback";
    private final Context context;

    public MTOppoCallback(Context context) {
        this.context = context;
    }

    public void onRegister(int code, String token) {
        // A nonzero SDK code is passed through as mCode, and the empty-token case below reports
        // the same event with mCode 0.
        if (code != 0) {
            // 注册失败，code: 错误码
            MTOppoBusiness.getInstance().onNode(context, 3004, code, 3900, 2);
            return;
        }

        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:onRegister token is empty");
            MTOppoBusiness.getInstance().onNode(context, 3004, 0, 3900, 2);
            return;
        }

        MTCommonLog.d(TAG, "onTokenSuccess:onRegister token is " + token);
        MTOppoBusiness.getInstance().onToken(context, token, 2);
    }

    /**
     * Unregister, push-time and status results are ignored.
     */
    public void onUnRegister(int code) {

    }

    public void onSetPushTime(int code, String s) {

    }

    public void onGetPushStatus(int code, int status) {

    }

    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onError(int code, String msg) {
        // 注册失败，code: 错误码，msg: 错误信息
        MTOppoBusiness.getInstance().onNode(context, 3004, code, 3900, 2);
    }
}
