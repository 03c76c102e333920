/*
 * Drives MTHuaweiCallbackImp directly with tokens and RemoteMessage objects, the way HMS would
 * call it. Each test then compares the whole received list of a MainProcess started at its
 * beginning, so an extra line fails a test just as a missing one does. The callback is built
 * around a HostService that Robolectric creates. Payloads come from encode, which encrypts JSON
 * and Base64-encodes it, so the callback's whole decoding path runs. The tests cover repeated
 * tokens, the choice between the two extra keys, and notifications whose payload travels in the
 * intent URI.
 */
package com.brinomex.privates.push.platform.huawei.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.brinomex.privates.test.MainProcess;
import com.huawei.hms.push.RemoteMessage;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTHuaweiCallbackImpTest {

    /**
     * The app's HMS service, which hands itself to the plug-in's callback.
     */
    public static class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // No binding happens in these tests; the service only has to exist as a Service
            // instance for the callback's constructor.
            return null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setupService creates HostService and runs its onCreate. JUnit makes a fresh test instance
     * per method, so every test gets a new callback.
     */
    private final MTHuaweiCallbackImp callback = new MTHuaweiCallbackImp(Robolectric.setupService(HostService.class));

    /**
     * A payload as the push server sends it: SM4 (ECB, PKCS7) under the SDK key, then Base64.
     */
    private static String encode(String json) throws Exception {
        // Using SM4Engine with no mode class gives ECB: each 16-byte block is encrypted on its
        // own.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(true, new KeyParameter("BrinomexPushSM4K".getBytes(StandardCharsets.UTF_8)));
        byte[] input = json.getBytes(StandardCharsets.UTF_8);
        // getOutputSize is an upper bound that includes padding. PKCS7 always adds at least one
        // byte, so a 20-byte JSON needs 32 bytes and a 32-byte one needs 48.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        // doFinal writes the padded last block and returns its size, so length ends as the real
        // ciphertext size passed to the encoder.
        length += cipher.doFinal(output, length);
        // NO_WRAP keeps line breaks out of the result. The tests splice it unescaped into a JSON
        // string value, where the line break that Base64.DEFAULT inserts every 76 characters would
        // land inside the literal.
        return Base64.encodeToString(output, 0, length, Base64.NO_WRAP);
    }

    @Test
    public void newTokenIsSentOnceFromTwoAndAnEmptyOneAsNode() {
        MainProcess main = MainProcess.start(context);

        callback.onNewToken("HW-1");
        // The same token through the two-argument overload is expected to add nothing, so repeats
        // are suppressed across both overloads.
        callback.onNewToken("HW-1", new Bundle());
        callback.onNewToken("HW-2", new Bundle());
        // An empty token and a null one each produce a node with 3004 and 3900. Failures are not
        // suppressed as repeats, so both lines appear.
        callback.onNewToken("");
        callback.onNewToken(null, null);

        // Each accepted token is followed by a node with 3008 and 3901. The final field is 2 here,
        // as for every callback-delivered token in the other plug-in tests.
        assertEquals(List.of("3021 token 2 HW-1 null", "3022 node 2 3008 0 3901 2",
                "3021 token 2 HW-2 null", "3022 node 2 3008 0 3901 2",
                "3022 node 2 3004 0 3900 2", "3022 node 2 3004 0 3900 2"), main.received);
    }

    @Test
    public void customMessageIsDecodedAndSent() throws Exception {
        MainProcess main = MainProcess.start(context);
        // Besides msg_id, title and message, the payload carries content_type and an extras
        // object, which comes out as Bundle[{a=b}].
        String payload = encode("{\"msg_id\":\"c1\",\"title\":\"T\",\"message\":\"M\",\"content_type\":\"text\","
                + "\"extras\":{\"a\":\"b\"}}");

        // The encrypted payload sits in the data JSON under MTMessageExtra. The RemoteMessage id
        // hms-1, not msg_id, fills the field after c1.
        callback.onMessageReceived(new RemoteMessage("hms-1", "{\"MTMessageExtra\":\"" + payload + "\"}", null));

        assertEquals(List.of("3001 custom 2 c1 hms-1 T M text 1 Bundle[{a=b}]"), main.received);
    }

    @Test
    public void customMessagePrefersJMessageExtraAndDropsWhatCannotBeDecoded() throws Exception {
        MainProcess main = MainProcess.start(context);
        String first = encode("{\"msg_id\":\"c2\"}");
        String second = encode("{\"msg_id\":\"c3\"}");

        // Both keys are present with different payloads, and only c2 is expected, so JMessageExtra
        // wins.
        callback.onMessageReceived(new RemoteMessage("hms-2",
                "{\"JMessageExtra\":\"" + first + "\",\"MTMessageExtra\":\"" + second + "\"}", null));
        // Valid Base64 that encode did not produce; the expectation shows it sends nothing.
        callback.onMessageReceived(new RemoteMessage("hms-3", "{\"MTMessageExtra\":\"bm90IFNNNA==\"}", null));
        callback.onMessageReceived(new RemoteMessage("hms-4", "{\"other\":\"" + second + "\"}", null));

        // c2's payload has only msg_id. Title, message and content_type therefore come out as
        // empty strings, which leaves four spaces between hms-2 and 0, and the extras become an
        // empty bundle.
        assertEquals(List.of("3001 custom 2 c2 hms-2    0 Bundle[{}]"), main.received);
        // the message that lacks both keys is dropped with a warning that names the failure
        assertTrue(ShadowLog.getLogsForTag("MTHuaweiCallbackImp").stream().anyMatch(log -> log.type == Log.WARN
                && log.msg.startsWith("onCustomMessageArrived failed")));
    }

    @Test
    public void notificationWithAPayloadInItsIntentUriIsSent() throws Exception {
        MainProcess main = MainProcess.start(context);
        String payload = encode("{\"msg_id\":\"n1\",\"n_title\":\"NT\",\"n_content\":\"NC\",\"n_extras\":{\"x\":\"y\"}}");

        // There is no data here: the encrypted payload is the notification's intent URI, and 42 is
        // its notify id, which appears after hms-5.
        callback.onMessageReceived(new RemoteMessage("hms-5", null, new RemoteMessage.Notification(payload, 42)));
        // An empty intent URI sends nothing, as the single-entry expectation shows.
        callback.onMessageReceived(new RemoteMessage("hms-6", null, new RemoteMessage.Notification("", 43)));

        assertEquals(List.of("3303 notification 2 n1 hms-5 42 NT NC 1 Bundle[{x=y}] null 0"), main.received);
    }
}
