/*
 * Receives Meizu SDK callbacks and hands them to the MTMeizuBusiness singleton. Registration
 * results become tokens or failure reports, and notification arrival, click and delete become
 * onNotificationMessage calls with codes 3002, 3003 and 3004. Unregister, switch, tag and alias
 * results are ignored.
 */
package com.brinomex.privates.push.platform.meizu.callback;

import android.content.Context;
import android.text.TextUtils;

import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.platform.meizu.business.MTMeizuBusiness;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MTMeizuCallback extends MzPushMessageReceiver {
    private static final String TAG = "MTMeizuCallback";

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (registerStatus == null) {
            return;
        }
        // An empty push id is reported as a failure node (code 3004, type 3900, from 2). init
        // reports its own empty result with code 3003, so the two sources stay distinct.
        String token = registerStatus.getPushId();
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:onRegisterStatus token is empty");
            MTMeizuBusiness.getInstance().onNode(context, 3004, 0, 3900, 2);
            return;
        }
        MTMeizuBusiness.getInstance().onToken(context, token, 2);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        MTMeizuBusiness.getInstance().onNotificationMessage(context, 3002, message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        // Clicks are forwarded only when SDK_VERSION_NAME starts with "3". A version such as
        // "3.2.0" passes, while "4.0.0" ignores the click entirely.
        if (MTPushPrivatesApi.SDK_VERSION_NAME.startsWith("3")) {
            MTMeizuBusiness.getInstance().onNotificationMessage(context, 3003, message);
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage message) {
        MTMeizuBusiness.getInstance().onNotificationMessage(context, 3004, message);
    }

}
