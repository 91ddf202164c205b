package com.dralatro.Q.babyplan.util;

import java.io.IOException;
import java.io.OutputStream;

class Base64OutputStream extends OutputStream {
    // Associated output stream
    private OutputStream out = null;

    // Base64 alphabet
    private String alphabet;

    // Padding char
    private char padChar;

    // Divide stream into lines with given length and separate them with CR-LF
    private int lineLength = 0;
    private int lineCount = 0;

    // Input chars buffered and total count of read chars modulo 3
    private int buffer = 0;
    /**
     * Up to three bytes sit in the low 24 bits, with the first byte highest. bufferLength counts
     * them.
     */
    private int bufferLength = 0;

    // Constructor

    public Base64OutputStream(OutputStream out, int lineLength, String alphabet, char padChar) {
        super();
        this.out = out;
        this.lineLength = lineLength;
        if (alphabet != null) {
            this.alphabet = alphabet;
        }
        this.padChar = padChar;
    }

    // Writes bits while there are enough to code them into base64 char;
    // writes padding chars during finalization of the stream.

    protected void flushBuffer() throws IOException {
        char c1, c2, c3, c4;

        if (bufferLength > 0) {
            // A CRLF goes before a group only when lineCount equals lineLength exactly, so lines
            // split only for multiples of 4. The last line gets none.
            if (lineLength > 0 && lineCount == lineLength) {
                out.write("\r\n".getBytes());
                lineCount = 0;
            }
            // Each shift pair isolates one 6-bit field: 'M','a','n' = 0x4D616E gives indices 19,
            // 22, 5 and 46, which is "TWFu".
            c1 = alphabet.charAt(buffer << 8 >>> 26);
            c2 = alphabet.charAt(buffer << 14 >>> 26);
            // One or two leftover bytes get two or one padding characters.
            c3 = bufferLength < 2 ? padChar : alphabet.charAt(buffer << 20 >>> 26);
            c4 = bufferLength < 3 ? padChar : alphabet.charAt(buffer << 26 >>> 26);
            out.write(c1);
            out.write(c2);
            out.write(c3);
            out.write(c4);
            lineCount += 4;
            bufferLength = 0;
            buffer = 0;
        }
    }

    // Closes the stream and the underlying OutputStream

    @Override
    public void close() throws IOException {
        // Write remaining chars with padding if necessary
        flushBuffer();
        out.close();
    }

    // Writes one byte to the encoding stream

    @Override
    public void write(int b) throws IOException {
        buffer |= (b & 0xFF) << ((16 - bufferLength * 8));
        bufferLength++;
        if (bufferLength == 3) {
            flushBuffer();
        }
    }
}
