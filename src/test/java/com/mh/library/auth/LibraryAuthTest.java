/*
 * Checks WsseUtils.buildWsseHeader by parsing its output and recomputing the digest independently.
 */
package com.mh.library.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LibraryAuthTest {

    /**
     * The groups are username, digest, nonce and a UTC timestamp shaped like yyyy-MM-ddTHH:mm:ssZ;
     * the whole header must match, so any extra text fails the test.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "UsernameToken Username=\"(.*)\", PasswordDigest=\"(.*)\", Nonce=\"(.*)\", Created=\"(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ)\"");

    /** the log-in header: digest = base64(sha1(nonce bytes + created + password)), a new nonce each time */
    @Test
    public void wsseHeaderDigestVerifiesWithThePassword() throws Exception {
        String header = WsseUtils.buildWsseHeader("zhang", "pw123456", "/api/login");
        Matcher m = TOKEN.matcher(header);
        assertTrue(header, m.matches());
        assertEquals("zhang", m.group(1));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // Order matters: the decoded nonce goes in first, then the timestamp text and the password
        // together as UTF-8.
        sha1.update(Base64.decode(m.group(3), Base64.DEFAULT));
        sha1.update((m.group(4) + "pw123456").getBytes(StandardCharsets.UTF_8));
        // NO_WRAP avoids the line break that DEFAULT encoding adds, which would fail the string
        // comparison.
        assertEquals(Base64.encodeToString(sha1.digest(), Base64.NO_WRAP), m.group(2));

        Matcher other = TOKEN.matcher(WsseUtils.buildWsseHeader("zhang", "pw123456", "/api/login"));
        assertTrue(other.matches());
        // Two headers built back to back must carry different nonces.
        assertNotEquals(m.group(3), other.group(3));
    }
}
