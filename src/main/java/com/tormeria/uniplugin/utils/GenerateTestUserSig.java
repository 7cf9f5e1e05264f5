/*
 * Builds the signature from the current time in seconds and the settings' app id, expiry and
 * secret, so calls made in different seconds give different strings. hmacsha256 signs the same
 * four values that the JSON carries. Any failure yields an empty string instead of an exception.
 */
package com.tormeria.uniplugin.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The video SDK's test user signature, made on the device from the settings' secret: for tests
 * only, since the secret must not ship in a real app. Its fields are signed with HMAC-SHA256,
 * written as JSON, deflated, and base64-encoded with '+', '/' and '=' replaced by '*', '-' and '_'.
 */
public class GenerateTestUserSig {

    public static String genTestUserSig(String userId) {
        // One timestamp is shared by the JSON and the signed text, which must agree.
        long time = System.currentTimeMillis() / 1000;
        try {
            JSONObject sig = new JSONObject();
            sig.put("TLS.ver", "2.0");
            sig.put("TLS.identifier", userId);
            sig.put("TLS.sdkappid", ConfigUtils.SDK_APPID);
            sig.put("TLS.expire", ConfigUtils.EXPIRETIME);
            sig.put("TLS.time", time);
            sig.put("TLS.sig", hmacsha256(userId, time));
            byte[] json = sig.toString().getBytes(StandardCharsets.UTF_8);
            Deflater deflater = new Deflater();
            deflater.setInput(json);
            deflater.finish();
            // Only the bytes that deflate reports as written are encoded.
            byte[] buffer = new byte[json.length + 64];
            int length = deflater.deflate(buffer);
            deflater.end();
            String base64 = Base64.encodeToString(Arrays.copyOf(buffer, length), Base64.NO_WRAP);
            // '+', '/' and '=' have meaning in URL query strings, and AddressUtils puts this value
            // into one without encoding.
            return base64.replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (JSONException e) {
            return "";
        }
    }

    private static String hmacsha256(String userId, long time) {
        // The signed text is four "name:value" lines, each ending in a newline, in this fixed
        // order.
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + ConfigUtils.SDK_APPID + "\n"
                + "TLS.time:" + time + "\n"
                + "TLS.expire:" + ConfigUtils.EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ConfigUtils.SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
