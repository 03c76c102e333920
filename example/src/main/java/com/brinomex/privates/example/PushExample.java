package com.brinomex.privates.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.platform.meizu.callback.MTMeizuCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One short run of the push plug-ins, hosted by Robolectric. It plays the app and the vendor push
 * service, and prints every message that reaches the main process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushExample {

    private static final String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

    public static void main(String[] args) {
        // Runs the class through JUnit, prints each failure's trace, and exits with 0 on success
        // and 1 otherwise.
        Result result = JUnitCore.runClasses(PushExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's meta-data: the push keys carry a 3-character prefix, vivo's do not
        Bundle metaData = new Bundle();
        metaData.putString("MEIZU_APPID", "MZ-118820");
        metaData.putString("MEIZU_APPKEY", "MZ-5f1c2a9e");
        metaData.putString("XIAOMI_GLOBAL_APPID", "MI-2882303761");
        metaData.putString("XIAOMI_GLOBAL_APPKEY", "MI-5712030");
        metaData.putString("OPPO_APPID", "OP-30821117");
        metaData.putString("OPPO_APPKEY", "OP-b3c1e6f0");
        metaData.putString("OPPO_APPSECRET", "OP-9d2a7c44");
        metaData.putInt("com.vivo.push.app_id", 105512345);
        metaData.putString("com.vivo.push.api_key", "a1b2c3d4");
        // Set before init, so MTGlobal.getMetaData sees these values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        ShadowBuild.setManufacturer("OPPO");
        System.out.println("device maker OPPO, package " + app.getPackageName());

        MTPushPrivatesApi.init(app);
        MTCommonPrivatesApi.addObserver(new MainProcess());

        for (int msg : new int[]{3101, 3102, 3103}) {
            System.out.println("send " + msg);
            MTCommonPrivatesApi.sendMessageToMainProcess(app, msg, null);
            awaitPlatformThread();
        }

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts notification 7 so the active count printed before and after 3104 shows what that
        // message did.
        notifications.notify(7, new Notification.Builder(app, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build());
        System.out.println("send 3104 notification_id=7, active notifications " + shadowOf(notifications).size());
        Bundle clear = new Bundle();
        clear.putInt("notification_id", 7);
        MTCommonPrivatesApi.sendMessageToMainProcess(app, 3104, clear);
        awaitPlatformThread();
        System.out.println("active notifications " + shadowOf(notifications).size());

        System.out.println("Meizu push service reports push id MZ-service-4711");
        // Called on the test thread and outside any dispatch, as the vendor service would call it.
        new MTMeizuCallback().onRegisterStatus(app, new RegisterStatus("MZ-service-4711"));
    }

    /**
     * Posts a latch behind the platform thread's queue and waits up to 10 seconds; with no such
     * thread it returns at once.
     */
    private static void awaitPlatformThread() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(THREAD_PLATFORM)) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(done::countDown);
                done.await(10, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * The app's main process: prints each message that reaches it with its contents.
     */
    private static class MainProcess extends MTObserver {

        @Override
        public String[] getThreadName() {
            return new String[]{"main"};
        }

        @Override
        public boolean isSupport(int msg) {
            switch (msg) {
                case 3001:
                case 3002:
                case 3003:
                case 3004:
                case 3021:
                case 3022:
                case 3303:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void dispatchMessage(Context context, int msg, Bundle data) {
            Object message = data.getParcelable("message");
            // No "message" payload means a status event, printed key by key.
            System.out.println("  main process <- " + msg + " " + (message == null ? describe(data) : describe(message)));
        }

        @Override
        public void handleMessage(Context context, int msg, Bundle data) {
        }

        private static String describe(Bundle data) {
            StringBuilder text = new StringBuilder();
            // A TreeSet sorts the keys, so output order is stable; trim drops the trailing space.
            for (String key : new TreeSet<>(data.keySet())) {
                text.append(key).append('=').append(data.get(key)).append(' ');
            }
            return text.toString().trim();
        }

        private static String describe(Object message) {
            StringBuilder text = new StringBuilder(message.getClass().getSimpleName());
            // Only getters declared on the class itself, with no parameters, are printed, and the
            // JVM doesn't fix their order, e.g. "PlatformTokenMessage Token=t Platform=2
            // Region=null".
            for (Method method : message.getClass().getDeclaredMethods()) {
                if (method.getName().startsWith("get") && method.getParameterCount() == 0) {
                    try {
                        text.append(' ').append(method.getName().substring(3)).append('=').append(method.invoke(message));
                    } catch (ReflectiveOperationException e) {
                        // Rethrown unchecked, so a getter that can't be called fails the run.
                        throw new RuntimeException(e);
                    }
                }
            }
            return text.toString();
        }
    }
}
