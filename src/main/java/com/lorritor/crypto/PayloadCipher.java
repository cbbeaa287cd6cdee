/*
 * Turns a Base64 server payload back into UTF-8 text with AES, deriving the key from the API key
 * and partner id; any failure is logged and turned into an empty result.
 */
package com.lorritor.crypto;

import android.util.Base64;

import com.lorritor.util.LogUtil;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayloadCipher {
    /**
     * payload = Base64(16 字节 IV + 密文)，密钥为 SHA-256(apiKey + partnerId)，encryptType 为 AES 的变换名；解不开时返回 ""
     */
    public static String decrypt(String payload, String apiKey, String partnerId, String encryptType) {
        try {
            byte[] data = Base64.decode(payload, Base64.DEFAULT);
            // The concatenation order is apiKey then partnerId, and the 32-byte SHA-256 digest
            // serves as the AES key, so both sides must hash the same string.
            byte[] key = MessageDigest.getInstance("SHA-256").digest((apiKey + partnerId).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance(encryptType);
            // The IV is the first 16 bytes of the decoded data; Arrays.copyOf pads with zeros if
            // the data is shorter.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            // The ciphertext is read from offset 16 to the end; with fewer than 16 bytes the
            // length is negative, doFinal throws, and the catch returns "".
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            LogUtil.log("decrypt failed: " + e);
            return "";
        }
    }
}
