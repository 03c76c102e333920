/*
 * Reads an application meta-data entry as text, with "" standing for a missing entry, a missing
 * meta-data bundle or an unknown package.
 */
package com.brinomex.privates.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MTGlobal {

    /**
     * Build flag: false for this build, so message extras are read under "MTMessageExtra".
     */
    public static final boolean IS_FOR_JIGUANG = false;

    /**
     * The application's meta-data value under key as text (a number gives its digits), "" when
     * absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf gives a number's digits, so a stored int 105512345 comes back as
            // "105512345".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
