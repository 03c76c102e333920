/*
 * Runs an in-process message bus. sendMessageToMainProcess calls each supporting observer's
 * dispatchMessage on the caller's thread, and sendMessage moves work onto a named HandlerThread
 * that later calls handleMessage. A thread-local records which observer is dispatching, so work
 * sent on from inside dispatchMessage returns to that observer alone.
 */
package com.brinomex.privates.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.brinomex.privates.common.observer.MTObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observer message bus. The app runs in one process, so a message "sent to the main process"
 * is dispatched at once to every observer that supports it.
 */
public class MTCommonPrivatesApi {

    /**
     * Copy-on-write, so each send iterates a snapshot: an observer added during a send misses that
     * send, and an observer added twice gets every message twice.
     */
    private static final List<MTObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the synchronized getHandler.
     */
    private static final Map<String, Handler> handlers = new HashMap<>();
    // The observer whose dispatchMessage runs on this thread; sendMessage hands back to it alone.
    private static final ThreadLocal<MTObserver> dispatching = new ThreadLocal<>();

    public static void addObserver(MTObserver observer) {
        observers.add(observer);
    }

    /**
     * Calls dispatchMessage of each observer whose isSupport(msg) is true, on the caller's thread.
     */
    public static void sendMessageToMainProcess(Context context, int msg, Bundle data) {
        // Saved and restored in finally, so a nested send from inside a dispatch leaves the outer
        // observer in place; if a dispatchMessage throws, later observers are skipped but the
        // value is still restored.
        MTObserver outer = dispatching.get();
        try {
            for (MTObserver observer : observers) {
                if (observer.isSupport(msg)) {
                    dispatching.set(observer);
                    observer.dispatchMessage(context, msg, data);
                }
            }
        } finally {
            dispatching.set(outer);
        }
    }

    /**
     * Posts msg onto the HandlerThread named threadName and calls handleMessage there. From inside
     * an observer's dispatchMessage it reaches that observer alone; elsewhere it reaches every
     * observer that names the thread and supports msg.
     */
    public static void sendMessage(Context context, String threadName, int msg, Bundle data) {
        // Read on the caller's thread, since on the handler thread it would be empty. Example: two
        // observers support 5001 and each sends on from its dispatchMessage; each post reaches
        // only its sender, so each handles once, not twice.
        MTObserver target = dispatching.get();
        getHandler(threadName).post(() -> {
            if (target != null) {
                target.handleMessage(context, msg, data);
                return;
            }
            for (MTObserver observer : observers) {
                if (observer.isSupport(msg) && Arrays.asList(observer.getThreadName()).contains(threadName)) {
                    observer.handleMessage(context, msg, data);
                }
            }
        });
    }

    /**
     * Synchronized, so racing first calls for one name start a single HandlerThread; later posts
     * to that name run on it in post order.
     */
    private static synchronized Handler getHandler(String threadName) {
        Handler handler = handlers.get(threadName);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(threadName, handler);
        }
        return handler;
    }
}
