/*
 * Builds an RSA public key from the server's key text and uses it to make the ant_key header
 * value. getAntKey reads MainApplication.rsakey and MainApplication.serverTime, parses the key
 * with getPublicKey, encrypts the time, and Base64-encodes the result with base64encode. A new
 * Cipher and key are built on every call, and any failure returns an empty string.
 */
package com.pelrotor.util;

import android.util.Base64;

import cn.ralretix.android.MainApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密，公钥是服务器 getKey 接口给的 Key.key（Base64 的 X.509 公钥，可带 PEM 头尾）。
 */
public class RSAHelper {

    public static PublicKey getPublicKey(String key) throws Exception {
        // Removes the PEM header, footer and all whitespace, including line breaks, so bare Base64
        // and a full PEM block decode to the same DER bytes.
        String body = key.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(body, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * Base64，不换行（结果放进 JSON 或请求头）。
     */
    public static String base64encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 每个请求头 ant_key 的值：用服务器公钥（RSA/ECB/PKCS1Padding）加密的当前服务器时间（毫秒），
     * Base64 不换行。还没取到公钥或加密失败时为 ""。
     */
    public static String getAntKey() {
        if (MainApplication.rsakey == null || MainApplication.rsakey.key == null
                || MainApplication.rsakey.key.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(MainApplication.rsakey.key));
            // serverTime is written as its decimal digits, e.g. 1520402700000 becomes 13 ASCII
            // bytes. PKCS#1 v1.5 padding is randomised, so the same time encrypts differently on
            // each call.
            byte[] enBytes = cipher.doFinal(String.valueOf(MainApplication.serverTime).getBytes("UTF-8"));
            return base64encode(enBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
