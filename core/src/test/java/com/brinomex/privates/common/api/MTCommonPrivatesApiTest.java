/*
 * Checks the bus's routing: which observers get dispatchMessage, and that work sent on from a
 * dispatch lands on the named thread once per sender.
 */
package com.brinomex.privates.common.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.common.observer.MTObserver;
import com.brinomex.privates.test.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MTCommonPrivatesApiTest {

    private static final String THREAD = "BUS-TEST";

    /**
     * Like the platform observers: takes one message id and hands it on to its named thread.
     */
    private static class Observer extends MTObserver {
        final int supported;
        final List<String> handled = new CopyOnWriteArrayList<>();

        Observer(int supported) {
            this.supported = supported;
        }

        @Override
        public String[] getThreadName() {
            return new String[]{THREAD};
        }

        @Override
        public boolean isSupport(int msg) {
            return msg == supported;
        }

        @Override
        public void dispatchMessage(Context context, int msg, Bundle data) {
            handled.add("dispatch " + msg + " on " + Thread.currentThread().getName());
            MTCommonPrivatesApi.sendMessage(context, THREAD, msg, data);
        }

        @Override
        public void handleMessage(Context context, int msg, Bundle data) {
            handled.add("handle " + msg + " " + data.getString("key") + " on " + Thread.currentThread().getName());
        }
    }

    @Test
    public void eachSupportingObserverHandlesTheMessageOnceOnItsThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Observer first = new Observer(5001);
        Observer second = new Observer(5001);
        Observer other = new Observer(5002);
        MTCommonPrivatesApi.addObserver(first);
        MTCommonPrivatesApi.addObserver(second);
        MTCommonPrivatesApi.addObserver(other);
        Bundle data = new Bundle();
        data.putString("key", "value");

        // 5003 has no supporter, so this second send reaches no observer.
        MTCommonPrivatesApi.sendMessageToMainProcess(context, 5001, data);
        MTCommonPrivatesApi.sendMessageToMainProcess(context, 5003, data);
        // Waits until everything posted to THREAD so far has run, so the asserts see the handled
        // entries.
        MainProcess.await(THREAD);

        String caller = Thread.currentThread().getName();
        // One handle each, not two, because each sender's thread-local routes its post back to
        // itself alone.
        List<String> expected = List.of("dispatch 5001 on " + caller, "handle 5001 value on " + THREAD);
        assertEquals(expected, first.handled);
        assertEquals(expected, second.handled);
        assertEquals(List.of(), other.handled);

        // sent from outside a dispatch, it reaches each observer that names the thread and takes the id
        MTCommonPrivatesApi.sendMessage(context, THREAD, 5002, data);
        MainProcess.await(THREAD);
        // other alone supports 5002, and first keeps its earlier entries, so the broadcast path
        // still filters by id.
        assertEquals(List.of("handle 5002 value on " + THREAD), other.handled);
        assertEquals(expected, first.handled);
    }
}
