/*
 * Stand-in for the vivo push SDK's receiver: the callback the plug-in overrides, with an empty
 * body. The push service (here the example or a test) calls it.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /**
     * Ignores intents, unlike the vivo SDK, which dispatches them to callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
