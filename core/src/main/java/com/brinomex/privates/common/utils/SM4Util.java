/*
 * Turns a Base64 push payload into plain text with a BouncyCastle SM4 block cipher in decrypt
 * mode.
 */
package com.brinomex.privates.common.utils;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the push payloads: Base64 text holding SM4 (ECB, PKCS7) cipher text under the SDK key.
 */
public class SM4Util {

    private static final byte[] KEY = "BrinomexPushSM4K".getBytes(StandardCharsets.UTF_8);

    /**
     * The payload as UTF-8 text, or null when it can't be decoded.
     */
    public static String decodeMessage(String message) {
        try {
            byte[] input = Base64.decode(message, Base64.DEFAULT);
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
            cipher.init(false, new KeyParameter(KEY));
            // getOutputSize is an upper bound; the real length is the sum of what processBytes and
            // doFinal write, and doFinal strips the padding, so the string is built from that sum,
            // not from the buffer size.
            byte[] output = new byte[cipher.getOutputSize(input.length)];
            int length = cipher.processBytes(input, 0, input.length, output, 0);
            length += cipher.doFinal(output, length);
            return new String(output, 0, length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
