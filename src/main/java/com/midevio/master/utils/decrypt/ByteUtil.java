package com.midevio.master.utils.decrypt;

import android.util.Base64;

/**
 * Bytes to text and back for DecryptUtil: Base64 on one line (no wrap).
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * NO_WRAP matches ByteToString. Input that is not valid Base64 throws
     * IllegalArgumentException.
     */
    public static byte[] StringToByte(String string) {
        return Base64.decode(string, Base64.NO_WRAP);
    }
}
