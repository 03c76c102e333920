/*
 * Thin wrappers over android.util.Log at debug, warning and error level, plus a JSON-to-text
 * helper.
 */
package com.brinomex.privates.common.log;

import android.util.Log;

import org.json.JSONObject;

public class MTCommonLog {

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }

    public static void w(String tag, String text) {
        Log.w(tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }

    public static String toLogString(JSONObject json) {
        // A null object gives the text "null" instead of throwing.
        return String.valueOf(json);
    }
}
