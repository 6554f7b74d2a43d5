/*
 * Checks DecryptUtil's two operations. encrypt must give a single-line Base64 string holding a zip
 * archive that decrypt turns back into the input. signature must join the given JSON fields with a
 * key name into an MD5 digest equal to one computed outside the code.
 */
package com.midevio.master.utils.decrypt;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8: DecryptUtil's reversible encoding and its request signature. */
@RunWith(RobolectricTestRunner.class)
public class DecryptUtilTest {

    @Test
    public void encryptGivesOneLineBase64OfAZipThatDecryptReverses() {
        String text = "uid=1001&amount=6&role=hero";
        String encoded = DecryptUtil.encrypt(text);
        byte[] zip = Base64.getDecoder().decode(encoded); // strict: a line break would throw
        // Zip archives begin with the bytes "PK", so this shows the decoded data is a zip.
        assertEquals("PK", new String(zip, 0, 2));
        assertEquals(text, DecryptUtil.decrypt(encoded));
    }

    @Test
    public void signatureIsTheMd5OfTheFieldsInOrder() throws Exception {
        JSONObject fields = new JSONObject().put("appkey", "k1").put("os", "Android").put("uid", "42").put("timestamp", 1700000000L);
        // md5("k1--android------42--1700000000@s3-analytics-game-hbase"), computed with md5sum
        assertEquals("bdf7c0d1d9503318e4093862d31a4a0e", DecryptUtil.signature(fields, "s3"));
    }
}
