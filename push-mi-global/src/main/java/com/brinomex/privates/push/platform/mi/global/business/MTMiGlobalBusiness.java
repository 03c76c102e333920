/*
 * Drives the global Mi push client for this module and reports its results to the main process.
 * init reads the app id and key from manifest meta-data, checks device support, pins the region to
 * Global, registers, and reports any token that is already available. The receiver callbacks can
 * deliver the token again through onToken, which drops repeats. onNode sends status bundles, and
 * onNotificationMessage repackages a JSON payload as a NotificationMessage. The push on, push off
 * and clear operations act only after init has set isSupport to true.
 */
package com.brinomex.privates.push.platform.mi.global.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.global.MTGlobal;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.NotificationMessage;
import com.brinomex.privates.push.api.PlatformTokenMessage;
import com.brinomex.privates.push.utils.NotificationUtil;
import com.xiaomi.channel.commonutils.android.Region;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

public class MTMiGlobalBusiness {

    private static final String TAG = "MTMiGlobalBusiness";

    /**
     * Holds the last token forwarded, so the same token reported by init and by a callback is sent
     * only once.
     */
    private volatile String lastToken = null;
    private String region;
    /**
     * Stays false until init passes every check, and is reset to false if init throws; it gates
     * the push on, push off and clear operations.
     */
    private boolean isSupport;
    /**
     * The field is volatile so that the double-checked lazy creation in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile MTMiGlobalBusiness instance = null;

    private static final String XIAOMI_GLOBAL_APPID = "XIAOMI_GLOBAL_APPID";
    private static final String XIAOMI_GLOBAL_APPKEY = "XIAOMI_GLOBAL_APPKEY";

    public static MTMiGlobalBusiness getInstance() {
        if (instance == null) {
            synchronized (MTMiGlobalBusiness.class) {
                if (instance == null) {
                    instance = new MTMiGlobalBusiness();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // meta-data 值的前3个字符是前缀，需去掉
            String appId = MTGlobal.getMetaData(context, XIAOMI_GLOBAL_APPID).substring(3);
            if (TextUtils.isEmpty(appId)) {
                MTCommonLog.e(TAG, "not support xiaomi push, xiaomi appId is empty");
                return;
            }
            String appKey = MTGlobal.getMetaData(context, XIAOMI_GLOBAL_APPKEY).substring(3);
            if (TextUtils.isEmpty(appKey)) {
                MTCommonLog.e(TAG, "not support xiaomi push, xiaomi appKey is empty");
                return;
            }
            // If the device is unsupported, status 3002 is sent with from 1 and nothing is
            // registered.
            isSupport = MiPushClient.shouldUseMIUIPush(context);
            if (!isSupport) {
                MTCommonLog.e(TAG, "not support xiaomi push");
                onNode(context, 3002, 0, 3900, 1);
                return;
            }
            MTCommonLog.d(TAG, "support xiaomi push");

            // The region is set before registerPush so that registration targets Global. The field
            // is filled before any callback can reach onToken, so token messages carry it.
            MiPushClient.setRegion(Region.Global);
            region = "Global";

            MiPushClient.registerPush(context, appId, appKey);

            // An empty id right after registerPush is reported as status 3003 with from 1. The
            // receiver callbacks can still call onToken with from 2 when registration reports a
            // token.
            String token = MiPushClient.getRegId(context);
            if (TextUtils.isEmpty(token)) {
                MTCommonLog.d(TAG, "onTokenFailed:get token is empty");
                onNode(context, 3003, 1, 3900, 1);
                return;
            }
            MTCommonLog.d(TAG, "onTokenSuccess:get token is " + token);
            onToken(context, token, 1);
        } catch (Throwable throwable) {
            isSupport = false;
            MTCommonLog.e(TAG, "init failed " + throwable.getMessage());
        }
    }

    /**
     * The method is synchronized so that concurrent calls from init and the receiver cannot both
     * pass the repeat check for one token.
     */
    public synchronized void onToken(Context context, String token, int from) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onToken:token is empty");
            return;
        }
        if (token.equals(lastToken)) {
            return;
        }
        // The token is recorded before sending, so a send that throws still blocks later resends
        // of the same token.
        lastToken = token;

        PlatformTokenMessage platformTokenMessage = new PlatformTokenMessage()
                .setPlatform((byte) 1)
                .setToken(token)
                .setRegion(region);

        Bundle data = new Bundle();
        data.putParcelable("message", platformTokenMessage);

        MTPushPrivatesApi.init(context);
        MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(),
                3021, data);

        // 发送埋点信息
        onNode(context, 3008, 0, 3901, from);
    }

    // 将平台状态上报给主进程
    public void onNode(Context context, int code, int mCode, int type, int from) {
        // Packs the five values under fixed keys and sends them as message 3022. For example, init
        // on an unsupported device sends code 3002, mCode 0, type 3900 and from 1.
        Bundle data = new Bundle();
        data.putByte("platform", (byte) 1);
        data.putInt("code", code);
        data.putInt("mCode", mCode);
        data.putInt("type", type);
        data.putInt("from", from);
        MTCommonPrivatesApi.sendMessageToMainProcess(context,
                3022, data);
    }

    public void onNotificationMessage(Context context, int code, MiPushMessage message) {
        try {
            // Null or empty content ends here silently; invalid JSON throws and is logged as a
            // warning by the catch.
            String defineContent = message.getContent();

            MTCommonLog.d(TAG, "onNotificationMessage:" + message.toString());
            if (TextUtils.isEmpty(defineContent)) {
                return;
            }
            JSONObject messageJson = new JSONObject(defineContent);
            // This switch only chooses the log text; the payload is processed the same way for
            // every code.
            switch (code) {
            case 3002:
                MTCommonLog.d(TAG, "onNotificationMessageArrived:" + MTCommonLog.toLogString(messageJson));
                break;
            case 3003:
                MTCommonLog.d(TAG, "onNotificationMessageClicked:" + MTCommonLog.toLogString(messageJson));
                break;
            default:
                MTCommonLog.d(TAG, "onNotificationMessage:" + MTCommonLog.toLogString(messageJson));
                break;
            }

            // Nothing is sent unless the payload has a message id and an m_content object. A
            // missing title or content becomes an empty string through optString.
            String messageId = NotificationUtil.getMessageId(messageJson);
            if (TextUtils.isEmpty(messageId)) {
                return;
            }

            JSONObject mContent = messageJson.optJSONObject("m_content");
            if (null == mContent) {
                return;
            }
            String title = mContent.optString("n_title");
            String content = mContent.optString("n_content");
            Bundle extras = NotificationUtil.convertJsonToBundle(mContent.optJSONObject("n_extras"));

            NotificationMessage notificationMessage = new NotificationMessage().setMessageId(messageId)
                    .setPlatform((byte) 1)
                    .setPlatformMessageId(message.getMessageId())
                    .setNotificationId(message.getNotifyId())
                    .setTitle(title)
                    .setContent(content)
                    .setExtras(extras);

            Bundle data = new Bundle();
            data.putParcelable("message", notificationMessage);

            MTPushPrivatesApi.init(context);
            // code is passed on unchanged, so the main process receives 3002 for an arrival and
            // 3003 for a click.
            MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(),
                    code, data);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "onNotificationMessage failed " + throwable.getMessage());
        }
    }

    public void turnOnPush(Context context) {
        try {
            if (!isSupport) return;
            // Both pause and resume pass a null category. Afterwards a status with from 0 is
            // reported: 3101 and 3902 here, 3102 and 3903 when pausing.
            MiPushClient.resumePush(context, null);
            onNode(context, 3101, 0, 3902, 0);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "turnOnPush failed " + throwable.getMessage());
        }
    }

    public void turnOffPush(Context context) {
        try {
            if (!isSupport) return;
            MiPushClient.pausePush(context, null);
            onNode(context, 3102, 0, 3903, 0);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "turnOffPush failed " + throwable.getMessage());
        }
    }

    public void clearNotification(Context context, Bundle data) {
        try {
            if (!isSupport) return;
            // Bundle.getInt returns 0 when the key is absent; a null bundle throws, and the catch
            // logs it.
            int notifyId = data.getInt("notification_id");
            MiPushClient.clearNotification(context, notifyId);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "clearNotification failed " + throwable.getMessage());
        }
    }
}
