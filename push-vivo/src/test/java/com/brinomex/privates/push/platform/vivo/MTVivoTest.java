/*
 * Tests the vivo plug-in. startInitialised sets the manufacturer, passes app_id as an int together
 * with an api_key, and sends 3101. On a vivo build, init sends the token from PushClient's reg id
 * and then, with no further request, the node that 3102 gives elsewhere. Other makers get node
 * 3002, a missing api_key gives nothing, and MTVivoCallback's reg-id callback is checked for
 * repeats and empty ids.
 */
package com.brinomex.privates.push.platform.vivo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brinomex.privates.push.platform.vivo.callback.MTVivoCallback;
import com.brinomex.privates.test.MainProcess;
import com.vivo.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTVivoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainProcess startInitialised(String maker, int appId) throws InterruptedException {
        ShadowBuild.setManufacturer(maker);
        // app_id is an int here; the test without api_key passes it as a string.
        MainProcess main = MainProcess.start(context, "com.vivo.push.app_id", appId, "com.vivo.push.api_key", "key");
        main.send(context, 3101, null);
        return main;
    }

    @Test
    public void initOnAVivoDeviceWithANumericAppIdSendsTheTokenThenTurnsPushOn() throws Exception {
        MainProcess main = startInitialised("vivo", 105001);

        assertEquals(List.of("3021 token 5 " + PushClient.getInstance(context).getRegId() + " null",
                "3022 node 5 3008 0 3901 1", "3022 node 5 3101 0 3902 0"), main.received);
    }

    @Test
    public void initOnAnotherDeviceSendsNode3002AndLeavesPushOff() throws Exception {
        startInitialised("vivo", 105002);
        MainProcess main = startInitialised("Xiaomi", 105002);
        main.send(context, 3102, null);

        assertEquals(List.of("3022 node 5 3002 0 3900 1"), main.received);
    }

    @Test
    public void initWithoutTheApiKeySendsNothing() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // Only app_id, given as a string. Nothing is sent at all, not even node 3002.
        MainProcess main = MainProcess.start(context, "com.vivo.push.app_id", "105003");

        main.send(context, 3101, null);

        assertEquals(List.of(), main.received);
    }

    @Test
    public void pushOnAndOffReportTheirNodes() throws Exception {
        MainProcess main = startInitialised("vivo", 105004);
        main.received.clear();

        main.send(context, 3102, null);
        main.send(context, 3103, null);

        assertEquals(List.of("3022 node 5 3101 0 3902 0", "3022 node 5 3102 0 3903 0"), main.received);
    }

    @Test
    public void regIdCallbackSendsTheTokenOnceOrAnEmptyNode() {
        MainProcess main = MainProcess.start(context);
        MTVivoCallback callback = new MTVivoCallback();

        callback.onReceiveRegId(context, "VV-callback");
        // A repeated reg id adds nothing.
        callback.onReceiveRegId(context, "VV-callback");
        // An empty reg id gives a node with 3004 and 3900.
        callback.onReceiveRegId(context, "");

        assertEquals(List.of("3021 token 5 VV-callback null", "3022 node 5 3008 0 3901 2",
                "3022 node 5 3004 0 3900 2"), main.received);
    }
}
