/*
 * Holds the Meizu push state for the process and turns platform events into Bundles sent to the
 * main process. init reads the app id and key, registers, and forwards any push id it gets at
 * once, while receiver callbacks later feed tokens and notifications into onToken and
 * onNotificationMessage. The switch and clear methods rely on isSupport, appId, appKey and token
 * set by init and onToken, and return without acting until init has succeeded.
 */
package com.brinomex.privates.push.platform.meizu.business;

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
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONObject;

public class MTMeizuBusiness {
    private static final String TAG = "MTMeizuBusiness";
    /**
     * Double-checked locking in getInstance depends on this field being volatile, so other threads
     * see a fully built instance.
     */
    private static volatile MTMeizuBusiness instance = null;
    /**
     * Last token forwarded by onToken, kept only to drop a repeat of the same value.
     */
    private volatile String lastToken = null;
    private boolean isSupport;
    private String appId;
    private String appKey;
    private String token;

    private static final String MEIZU_APPID = "MEIZU_APPID";
    private static final String MEIZU_APPKEY = "MEIZU_APPKEY";

    public static MTMeizuBusiness getInstance() {
        if (instance == null) {
            synchronized (MTMeizuBusiness.class) {
                if (instance == null) {
                    instance = new MTMeizuBusiness();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // meta-data values carry a 3-character prefix before the actual id/key
            appId = MTGlobal.getMetaData(context, MEIZU_APPID).substring(3);
            // An id that is exactly the three-character prefix becomes empty after substring and
            // disables push here, before the key is read.
            if (TextUtils.isEmpty(appId)) {
                isSupport = false;
                MTCommonLog.e(TAG, "not support meizu push, meizu appId is empty");
                return;
            }
            appKey = MTGlobal.getMetaData(context, MEIZU_APPKEY).substring(3);
            if (TextUtils.isEmpty(appKey)) {
                isSupport = false;
                MTCommonLog.e(TAG, "not support meizu push, meizu appKey is empty");
                return;
            }
            isSupport = true;
            MTCommonLog.d(TAG, "support meizu push");

            PushManager.register(context, appId, appKey);
            String token = PushManager.getPushId(context);
            // An empty push id is reported with onNode (code 3003, type 3900, from 1). The token
            // can still arrive later through MTMeizuCallback.onRegisterStatus with from 2.
            if (TextUtils.isEmpty(token)) {
                MTCommonLog.d(TAG, "onTokenFailed:get token is empty");
                onNode(context, 3003, 0, 3900, 1);
                return;
            }
            onToken(context, token, 1);
        } catch (Throwable e) {
            // Any Throwable marks push unsupported, such as substring on a value shorter than
            // three characters or a failing register call.
            isSupport = false;
            MTCommonLog.e(TAG, "init failed " + e.getMessage());
        }
    }

    /**
     * Synchronized because both init and the receiver call it. With lastToken, each distinct token
     * is forwarded once: if init delivers "abc" with from 1 and the callback then delivers "abc"
     * with from 2, only the first is sent.
     */
    public synchronized void onToken(Context context, String token, int from) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onToken:token is empty");
            return;
        }
        if (token.equals(this.lastToken)) {
            return;
        }
        this.lastToken = token;
        this.token = token;

        // The token goes to the main process as message 3021 with platform byte 3, then a success
        // node with type 3901 follows, carrying the caller's from value.
        PlatformTokenMessage platformTokenMessage = new PlatformTokenMessage()
                .setPlatform((byte) 3)
                .setToken(token);
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", platformTokenMessage);
        MTPushPrivatesApi.init(context);
        MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(), 3021, bundle);
        onNode(context, 3008, 0, 3901, from);
    }

    /**
     * Sends a status report to the main process as message 3022. The from values used in this code
     * are 1 from init, 2 from the receiver and 0 from the push switches.
     */
    public void onNode(Context context, int code, int mCode, int type, int from) {
        Bundle bundle = new Bundle();
        bundle.putByte("platform", (byte) 3);
        bundle.putInt("code", code);
        bundle.putInt("mCode", mCode);
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        MTCommonPrivatesApi.sendMessageToMainProcess(context, 3022, bundle);
    }

    /**
     * Parses the self-defined content as JSON and extracts the message object. It forwards a
     * NotificationMessage using code itself as the main-process message code, so 3002, 3003 and
     * 3004 pass through unchanged.
     */
    public void onNotificationMessage(Context context, int code, MzPushMessage message) {
        try {
            String defineContent = message.getSelfDefineContentString();
            if (TextUtils.isEmpty(defineContent)) {
                MTCommonLog.d(TAG, "onNotificationMessage failed, defineContent is empty");
                return;
            }
            JSONObject defineContentJson = new JSONObject(defineContent);
            switch (code) {
                case 3002:
                    MTCommonLog.d(TAG, "onNotificationMessageArrived:" + MTCommonLog.toLogString(defineContentJson));
                    break;
                case 3003:
                    MTCommonLog.d(TAG, "onNotificationMessageClicked:" + MTCommonLog.toLogString(defineContentJson));
                    break;
                case 3004:
                    MTCommonLog.d(TAG, "onNotificationMessageDeleted:" + MTCommonLog.toLogString(defineContentJson));
                    break;
                default:
                    MTCommonLog.d(TAG, "onNotificationMessage:" + MTCommonLog.toLogString(defineContentJson));
                    break;
            }
            // The payload key depends on MTGlobal.IS_FOR_JIGUANG: JMessageExtra when set,
            // MTMessageExtra otherwise.
            String messageExtraKey = "MTMessageExtra";
            if (MTGlobal.IS_FOR_JIGUANG) {
                messageExtraKey = "JMessageExtra";
            }
            JSONObject messageJson = defineContentJson.optJSONObject(messageExtraKey);
            // The payload may be a nested object or a JSON string. If the key is missing,
            // optString gives an empty string and the JSONObject constructor throws, which the
            // catch logs.
            if (messageJson == null) {
                String messageString = defineContentJson.optString(messageExtraKey);
                messageJson = new JSONObject(messageString);
            }
            String messageId = NotificationUtil.getMessageId(messageJson);
            if (TextUtils.isEmpty(messageId)) {
                return;
            }
            JSONObject contentJson = messageJson;
            // Content fields sit under m_content when present, else directly in the message
            // object. An m_content that is not an object yields null, and the event is dropped.
            if (messageJson.has("m_content")) {
                contentJson = messageJson.optJSONObject("m_content");
            }
            if (contentJson == null) {
                return;
            }
            String title = contentJson.optString("n_title");
            String content = contentJson.optString("n_content");
            String intentUri = contentJson.optString("n_intent_url");
            Bundle extras = NotificationUtil.convertJsonToBundle(contentJson.optJSONObject("n_extras"));

            NotificationMessage notificationMessage = new NotificationMessage()
                    .setMessageId(messageId)
                    .setPlatform((byte) 3)
                    .setPlatformMessageId(message.getTaskId())
                    .setNotificationId(message.getNotifyId())
                    .setTitle(title)
                    .setContent(content)
                    .setExtras(extras)
                    .setIntentUri(intentUri);
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", notificationMessage);
            MTPushPrivatesApi.init(context);
            MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(), code, bundle);
        } catch (Throwable th) {
            MTCommonLog.w(TAG, "onNotificationMessage failed " + th.getMessage());
        }
    }

    /**
     * Switches push on with the stored id, key and token and reports it with onNode (code 3101,
     * type 3902, from 0). turnOffPush mirrors this with 3102 and 3903.
     */
    public void turnOnPush(Context context) {
        try {
            if (!this.isSupport) {
                return;
            }
            PushManager.switchPush(context, this.appId, this.appKey, this.token, true);
            onNode(context, 3101, 0, 3902, 0);
        } catch (Throwable th) {
            MTCommonLog.w(TAG, "turnOnPush failed " + th.getMessage());
        }
    }

    public void turnOffPush(Context context) {
        try {
            if (!this.isSupport) {
                return;
            }
            PushManager.switchPush(context, this.appId, this.appKey, this.token, false);
            onNode(context, 3102, 0, 3903, 0);
        } catch (Throwable th) {
            MTCommonLog.w(TAG, "turnOffPush failed " + th.getMessage());
        }
    }

    public void clearNotification(Context context, Bundle data) {
        try {
            if (!this.isSupport) {
                return;
            }
            // A Bundle without notification_id gives 0 from getInt, and a null Bundle throws,
            // which the catch logs.
            int notifyId = data.getInt("notification_id");
            PushManager.clearNotification(context, new int[]{notifyId});
        } catch (Throwable th) {
            MTCommonLog.w(TAG, "clearNotification failed " + th.getMessage());
        }
    }
}
