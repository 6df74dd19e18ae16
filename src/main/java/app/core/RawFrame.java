/*
 * Holds one frame: an int code, its bytes, and a flag saying whether the bytes are compressed.
 */
package app.core;

public final class RawFrame {

    public final int code;
    public final byte[] data;
    public final boolean compressed;

    public RawFrame(int code, byte[] data, boolean compressed) {
        this.code = code;
        this.data = data;
        this.compressed = compressed;
    }
}
