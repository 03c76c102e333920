/*
 * Checks the Mi global plug-in. startInitialised sets the manufacturer to Xiaomi through
 * ShadowBuild, starts a MainProcess with the XIAOMI_GLOBAL meta-data and sends 3101; the token it
 * reports ends with Global. On another manufacturer, init reports node 3002 instead, and a later
 * 3102 sends nothing. MTMiCallback is also driven directly with MiPushCommandMessage and
 * MiPushMessage objects, covering register results and notification events. Each test compares the
 * whole received list of its own MainProcess.
 */
package com.brinomex.privates.push.platform.mi.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.push.platform.mi.global.callback.MTMiCallback;
import com.brinomex.privates.test.MainProcess;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTMiGlobalTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MTMiCallback callback = new MTMiCallback();

    private MainProcess startInitialised(String appId) throws InterruptedException {
        // Set before start and send, because the manufacturer decides between the token and node
        // 3002.
        ShadowBuild.setManufacturer("Xiaomi");
        MainProcess main = MainProcess.start(context, "XIAOMI_GLOBAL_APPID", "MI-" + appId,
                "XIAOMI_GLOBAL_APPKEY", "MI-key");
        main.send(context, 3101, null);
        return main;
    }

    @Test
    public void initOnAXiaomiDeviceSendsTheGlobalToken() throws Exception {
        MainProcess main = startInitialised("2001");

        // The token is whatever MiPushClient.getRegId returns after init. It is followed by a node
        // with 3008 and 3901 whose final field is 1.
        assertEquals(List.of("3021 token 1 " + MiPushClient.getRegId(context) + " Global",
                "3022 node 1 3008 0 3901 1"), main.received);
    }

    @Test
    public void initOnAnotherDeviceSendsNode3002AndLeavesPushOff() throws Exception {
        // A successful init first, then the same meta-data on an OPPO build.
        startInitialised("2002");
        ShadowBuild.setManufacturer("OPPO");
        MainProcess main = MainProcess.start(context, "XIAOMI_GLOBAL_APPID", "MI-2002", "XIAOMI_GLOBAL_APPKEY", "MI-key");

        main.send(context, 3101, null);
        // Sends nothing: after the failed init, the switch request has no effect, even though an
        // earlier init succeeded.
        main.send(context, 3102, null);

        assertEquals(List.of("3022 node 1 3002 0 3900 1"), main.received);
    }

    @Test
    public void pushOnAndOffReportTheirNodes() throws Exception {
        MainProcess main = startInitialised("2003");
        main.received.clear();

        main.send(context, 3102, null);
        main.send(context, 3103, null);

        assertEquals(List.of("3022 node 1 3101 0 3902 0", "3022 node 1 3102 0 3903 0"), main.received);
    }

    @Test
    public void clearNotificationCancelsIt() throws Exception {
        MainProcess main = startInitialised("2004");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(3, new Notification.Builder(context, "push").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        Bundle data = new Bundle();
        data.putInt("notification_id", 3);

        main.send(context, 3104, data);

        assertNull(shadowOf(manager).getNotification(3));
    }

    @Test
    public void registerResultsSendTheTokenOnceOrANodeWithTheFailure() throws Exception {
        MainProcess main = startInitialised("2005");
        // Drops the init lines. The init token is the getRegId value, not MI-cb, so MI-cb still
        // counts as new.
        main.received.clear();

        // A register command with result 0 takes its first argument as the token.
        callback.onCommandResult(context, new MiPushCommandMessage("register", List.of("MI-cb"), 0));
        // The same token through the other callback adds nothing; the extra alias argument does
        // not matter.
        callback.onReceiveRegisterResult(context, new MiPushCommandMessage("register", List.of("MI-cb", "alias"), 0));
        // A non-zero result gives node 3004 carrying that result, 70000004.
        callback.onReceiveRegisterResult(context, new MiPushCommandMessage("register", List.of("MI-x"), 70000004L));
        // A null argument list with result 0 gives node 3004 with 2 where the result would be.
        callback.onCommandResult(context, new MiPushCommandMessage("register", null, 0));
        // A set-alias command adds nothing.
        callback.onCommandResult(context, new MiPushCommandMessage("set-alias", List.of("MI-alias"), 0));

        assertEquals(List.of("3021 token 1 MI-cb Global", "3022 node 1 3008 0 3901 2",
                "3022 node 1 3004 70000004 3900 2", "3022 node 1 3004 2 3900 2"), main.received);
    }

    @Test
    public void notificationArrivedAndClickedAreSent() throws Exception {
        MainProcess main = MainProcess.start(context);
        // m_content holds only n_title and n_content, so the line shows 0 and an empty bundle.
        MiPushMessage message = new MiPushMessage("mi-1",
                "{\"msg_id\":\"x1\",\"m_content\":{\"n_title\":\"T\",\"n_content\":\"C\"}}", 4);

        callback.onNotificationMessageArrived(context, message);
        callback.onNotificationMessageClicked(context, message);
        // A message without m_content is dropped, so x2 never appears.
        callback.onNotificationMessageArrived(context, new MiPushMessage("mi-2", "{\"msg_id\":\"x2\"}", 5));

        // mi-1 and 4 follow x1, and the last two fields are null.
        String fields = " notification 1 x1 mi-1 4 T C 0 Bundle[{}] null null";
        assertEquals(List.of("3002" + fields, "3003" + fields), main.received);
    }
}
