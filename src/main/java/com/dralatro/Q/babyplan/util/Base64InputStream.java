package com.dralatro.Q.babyplan.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes base64 text from in one four-character group at a time and hands out the decoded bytes
 * singly.
 */
class Base64InputStream extends InputStream {

    // Associated input stream

    private InputStream in;

    // Base64 alphabet

    private String alphabet;

    // Padding char

    private char padChar;

    // Buffer, position in the buffer, end of file flag

    private int[] buffer;
    private int bufferPos = 0;
    private boolean eof = false;

    // Constructor

    public Base64InputStream(InputStream in, String alphabet, char padChar) {
        this.in = in;
        this.alphabet = alphabet;
        this.padChar = padChar;
    }

    // Private method to read & decode next chunk of data

    private void fillBuffer() throws IOException {
        // Leaves 1 to 3 decoded bytes in buffer. When input ends on a group boundary, it leaves an
        // empty array and sets eof.
        int i, n, b;
        char[] cn = new char[4];
        boolean paddingFound, finalCharFound;

        // Read four chars from the encoded stream. Skip line breaks.

        n = 0;
        while (true) {
            b = in.read();
            if (b == -1) {
                break;
            }
            char ch = (char) b;
            // CR and LF are skipped, so line-wrapped output of Base64OutputStream decodes. Any
            // other character outside the alphabet and padding is rejected.
            if (alphabet.indexOf(ch) != -1 || ch == padChar) {
                cn[n++] = ch;
            } else if (ch == '\r' || ch == '\n') {
                // line breaks are skipped
            } else {
                throw new IOException("Bad base64 stream");
            }
            if (n >= 4)
                break;
        }

        // Decide what to do based on the number of successfully read (i.e. not
        // skipped) chars

        switch (n) {
            case 4:
                // Full chunk found
                break;
            case 0:
                // No chunk read means stream was correct and we are now at it's
                // end
                buffer = new int[0];
                eof = true;
                return;
            default:
                // Only a fraction of a chunk found - this is bad
                throw new IOException("Bad base64 stream");
        }

        // Check that we have valid combination of padding chars and final two
        // characters

        paddingFound = false;
        for (i = 0; i < 4; i++) {
            if (cn[i] == padChar) {
                if (!paddingFound) {
                    paddingFound = true;
                }
            } else {
                if (paddingFound) {
                    throw new IOException("Bad base64 stream");
                }
            }
        }
        finalCharFound = cn[3] == padChar;

        // If final char is found then there must be nothing more in the
        // stream
        if (finalCharFound) {
            // A padded group must be last. Anything after it, even a line break, is rejected.
            if (in.read() != -1) {
                throw new IOException("Bad base64 stream");
            } else {
                eof = true;
            }
        }

        // Number of decoded chars to process

        n = finalCharFound ? (cn[2] == padChar ? 1 : 2) : 3;

        // Decode four base64 chars to n (1-3) binary chars

        b = 0;
        // Each character adds 6 bits to a 24-bit value. "TWFu" gives 0x4D616E, which splits into
        // 0x4D, 0x61 and 0x6E. "xx==" keeps 1 byte and "xxx=" keeps 2.
        for (i = 0; i < 4; i++) {
            if (cn[i] != padChar)
                b |= alphabet.indexOf(cn[i]) << ((3 - i) * 6);
        }
        buffer = new int[n];
        for (i = 0; i < n; i++)
            buffer[i] = b >>> ((2 - i) * 8) & 0xff;
    }

    // Closes the input stream

    @Override
    public void close() throws IOException {
        in.close();
    }

    // Reads one character from the input stream

    @Override
    public int read() throws IOException {
        int res;
        if (buffer == null || bufferPos == buffer.length) {
            // eof is checked only once the buffered bytes run out, so the final padded group is
            // still returned.
            if (eof)
                return -1;
            fillBuffer();
            if (buffer.length == 0) {
                // Clearing buffer makes later calls hit the eof check and return -1.
                buffer = null;
                return -1;
            }
            bufferPos = 0;
        }
        res = buffer[bufferPos++];
        return res;
    }

    // Reads up to len bytes, passing any decoding error on to the caller

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null)
            throw new NullPointerException();
        if (off < 0 || len < 0 || len > b.length - off)
            throw new IndexOutOfBoundsException();
        if (len == 0)
            return 0;
        int c = read();
        if (c == -1)
            return -1;
        b[off] = (byte) c;
        int i = 1;
        for (; i < len; i++) {
            c = read();
            if (c == -1)
                break;
            b[off + i] = (byte) c;
        }
        return i;
    }
}
