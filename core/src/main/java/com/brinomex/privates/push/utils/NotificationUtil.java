/*
 * Helpers that pull data out of JSON push payloads.
 */
package com.brinomex.privates.push.utils;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

public class NotificationUtil {

    /**
     * The SDK message id of a payload, "" when it has none.
     */
    public static String getMessageId(JSONObject json) {
        // optString returns "" for a missing key instead of throwing.
        return json.optString("msg_id");
    }

    /**
     * Each key of json as a string value; an empty Bundle for null.
     */
    public static Bundle convertJsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and booleans into text, so {"n":5} gives the string "5", not
            // an int.
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }
}
