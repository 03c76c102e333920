/*
 * Stand-in for the Meizu push SDK, which no reachable registry serves: the members the plug-in
 * calls, doing the work locally.
 */
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "MzPushManager";
    private static volatile String pushId;

    /**
     * Registers the app and keeps a push id derived from the app id and the package.
     */
    public static void register(Context context, String appId, String appKey) {
        // This register never calls the receiver's onRegisterStatus, unlike the Meizu SDK, which
        // reports registration there.
        pushId = "MZ" + appId + Integer.toHexString((appId + context.getPackageName()).hashCode());
    }

    /**
     * The push id kept by register, null before.
     */
    public static String getPushId(Context context) {
        return pushId;
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean switcher) {
        Log.i(TAG, "switchPush " + switcher + " for " + pushId);
    }

    public static void clearNotification(Context context, int... notifyIds) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int notifyId : notifyIds) {
            manager.cancel(notifyId);
        }
    }
}
