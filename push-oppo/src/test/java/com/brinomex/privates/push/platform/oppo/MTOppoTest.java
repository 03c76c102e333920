/*
 * Covers the OPPO plug-in on top of HeytapPushManager, whose register, as shown, calls onRegister
 * before returning. startInitialised sets the manufacturer and OPPO meta-data, then sends 3101.
 * Only an OPPO build registers and gives a token ending in GLOBAL; another maker gets node 3002,
 * and its later 3102 does nothing. MTOppoCallback and MTOppoCallbackImp receive the same
 * ICallBackResultService calls and must report identically. A last test checks that MTOppoBusiness
 * asks for notification permission only after a supported init.
 */
package com.brinomex.privates.push.platform.oppo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brinomex.privates.push.platform.oppo.business.MTOppoBusiness;
import com.brinomex.privates.push.platform.oppo.callback.MTOppoCallback;
import com.brinomex.privates.push.platform.oppo.callback.MTOppoCallbackImp;
import com.brinomex.privates.test.MainProcess;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTOppoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainProcess startInitialised(String maker, String appKey) throws InterruptedException {
        ShadowBuild.setManufacturer(maker);
        // The app key varies per test, so the register id, a hash of key and package, differs
        // between tests.
        MainProcess main = MainProcess.start(context, "OPPO_APPID", "OP-30001", "OPPO_APPKEY", "OP-" + appKey,
                "OPPO_APPSECRET", "OP-secret");
        main.send(context, 3101, null);
        return main;
    }

    @Test
    public void initOnAnOppoDeviceRegistersAndSendsTheGlobalToken() throws Exception {
        MainProcess main = startInitialised("OPPO", "key-1");

        // The final field is 2 here, not the 1 seen after init in the other plug-ins, because the
        // id arrives through onRegister, the callback path.
        assertEquals(List.of("3021 token 4 " + HeytapPushManager.getRegisterID() + " GLOBAL",
                "3022 node 4 3008 0 3901 2"), main.received);
    }

    @Test
    public void initOnAnotherDeviceSendsNode3002AndLeavesPushOff() throws Exception {
        startInitialised("OPPO", "key-2");
        // The same key on a vivo build gives node 3002 with final field 1, and the following 3102
        // sends nothing.
        MainProcess main = startInitialised("vivo", "key-2");
        main.send(context, 3102, null);

        assertEquals(List.of("3022 node 4 3002 0 3900 1"), main.received);
    }

    @Test
    public void pushOnAndOffReportTheirNodes() throws Exception {
        MainProcess main = startInitialised("OPPO", "key-3");
        main.received.clear();

        main.send(context, 3102, null);
        main.send(context, 3103, null);

        assertEquals(List.of("3022 node 4 3101 0 3902 0", "3022 node 4 3102 0 3903 0"), main.received);
    }

    @Test
    public void bothRegisterCallbacksSendTheTokenWithItsRegionOrANodeWithTheCode() {
        MainProcess main = MainProcess.start(context);
        List<String> expected = new ArrayList<>();
        // The two implementations run in turn and write to one received list. Each uses its own
        // class name in the ids, so their tokens differ.
        for (ICallBackResultService callback : List.of(new MTOppoCallback(context), new MTOppoCallbackImp(context))) {
            String name = callback.getClass().getSimpleName();
            // An id starting with CN_ is reported with CN, and any other id with GLOBAL.
            callback.onRegister(0, "CN_" + name);
            callback.onRegister(0, name);
            // A repeat of the previous id adds nothing.
            callback.onRegister(0, name);
            // A non-zero code with a null id gives node 3004 carrying -2.
            callback.onRegister(-2, null);
            callback.onRegister(0, "");
            // onError also gives node 3004, carrying the error code 14.
            callback.onError(14, "error");
            expected.addAll(List.of("3021 token 4 CN_" + name + " CN", "3022 node 4 3008 0 3901 2",
                    "3021 token 4 " + name + " GLOBAL", "3022 node 4 3008 0 3901 2",
                    "3022 node 4 3004 -2 3900 2", "3022 node 4 3004 0 3900 2", "3022 node 4 3004 14 3900 2"));
        }

        assertEquals(expected, main.received);
    }

    @Test
    public void notificationPermissionIsAskedForAfterASupportedInitOnly() throws Exception {
        startInitialised("vivo", "key-5");
        MTOppoBusiness.getInstance().requestNotificationPermission(context);
        // After an init on a vivo build, the request logs nothing under HeytapPushManager's tag.
        assertEquals(0, ShadowLog.getLogsForTag("HeytapPushManager").size());

        startInitialised("OPPO", "key-5");
        MTOppoBusiness.getInstance().requestNotificationPermission(context);
        // get(0) also shows that the OPPO init logged nothing earlier under that tag.
        assertEquals("requestNotificationPermission for " + context.getPackageName(),
                ShadowLog.getLogsForTag("HeytapPushManager").get(0).msg);
    }
}
