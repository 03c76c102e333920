/*
 * Stand-in for the vivo push SDK, which no reachable registry serves: the members the plug-in
 * calls, doing the work locally.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class PushClient {
    private static final String TAG = "VivoPushClient";
    private static volatile String regId;
    private final Context context;

    /**
     * Called with the result of a push switch.
     */
    public interface IPushActionListener {
        void onStateChanged(int state);
    }

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A client for this context; the reg id is kept for the whole process.
     */
    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /**
     * True on a device made by vivo.
     */
    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Keeps a reg id derived from the com.vivo.push.app_id meta-data and the package.
     */
    public void initialize() throws PackageManager.NameNotFoundException {
        String appId = String.valueOf(context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.get("com.vivo.push.app_id"));
        // The reg id here is a local hash, unlike the vivo SDK, where the push server assigns it.
        regId = "VV" + Integer.toHexString((appId + context.getPackageName()).hashCode());
    }

    public String getRegId() {
        return regId;
    }

    public void turnOnPush(IPushActionListener listener) {
        switchPush(true, listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        switchPush(false, listener);
    }

    private void switchPush(boolean on, IPushActionListener listener) {
        Log.i(TAG, "push " + (on ? "on" : "off") + " for " + regId);
        // Reports 0 at once, with no server call, unlike the vivo SDK.
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
