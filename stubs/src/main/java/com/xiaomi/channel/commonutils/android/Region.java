/*
 * Stand-in for the Xiaomi push SDK's region: the one region the plug-in sets.
 */
package com.xiaomi.channel.commonutils.android;

public enum Region {
    /**
     * Only Global here; the Xiaomi SDK has more regions.
     */
    Global
}
