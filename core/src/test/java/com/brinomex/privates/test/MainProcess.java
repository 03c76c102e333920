/*
 * Stands in for the app's main process in tests: start writes meta-data and runs the SDK start,
 * send pushes a message and waits for the platform thread, and each message that reaches this
 * observer becomes one text line in received. Parcelable payloads pass through a Parcel first, so
 * a field missed by writeToParcel or read out of order shows up in the text.
 */
package com.brinomex.privates.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import com.brinomex.privates.common.api.MTCommonPrivatesApi;
import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.push.api.CustomMessage;
import com.brinomex.privates.push.api.MTPushPrivatesApi;
import com.brinomex.privates.push.api.NotificationMessage;
import com.brinomex.privates.push.api.PlatformTokenMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test support: plays the app's main process, recording each message that reaches it as one line
 * of text. A message object is first passed through a Parcel, as it would cross processes.
 */
public class MainProcess extends MTObserver {

    /**
     * The thread that send waits on after each message.
     */
    public static final String THREAD_PLATFORM = "BRINOMEX-PRIVATES-PLATFORM";

    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Sets the app's meta-data from key, value pairs, then starts the push SDK and listens.
     */
    public static MainProcess start(Context context, Object... metaData) {
        // Arguments run key, value, key, value: keys are Strings, values Integers or Strings, and
        // the count must be even.
        Bundle bundle = new Bundle();
        for (int i = 0; i < metaData.length; i += 2) {
            if (metaData[i + 1] instanceof Integer) {
                bundle.putInt((String) metaData[i], (Integer) metaData[i + 1]);
            } else {
                bundle.putString((String) metaData[i], (String) metaData[i + 1]);
            }
        }
        // Written before the SDK start, so later MTGlobal.getMetaData calls read these values.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = bundle;
        MTPushPrivatesApi.init(context);
        MainProcess mainProcess = new MainProcess();
        // Registered after the platform observers, so for a shared id they dispatch before it
        // does.
        MTCommonPrivatesApi.addObserver(mainProcess);
        return mainProcess;
    }

    /**
     * Sends msg to the main process and waits until the thread it is handed on to is idle.
     */
    public void send(Context context, int msg, Bundle data) throws InterruptedException {
        MTCommonPrivatesApi.sendMessageToMainProcess(context, msg, data);
        await(THREAD_PLATFORM);
    }

    public static void await(String threadName) throws InterruptedException {
        // Posting a latch behind the queued work means it counts down only after that work has
        // run. No thread with the name means no wait, and after 10 seconds it returns without
        // failing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(threadName)) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(done::countDown);
                done.await(10, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public String[] getThreadName() {
        return new String[]{"main"};
    }

    @Override
    public boolean isSupport(int msg) {
        // The ids it records; all other ids pass it by.
        return msg == 3001 || msg == 3002 || msg == 3003 || msg == 3004 || msg == 3021 || msg == 3022 || msg == 3303;
    }

    @Override
    public void dispatchMessage(Context context, int msg, Bundle data) {
        Parcelable message = data.getParcelable("message");
        if (message == null) {
            // No payload means a status event; a missing key reads as 0, so an event without mCode
            // prints 0 there.
            received.add(msg + " node " + data.getByte("platform") + " " + data.getInt("code") + " "
                    + data.getInt("mCode") + " " + data.getInt("type") + " " + data.getInt("from"));
            return;
        }
        Parcel parcel = Parcel.obtain();
        // Writing then rereading from position 0 copies the object the way a cross-process send
        // would; recycle returns the Parcel to its pool.
        parcel.writeParcelable(message, 0);
        parcel.setDataPosition(0);
        message = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        if (message instanceof PlatformTokenMessage) {
            PlatformTokenMessage token = (PlatformTokenMessage) message;
            // Example: a token message for platform 2 with token "t" and no region prints "3021
            // token 2 t null".
            received.add(msg + " token " + token.getPlatform() + " " + token.getToken() + " " + token.getRegion());
        } else if (message instanceof NotificationMessage) {
            NotificationMessage notification = (NotificationMessage) message;
            received.add(msg + " notification " + notification.getPlatform() + " " + notification.getMessageId() + " "
                    + notification.getPlatformMessageId() + " " + notification.getNotificationId() + " "
                    + notification.getTitle() + " " + notification.getContent() + " " + text(notification.getExtras())
                    + " " + notification.getIntentUri() + " " + notification.getDisplayForeground());
        } else {
            // Anything not a token or a notification is treated as a custom message.
            CustomMessage custom = (CustomMessage) message;
            received.add(msg + " custom " + custom.getPlatform() + " " + custom.getMessageId() + " "
                    + custom.getPlatformMessageId() + " " + custom.getTitle() + " " + custom.getContent() + " "
                    + custom.getContentType() + " " + text(custom.getExtras()));
        }
    }

    private static String text(Bundle extras) {
        // reading the size unparcels the extras, so that they print their keys and values
        return extras.size() + " " + extras;
    }

    @Override
    public void handleMessage(Context context, int msg, Bundle data) {
    }
}
