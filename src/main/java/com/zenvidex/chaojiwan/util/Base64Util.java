/*
 * Encodes bytes as single-line Base64 text; null input gives an empty string instead of throwing.
 */
package com.zenvidex.chaojiwan.util;

import android.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Base64 of the bytes on one line (an image upload's payload).
     */
    public static String encodeBASE64(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
