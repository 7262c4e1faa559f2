package com.valtavo.lib.pem;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a value into the text form sent as the app's key.
 */
public class PemHeader {

    public static String encode(String value) {
        // URL-safe alphabet with no line breaks. Padding "=" is kept.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
