/*
 * Base64 codec with a configurable alphabet and pad character. Encoding pipes bytes into
 * Base64OutputStream; decoding pipes text through Base64InputStream, which both
 * encode(InputStream, OutputStream) and decode(byte[]) use. The byte-array and String helpers wrap
 * the stream methods with in-memory streams and turn any IOException into a RuntimeException.
 */
package com.dralatro.Q.babyplan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64Coder {
    // Alphabet.
    private String alphabet;

    // Padding char.
    private char padChar;

    // Default constructor.
    public Base64Coder() {
        this("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
    }

    // Constructor that changes default alphabet and padding char.
    public Base64Coder(String alphabet, char padChar) {
        super();
        this.alphabet = alphabet;
        this.padChar = padChar;
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public String encodeString(String s) {
        // getBytes uses the platform default charset, and decodeString rebuilds text the same way,
        // so the two round-trip only under the same charset.
        byte[] bytes = encode(s.getBytes());
        try {
            return new String(bytes, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
    }

    /**
     * Reads base64 text from in and writes the decoded bytes to out; decode(byte[]) relies on this
     * method.
     */
    public void encode(InputStream in, OutputStream out) throws IOException {
        copy(new Base64InputStream(in, alphabet, padChar), out);
    }

    public void encodeWithLineLength(InputStream in, OutputStream out, int insertNewLinesInterval)
            throws IOException {
        Base64OutputStream base64Out = new Base64OutputStream(out, insertNewLinesInterval, alphabet,
                padChar);
        copy(in, base64Out);
        // Writes the last one or two leftover bytes with padding: for 4 input bytes, the first 3
        // give 4 chars, and the leftover byte gives 2 chars plus two pad chars here, 8 in total.
        // out is left open.
        base64Out.flushBuffer();
    }

    public byte[] encode(byte[] in) {
        // An interval of 0 means no line breaks; otherwise a CR-LF goes before a group once the
        // current line holds exactly that many characters.
        return encodeWithLineLength(in, 0);
    }

    public byte[] encodeWithLineLength(byte[] in, int insertNewLinesInterval) {
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            encodeWithLineLength(bis, bos, insertNewLinesInterval);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);
        } finally {
            try {
                bis.close();
            } catch (Throwable ignore) {
            }
            try {
                bos.close();
            } catch (Throwable ignore) {
            }
        }
        return bos.toByteArray();
    }

    public String decodeString(String s) {
        byte[] bytes;
        try {
            bytes = s.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
        bytes = decode(bytes);
        return new String(bytes);
    }

    public byte[] decode(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A count of characters that is not a multiple of 4 after CR and LF are skipped, any
            // other character outside the alphabet, or a pad followed by data is thrown from here
            // as a RuntimeException.
            encode(bis, bos);
        } catch (IOException e) {
            // We should never get here
            throw new RuntimeException("Unexpected I/O error", e);
        } finally {
            try {
                bis.close();
            } catch (Throwable ignore) {
            }
            try {
                bos.close();
            } catch (Throwable ignore) {
            }
        }
        return bos.toByteArray();
    }
}
