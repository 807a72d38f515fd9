/*
 * Builds the value of a WSSE UsernameToken header. A fresh 16-byte random nonce and a UTC
 * timestamp with whole seconds are hashed together with the password. The nonce, the timestamp and
 * the Base64 digest are then sent side by side, so the receiver can recompute the same hash from
 * them.
 */
package com.mh.library.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * WSSE UsernameToken 认证头：
 * PasswordDigest = Base64(SHA1(nonce + created + password))
 */
public class WsseUtils {

    /**
     * @param uri 请求的路径（摘要中不含它，只说明头是为哪个接口生成的）
     */
    public static String buildWsseHeader(String userName, String password, String uri) {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        // The zone must be UTC to match the literal 'Z' in the pattern; without it, local time
        // would be sent labelled as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(new Date());
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The order nonce, created, password must match the digest formula. The raw nonce
            // bytes are hashed, not their Base64 text, and a null password is hashed as the text
            // null.
            sha1.update(nonce);
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            String digest = Base64.encodeToString(sha1.digest(), Base64.NO_WRAP);
            return "UsernameToken Username=\"" + userName + "\", PasswordDigest=\"" + digest
                    + "\", Nonce=\"" + Base64.encodeToString(nonce, Base64.NO_WRAP)
                    + "\", Created=\"" + created + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
