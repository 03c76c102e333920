/*
 * Starts the push modules once per process by instantiating the platform observer classes that are
 * on the class path and registering them on the bus. Anything that sends messages calls init
 * first, so those observers are in place before the first message.
 */
package com.brinomex.privates.push.api;

import android.content.Context;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.common.observer.MTObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class MTPushPrivatesApi {

    private static final String TAG = "MTPushPrivatesApi";

    public static final String SDK_VERSION_NAME = "3.0.0";

    /**
     * Loaded by name, so a platform module left out of the build is skipped instead of failing;
     * each class needs a no-argument constructor and must extend MTObserver.
     */
    private static final String[] PLATFORMS = {
            "com.brinomex.privates.push.platform.meizu.MTMeizu",
            "com.brinomex.privates.push.platform.mi.global.MTMiGlobal",
            "com.brinomex.privates.push.platform.oppo.MTOppo",
            "com.brinomex.privates.push.platform.vivo.MTVivo"
    };

    /**
     * Set before any class loads, so a platform that fails to load isn't retried by a later init
     * call.
     */
    private static final AtomicBoolean started = new AtomicBoolean();

    /**
     * The start. The first call in a process adds each platform observer found on the class path;
     * later calls do nothing.
     */
    public static void init(Context context) {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        for (String platform : PLATFORMS) {
            try {
                MTCommonPrivatesApi.addObserver((MTObserver) Class.forName(platform).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                MTCommonLog.d(TAG, "platform not present " + platform);
            } catch (ReflectiveOperationException e) {
                MTCommonLog.e(TAG, "add platform failed " + platform + " " + e);
            }
        }
    }
}
