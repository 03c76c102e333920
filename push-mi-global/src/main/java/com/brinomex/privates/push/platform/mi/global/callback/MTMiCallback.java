/*
 * Receives the Mi push SDK's broadcast callbacks and forwards them to MTMiGlobalBusiness. Both
 * register-result callbacks apply the same checks and ignore any command other than register. A
 * nonzero result code or an empty first argument is reported as status 3004 with from 2. A token
 * is handed to onToken, which drops it if it repeats the last one. Arrivals are always forwarded,
 * but clicks are forwarded only under one SDK version condition.
 */
package com.brinomex.privates.push.platform.mi.global.callback;

import android.content.Context;
import android.text.TextUtils;

import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.platform.mi.global.business.MTMiGlobalBusiness;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MTMiCallback extends PushMessageReceiver {

    private static final String TAG = "MTMiCallback";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The token is the first command argument. A null or empty list leaves it null, and the
        // empty-token check below reports that case.
        String token = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;

        // Only register results are handled; other commands return here even though their
        // token was already read.
        if (!"register".equals(command)) {
            return;
        }
        if (miPushCommandMessage.getResultCode() != 0L) {
            // The long result code is narrowed to int and sent as mCode. An empty token below
            // sends mCode 2 instead, so both failures share code 3004 and differ only in mCode.
            MTMiGlobalBusiness.getInstance().onNode(context, 3004, (int) miPushCommandMessage.getResultCode(), 3900, 2);
            return;
        }

        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:callback token is empty");
            MTMiGlobalBusiness.getInstance().onNode(context, 3004, 2, 3900, 2);
            return;
        }
        MTCommonLog.d(TAG, "onTokenSuccess:onCommandResult callback token is " + token);
        MTMiGlobalBusiness.getInstance().onToken(context, token, 2);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Same logic as onCommandResult; if both callbacks fire for one registration, the repeat
        // check in onToken keeps the token from being sent twice.
        String token = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;

        if (!"register".equals(command)) {
            return;
        }
        if (miPushCommandMessage.getResultCode() != 0L) {
            MTMiGlobalBusiness.getInstance().onNode(context, 3004, (int) miPushCommandMessage.getResultCode(), 3900, 2);
            return;
        }

        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:callback token is empty");
            MTMiGlobalBusiness.getInstance().onNode(context, 3004, 2, 3900, 2);
            return;
        }

        MTCommonLog.d(TAG, "onTokenSuccess:onReceiveRegisterResult callback token is " + token);
        MTMiGlobalBusiness.getInstance().onToken(context, token, 2);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        MTMiGlobalBusiness.getInstance()
                .onNotificationMessage(context, 3002,
                        miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // Clicks reach the main process only when SDK_VERSION_NAME begins with "3", so "3.2"
        // forwards the click and "4.0" drops it. Arrivals have no such check.
        if (MTPushPrivatesApi.SDK_VERSION_NAME.startsWith("3")) {
            MTMiGlobalBusiness.getInstance()
                    .onNotificationMessage(context, 3003,
                            miPushMessage);
        }
    }
}
