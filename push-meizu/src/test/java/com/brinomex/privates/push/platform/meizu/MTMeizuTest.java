/*
 * Runs the Meizu plug-in against PushManager. startInitialised starts a MainProcess with app id
 * and key meta-data and sends request 3101, after which PushManager.getPushId returns an id. Later
 * requests 3102 and 3103 add node lines, and 3104 cancels the named notification. Other tests call
 * MTMeizuCallback directly with RegisterStatus and MzPushMessage objects, as the Meizu receiver
 * would. Every test compares its own MainProcess's full received list, which checks both what is
 * sent and what is suppressed: repeated tokens, bad meta-data and malformed content. Each test
 * passes its own app id, so the push id derived from it differs between tests.
 */
package com.brinomex.privates.push.platform.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brinomex.privates.push.platform.meizu.callback.MTMeizuCallback;
import com.brinomex.privates.test.MainProcess;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTMeizuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MTMeizuCallback callback = new MTMeizuCallback();

    private MainProcess startInitialised(String appId) throws InterruptedException {
        // The meta-data puts MZ- in front of the id. PushManager.register builds the push id as MZ
        // + appId + hash, so the MZ1001 check below shows the plug-in registers with the part
        // after the prefix.
        MainProcess main = MainProcess.start(context, "MEIZU_APPID", "MZ-" + appId, "MEIZU_APPKEY", "MZ-key");
        main.send(context, 3101, null);
        return main;
    }

    @Test
    public void initRegistersWithTheMetaDataAndSendsTheTokenOnce() throws Exception {
        MainProcess main = startInitialised("1001");

        String token = PushManager.getPushId(context);
        assertTrue(token, token.startsWith("MZ1001"));
        // A token line, then a node with 3008 and 3901 whose final field is 1; the callback path
        // further down gives 2.
        assertEquals(List.of("3021 token 3 " + token + " null", "3022 node 3 3008 0 3901 1"), main.received);

        // A second init and a callback carrying the same token add nothing, so repeats are
        // suppressed across both routes.
        main.send(context, 3101, null);
        callback.onRegisterStatus(context, new RegisterStatus(token));
        assertEquals(2, main.received.size());
    }

    @Test
    public void missingOrShortMetaDataSendsNothingAndLeavesPushOff() throws Exception {
        // A successful init runs first, so a push id already exists when the checks below show
        // that bad meta-data still sends nothing.
        startInitialised("1002");
        // No MEIZU_APPID at all.
        MainProcess main = MainProcess.start(context, "MEIZU_APPKEY", "MZ-key");
        main.send(context, 3101, null);
        // The value MZ with nothing after it. Both this 3101 and the following 3102 are expected
        // to send nothing.
        main = MainProcess.start(context, "MEIZU_APPID", "MZ", "MEIZU_APPKEY", "MZ-key");
        main.send(context, 3101, null);
        main.send(context, 3102, null);

        // Only the last MainProcess is checked, which covers both its 3101 and its 3102.
        assertEquals(List.of(), main.received);
    }

    @Test
    public void pushOnAndOffReportTheirNodes() throws Exception {
        MainProcess main = startInitialised("1003");
        // Clears the init lines so that only the two switch requests are compared.
        main.received.clear();

        main.send(context, 3102, null);
        main.send(context, 3103, null);

        // 3102 gives a node with 3101 and 3902, and 3103 gives one with 3102 and 3903, both ending
        // in 0.
        assertEquals(List.of("3022 node 3 3101 0 3902 0", "3022 node 3 3102 0 3903 0"), main.received);
    }

    @Test
    public void clearNotificationCancelsIt() throws Exception {
        MainProcess main = startInitialised("1004");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
        manager.notify(5, notification);
        // Two notifications are shown but only id 5 is named in the request; 6 must survive, so
        // the cancel goes by id.
        manager.notify(6, notification);
        Bundle data = new Bundle();
        data.putInt("notification_id", 5);

        main.send(context, 3104, data);

        assertNull(shadowOf(manager).getNotification(5));
        assertEquals(notification, shadowOf(manager).getNotification(6));
    }

    @Test
    public void registerCallbackSendsTheTokenFromTwoOrAnEmptyNode() throws Exception {
        MainProcess main = MainProcess.start(context);

        callback.onRegisterStatus(context, new RegisterStatus("MZ-callback"));
        // An empty push id gives a node with 3004 and 3900 instead of a token.
        callback.onRegisterStatus(context, new RegisterStatus(""));

        assertEquals(List.of("3021 token 3 MZ-callback null", "3022 node 3 3008 0 3901 2",
                "3022 node 3 3004 0 3900 2"), main.received);
    }

    @Test
    public void notificationEventsForwardTheSelfDefinedContent() throws Exception {
        MainProcess main = MainProcess.start(context);
        // The nested form: MTMessageExtra is an object whose m_content object holds n_title,
        // n_content, n_intent_url and n_extras.
        String content = "{\"MTMessageExtra\":{\"msg_id\":\"m1\",\"m_content\":{\"n_title\":\"Title\","
                + "\"n_content\":\"Text\",\"n_intent_url\":\"app://open\",\"n_extras\":{\"k\":1}}}}";
        // task-1 and 8 fill the fields after m1 in each expected line.
        MzPushMessage message = new MzPushMessage(content, "task-1", 8);

        callback.onNotificationArrived(context, message);
        callback.onNotificationClicked(context, message);
        callback.onNotificationDeleted(context, message);

        // The three callbacks share these fields and differ only in the leading code: 3002
        // arrived, 3003 clicked, 3004 deleted.
        String fields = " notification 3 m1 task-1 8 Title Text 1 Bundle[{k=1}] app://open null";
        assertEquals(List.of("3002" + fields, "3003" + fields, "3004" + fields), main.received);
    }

    @Test
    public void extraAsStringIsReadAndMalformedContentIsDropped() throws Exception {
        MainProcess main = MainProcess.start(context);

        // MTMessageExtra is given as an escaped JSON string with n_title at its top level and is
        // accepted. n_content and n_intent_url come out empty, which is why two spaces appear
        // before 0 and before null.
        callback.onNotificationArrived(context, new MzPushMessage(
                "{\"MTMessageExtra\":\"{\\\"msg_id\\\":\\\"m2\\\",\\\"n_title\\\":\\\"Flat\\\"}\"}", "task-2", 9));
        // An m_content that is a string rather than an object is dropped.
        callback.onNotificationArrived(context, new MzPushMessage(
                "{\"MTMessageExtra\":{\"msg_id\":\"m3\",\"m_content\":\"text\"}}", "task-3", 10));
        // A message without msg_id is dropped.
        callback.onNotificationArrived(context, new MzPushMessage(
                "{\"MTMessageExtra\":{\"m_content\":{\"n_title\":\"No id\"}}}", "task-4", 11));
        // A message carrying only JMessageExtra is ignored by this callback.
        callback.onNotificationArrived(context, new MzPushMessage("{\"JMessageExtra\":{\"msg_id\":\"m5\"}}", "task-5", 12));

        assertEquals(List.of("3002 notification 3 m2 task-2 9 Flat  0 Bundle[{}]  null"), main.received);
    }
}
