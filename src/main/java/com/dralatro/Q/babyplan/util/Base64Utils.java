/*
 * Encodes and decodes strings as Base64 through one shared coder, built from the standard alphabet
 * and '=' padding.
 */
package com.dralatro.Q.babyplan.util;

public class Base64Utils {
    private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static char PAD_CHAR = '=';
    private static Base64Coder codec = new Base64Coder(ALPHABET, PAD_CHAR);

    public static String encode(String param) {
        return codec.encodeString(param);
    }

    public static String decode(String param) {
        return codec.decodeString(param);
    }
}
