/*
 * Receives Huawei HMS push callbacks and passes them into the SDK. Token callbacks go to the
 * MTHuaweiBusiness singleton, either as a token or, when the token is empty, as a failure report.
 * Each received message goes through two steps in order. First its data payload is decrypted with
 * SM4Util and relayed to the main process as a CustomMessage. Then any notification intent URI is
 * parsed, and its data string is decrypted and relayed as a NotificationMessage. Both steps tag
 * messages with platform byte 2, call MTPushPrivatesApi.init before sending, and catch every
 * Throwable themselves, so a failure in one does not stop the other.
 */
package com.brinomex.privates.push.platform.huawei.callback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.common.utils.SM4Util;
import com.brinomex.privates.push.api.CustomMessage;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.NotificationMessage;
import com.brinomex.privates.push.platform.huawei.business.MTHuaweiBusiness;
import com.brinomex.privates.push.utils.NotificationUtil;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import org.json.JSONObject;

public class MTHuaweiCallbackImp extends HmsMessageService {

    private static final String TAG = "MTHuaweiCallbackImp";
    /**
     * Application context taken from the service, used for every business call and every
     * cross-process send.
     */
    private Context mContext;

    public MTHuaweiCallbackImp(Service context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onNewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:onNewToken token is empty");
            // A null or empty token goes to onNode with fixed codes instead of onToken, and the
            // method returns without reporting a token.
            MTHuaweiBusiness.getInstance().onNode(mContext, 3004, 0, 3900, 2);
            return;
        }
        MTCommonLog.d(TAG, "onTokenSuccess:onNewToken token is " + token);
        MTHuaweiBusiness.getInstance().onToken(mContext, token, 2);
    }


    /**
     * Handled exactly like the single-argument overload; the Bundle is never read.
     */
    @Override
    public void onNewToken(String token, Bundle bundle) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onTokenFailed:onNewToken token is empty");
            MTHuaweiBusiness.getInstance().onNode(mContext, 3004, 0, 3900, 2);
            return;
        }
        MTCommonLog.d(TAG, "onTokenSuccess:onNewToken token is " + token);
        MTHuaweiBusiness.getInstance().onToken(mContext, token, 2);
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            MTCommonLog.d(TAG, "onMessageReceived - " + message);
            // Custom handling runs before notification handling, so a message carrying both a data
            // payload and a notification intent produces two separate sends.
            onCustomMessageArrived(message);
            onMessageForegroundUnShow(message);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "onMessage failed " + throwable.getMessage());
        }
    }

    private void onCustomMessageArrived(RemoteMessage message) {
        try {
            String dataString = message.getData();
            String platformMessageId = message.getMessageId();
            // Without a data payload there is nothing to relay as a custom message.
            if(dataString == null){return;}
            JSONObject messageObj = new JSONObject(dataString);
            String content;
            // The JMessageExtra key is preferred. If neither key exists, getString throws a
            // JSONException, which the catch below logs, and the message is dropped.
            if (messageObj.has("JMessageExtra")) {
                content = messageObj.getString("JMessageExtra");
            } else {
                content = messageObj.getString("MTMessageExtra");
            }
            if (content == null){return;}
            // The extra is stored encrypted; an empty decryption result ends processing silently.
            content = SM4Util.decodeMessage(content);
            if(TextUtils.isEmpty(content)){return;}
            // Initialises the push API with this context before the custom message is built and
            // sent.
            MTPushPrivatesApi.init(mContext);
            JSONObject object = new JSONObject(content);
            MTCommonLog.d(TAG, "onMessage:" + MTCommonLog.toLogString(object));
            String messageId = NotificationUtil.getMessageId(object);
            String title = object.optString("title");
            String messageContent = object.optString("message");
            // optString yields an empty string for any missing field, so absent title, message or
            // content_type never become null.
            String contentType = object.optString("content_type");
            Bundle extrasBundle = NotificationUtil.convertJsonToBundle(object.optJSONObject("extras"));
            CustomMessage msg = new CustomMessage()
                    .setMessageId(messageId)
                    .setPlatform((byte) 2)
                    .setPlatformMessageId(platformMessageId)
                    .setTitle(title)
                    .setContent(messageContent)
                    .setContentType(contentType)
                    .setExtras(extrasBundle);
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", msg);
            // The message travels to the main process as a Parcelable under the key "message",
            // with code 3001 marking it as a custom message.
            MTCommonPrivatesApi.sendMessageToMainProcess(mContext, 3001, bundle);
        }catch (Throwable e){
            MTCommonLog.w(TAG, "onCustomMessageArrived failed " + e.getMessage());
        }
    }

    private void onMessageForegroundUnShow(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        if (notification == null){return;}
        // Only notifications with a non-empty intent URI carry the encrypted payload handled
        // below.
        if (TextUtils.isEmpty(notification.getIntentUri())){return;}
        try {
            String uri = notification.getIntentUri();
            MTCommonLog.d(TAG, "onMessageForegroundUnShow intentUri " + uri);
            // A malformed URI throws here and is caught and logged at the end of the method.
            Intent intent = Intent.parseUri(uri, 0);
            Intent sendIntent = new Intent(intent);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // the encrypted notification payload is carried in the intent's data
            String content = sendIntent.getDataString();
            MTCommonLog.d(TAG, "onMessageForegroundUnShow content " + content);
            if (TextUtils.isEmpty(content)){return;}
            content = SM4Util.decodeMessage(content);
            if(TextUtils.isEmpty(content)){return;}
            JSONObject object = new JSONObject(content);
            MTCommonLog.d(TAG, "onMessageForegroundUnShow object " + object);
            String nTitle = object.optString("n_title");
            String nMessage = object.optString("n_content");
            Bundle extrasBundle = NotificationUtil.convertJsonToBundle(object.optJSONObject("n_extras"));
            String messageId = NotificationUtil.getMessageId(object);
            // The notification id comes from HMS's notify id, and display-foreground is fixed to
            // "0" for every message relayed this way.
            NotificationMessage msg = new NotificationMessage()
                    .setMessageId(messageId)
                    .setPlatform((byte) 2)
                    .setPlatformMessageId(message.getMessageId())
                    .setNotificationId(notification.getNotifyId())
                    .setDisplayForeground("0")
                    .setTitle(nTitle)
                    .setContent(nMessage)
                    .setExtras(extrasBundle);
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", msg);
            MTCommonLog.d(TAG, "onMessageForegroundUnShow bundle " + bundle);
            MTPushPrivatesApi.init(mContext);
            // Sent with code 3303, distinct from the 3001 used for custom messages, using the same
            // "message" bundle key.
            MTCommonPrivatesApi.sendMessageToMainProcess(mContext, 3303, bundle);
        } catch (Throwable throwable) {
            MTCommonLog.w(TAG, "onMessageForegroundUnShow throwable " + throwable);
        }
    }
}
