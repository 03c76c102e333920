/*
 * Drives the OPPO push client and reports results to the main process. init reads three meta-data
 * credentials, then initialises and checks the HeyTap client. It registers with an MTOppoCallback
 * and tries to read a token at once. A token from init or from that callback goes through onToken,
 * which forwards each new one under 3021, while status events go out through onNode under 3022.
 * isSupport is set by init and gates the push toggles and the permission request.
 */
package com.brinomex.privates.push.platform.oppo.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.global.MTGlobal;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.PlatformTokenMessage;
import com.brinomex.privates.push.platform.oppo.callback.MTOppoCallback;
import com.heytap.msp.push.HeytapPushManager;

public class MTOppoBusiness {
    private static final String TAG = "MTOppoBusiness";
    private static final String OPPO_APPID = "OPPO_APPID";
    private static final String OPPO_APPKEY = "OPPO_APPKEY";
    private static final String OPPO_APPSECRET = "OPPO_APPSECRET";

    /**
     * Holds the last token forwarded, so the same token is sent only once even when both init and
     * the register callback deliver it.
     */
    private volatile String lastToken = null;
    /**
     * Stays false until init confirms device support, and is reset to false if init throws.
     */
    private boolean isSupport;
    private static volatile MTOppoBusiness instance = null;
    /**
     * Lazily created with double-checked locking, and the volatile field stops other threads from
     * seeing a partly built instance.
     */
    public static MTOppoBusiness getInstance() {
        if (instance == null) {
            synchronized (MTOppoBusiness.class) {
                if (instance == null) {
                    instance = new MTOppoBusiness();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // meta-data values carry a 3-character prefix that is stripped here
            String oppoAppId = MTGlobal.getMetaData(context, OPPO_APPID).substring(3);
            if (TextUtils.isEmpty(oppoAppId)) {
                MTCommonLog.e(TAG, "not support oppo push, oppo appId is empty");
                return;
            }
            String oppoAppKey = MTGlobal.getMetaData(context, OPPO_APPKEY).substring(3);
            if (TextUtils.isEmpty(oppoAppKey)) {
                MTCommonLog.e(TAG, "not support oppo push, oppo appKey is empty");
                return;
            }
            String oppoAppSecret = MTGlobal.getMetaData(context, OPPO_APPSECRET).substring(3);
            if (TextUtils.isEmpty(oppoAppSecret)) {
                MTCommonLog.e(TAG, "not support oppo push, oppo appSecret is empty");
                return;
            }

            HeytapPushManager.init(context, true);
            isSupport = HeytapPushManager.isSupportPush(context);

            if (!isSupport) {
                MTCommonLog.d(TAG, "not support oppo push");
                onNode(context, 3002, 0, 3900, 1);
                return;
            }
            MTCommonLog.d(TAG, "support oppo push");
            HeytapPushManager.register(context, oppoAppKey, oppoAppSecret, new MTOppoCallback(context));
            // An empty ID here reports 3003 and returns, but the callback's onRegister can still
            // deliver a token later through onToken.
            String token = HeytapPushManager.getRegisterID();

            if (TextUtils.isEmpty(token)) {
                MTCommonLog.d(TAG, "onTokenFailed:get token is empty");
                onNode(context, 3003, 0, 3900, 1);
                return;
            }

            MTCommonLog.d(TAG, "onTokenSuccess:get token is " + token);
            onToken(context, token, 1);
        } catch (Throwable e) {
            isSupport = false;
            MTCommonLog.e(TAG, "init failed " + e.getMessage());
        }
    }

    /**
     * Synchronized so that init and the callback cannot both pass the lastToken check together.
     * For example, init forwards "A", a later onRegister with "A" returns at the equality check,
     * and a later "B" is forwarded and replaces lastToken.
     */
    public synchronized void onToken(Context context, String token, int from) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onToken:token is empty");
            return;
        }
        if(token.equals(lastToken)){
            return;
        }
        lastToken = token;

        String region = getRegion(token);
        PlatformTokenMessage platformTokenMessage = new PlatformTokenMessage()
                .setPlatform((byte) 4)
                .setRegion(region)
                .setToken(token);
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", platformTokenMessage);

        MTPushPrivatesApi.init(context);
        MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(), 3021, bundle);

        onNode(context, 3008, 0, 3901, from);
    }

    /**
     * Returns "CN" when "CN_" appears anywhere in the token: "CN_x1" gives CN and "x1" gives
     * GLOBAL. An empty token gives null, though onToken has already rejected that case.
     */
    private String getRegion(String token) {
        String region = null;
        try {
            if (!TextUtils.isEmpty(token)) {
                if (token.contains("CN_")) {
                    region = "CN";
                } else {
                    region = "GLOBAL";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return region;
    }

    /**
     * Sends a status event to the main process. mCode carries the SDK error code from the callback
     * and is 0 elsewhere, and from is 1 for init, 2 for the callback and 0 for the toggles.
     */
    public void onNode(Context context, int code, int mCode, int type, int from) {
        Bundle bundle = new Bundle();
        bundle.putByte("platform", (byte) 4);
        bundle.putInt("code", code);
        bundle.putInt("mCode", mCode);
        bundle.putInt("type", type);
        bundle.putInt("from", from);

        MTCommonPrivatesApi.sendMessageToMainProcess(context, 3022, bundle);
    }

    public void turnOnPush(Context context) {
        try {
            // Returns when init never confirmed support, so no node event is sent either.
            if (!isSupport) {
                return;
            }
            HeytapPushManager.resumePush();
            onNode(context, 3101, 0, 3902, 0);
        } catch (Throwable e) {
            MTCommonLog.w(TAG, "turnOnPush failed " + e.getMessage());
        }
    }

    public void turnOffPush(Context context) {
        try {
            if (!isSupport) {
                return;
            }
            HeytapPushManager.pausePush();
            onNode(context, 3102, 0, 3903, 0);
        } catch (Throwable e) {
            MTCommonLog.w(TAG, "turnOffPush failed " + e.getMessage());
        }
    }

    public void requestNotificationPermission(Context context) {
        if (!isSupport) {
            return;
        }
        HeytapPushManager.requestNotificationPermission();
    }
}
