/*
 * Keeps one instance per process that turns a received token into a token message and a status
 * event on the bus. onToken drops empty and repeated tokens, runs the SDK start so platform
 * observers exist, then sends message 3021 and follows it with a 3022 status event through onNode.
 */
package com.brinomex.privates.push.platform.huawei.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.PlatformTokenMessage;

/**
 * Process-wide singleton holding the last Huawei token, which reports tokens and status nodes to
 * the main process.
 */
public class MTHuaweiBusiness {
    private static final String TAG = "MTHuaweiBusiness";
    /**
     * Volatile, so the double-checked creation in getInstance hands every thread a fully built
     * instance.
     */
    private static volatile MTHuaweiBusiness instance = null;
    private volatile String lastToken = null;

    public static MTHuaweiBusiness getInstance() {
        if (instance == null) {
            synchronized (MTHuaweiBusiness.class) {
                if (instance == null) {
                    instance = new MTHuaweiBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * from records the token's source: 2 when called from the HMS token callback.
     */
    public synchronized void onToken(Context context, String token, int from) {
        if (TextUtils.isEmpty(token)) {
            MTCommonLog.d(TAG, "onToken:token is empty");
            return;
        }
        // Both onNewToken overloads may deliver the same token; 3021 is sent once per token.
        if (token.equals(this.lastToken)) {
            return;
        }
        this.lastToken = token;

        PlatformTokenMessage platformTokenMessage = new PlatformTokenMessage()
                .setPlatform((byte) 2)
                .setToken(token);
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", platformTokenMessage);
        // Calling it more than once is harmless, and it ensures the platform observers are on the
        // bus before this send.
        MTPushPrivatesApi.init(context);
        MTCommonPrivatesApi.sendMessageToMainProcess(context.getApplicationContext(), 3021, bundle);
        onNode(context, 3008, 0, 3901, from);
    }

    /**
     * Sends a platform status event to the main process as message 3022, platform byte 2.
     */
    public void onNode(Context context, int code, int mCode, int type, int from) {
        Bundle bundle = new Bundle();
        bundle.putByte("platform", (byte) 2);
        bundle.putInt("code", code);
        bundle.putInt("mCode", mCode);
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        MTCommonPrivatesApi.sendMessageToMainProcess(context, 3022, bundle);
    }
}
