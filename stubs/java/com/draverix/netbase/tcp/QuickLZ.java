package com.draverix.netbase.tcp;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Stand-in for the QuickLZ library (not served by Maven Central), with the two members
 * CompressUtil calls. It compresses with the JDK's Deflater, so its output is not the QuickLZ
 * format; nothing in the app selects this codec (CompressUtil's default path is compress2/LZ4).
 */
public final class QuickLZ {

    private QuickLZ() {
    }

    public static byte[] compress(byte[] source, int level) {
        Deflater deflater = new Deflater(level >= 3 ? Deflater.BEST_COMPRESSION : Deflater.BEST_SPEED);
        deflater.setInput(source);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(source.length / 2 + 16);
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] source) {
        Inflater inflater = new Inflater();
        inflater.setInput(source);
        ByteArrayOutputStream out = new ByteArrayOutputStream(source.length * 2 + 16);
        byte[] chunk = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IllegalArgumentException("truncated QuickLZ stand-in data");
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
