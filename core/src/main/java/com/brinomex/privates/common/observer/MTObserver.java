/*
 * Defines the contract every module on the bus implements: a filter for message ids, a list of
 * thread names, and the two entry points.
 */
package com.brinomex.privates.common.observer;

import android.content.Context;
import android.os.Bundle;

/**
 * A module on the message bus. MTCommonPrivatesApi hands each supported message to dispatchMessage
 * on the sender's thread; a message the observer sends on from there with
 * MTCommonPrivatesApi.sendMessage comes back to its handleMessage on the named thread.
 */
public abstract class MTObserver {

    /**
     * Names of the threads this observer handles its messages on.
     */
    public abstract String[] getThreadName();

    /**
     * Checked before either entry point runs; false keeps the message from this observer.
     */
    public abstract boolean isSupport(int msg);

    public abstract void dispatchMessage(Context context, int msg, Bundle data);

    public abstract void handleMessage(Context context, int msg, Bundle data);
}
