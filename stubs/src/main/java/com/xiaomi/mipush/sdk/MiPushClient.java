/*
 * Stand-in for the Xiaomi push SDK, which no reachable registry serves: the members the plug-in
 * calls, doing the work locally.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.xiaomi.channel.commonutils.android.Region;

public class MiPushClient {
    private static final String TAG = "MiPushClient";
    private static volatile Region region;
    private static volatile String regId;

    /**
     * True on a device made by Xiaomi.
     */
    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void setRegion(Region newRegion) {
        region = newRegion;
    }

    /**
     * Registers the app and keeps a reg id derived from the app id, the package and the region.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // A local hash here, unlike the Xiaomi SDK, which gets the reg id from its server and
        // reports it through the receiver.
        regId = "MI" + region + Integer.toHexString((appId + context.getPackageName()).hashCode());
    }

    public static String getRegId(Context context) {
        return regId;
    }

    /**
     * Only logs, unlike the Xiaomi SDK.
     */
    public static void resumePush(Context context, String category) {
        Log.i(TAG, "resumePush " + regId);
    }

    public static void pausePush(Context context, String category) {
        Log.i(TAG, "pausePush " + regId);
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
