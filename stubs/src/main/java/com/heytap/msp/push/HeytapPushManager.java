/*
 * Stand-in for the OPPO (HeyTap) push SDK, which no reachable registry serves: the members the
 * plug-in calls, doing the work locally.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final String TAG = "HeytapPushManager";
    private static volatile Context appContext;
    private static volatile String registerId;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    /**
     * True on a device made by OPPO.
     */
    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Registers the app, keeps an id derived from the app key and the package, and reports it to
     * the callback.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        registerId = "OP" + Integer.toHexString((appKey + context.getPackageName()).hashCode());
        // onRegister runs here on the caller's thread, before register returns; the HeyTap SDK
        // delivers this result asynchronously.
        callback.onRegister(0, registerId);
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void resumePush() {
        Log.i(TAG, "resumePush " + registerId);
    }

    public static void pausePush() {
        Log.i(TAG, "pausePush " + registerId);
    }

    public static void requestNotificationPermission() {
        Log.i(TAG, "requestNotificationPermission for " + appContext.getPackageName());
    }
}
