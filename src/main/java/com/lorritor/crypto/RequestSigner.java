/*
 * Signs a JSON request body and returns the new JSON text with the signature added as the sign
 * field.
 */
package com.lorritor.crypto;

import com.lorritor.net.RequestEntity;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
    /**
     * 在请求体中加入 sign：以 apiKey 为密钥，对按键名排序的 key=value&... 做 HmacSHA256（十六进制）
     */
    public static String sign(RequestEntity entity) throws Exception {
        JSONObject body = new JSONObject(entity.body);
        // TreeSet sorts the keys in natural String order, so the server can rebuild the same
        // string; for example, {b:2,a:1} gives a=1&b=2.
        TreeSet<String> keys = new TreeSet<String>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            // The separator is skipped only before the first pair; values are appended through
            // toString, so a nested object appears as its JSON text.
            content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(body.get(key));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(entity.apiKey.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        // A sign key already present in the body is part of the signed text, and the put below
        // then overwrites it.
        for (byte b : mac.doFinal(content.toString().getBytes("UTF-8"))) {
            // %02x formats a negative byte as its unsigned value, so -1 becomes ff and each byte
            // always gives two lowercase hex digits.
            sign.append(String.format("%02x", b));
        }
        body.put("sign", sign.toString());
        return body.toString();
    }
}
