package core;

/**
 * A byte array and the number of bytes in use in it.
 */
public class PackBuffer {
    public byte[] data;
    public int limit;

    public PackBuffer(int capacity) {
        this.data = new byte[capacity];
    }
}
