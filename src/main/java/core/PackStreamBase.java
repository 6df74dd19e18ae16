package core;

/**
 * Big-endian reads and writes at one position over a PackBuffer that grows as it is written.
 */
public class PackStreamBase {
    private PackBuffer buffer = new PackBuffer(64);
    private int position;

    public void initialize(PackBuffer buff, boolean keepPosition, boolean keepLimit) {
        this.buffer = buff;
        if (!keepPosition) {
            this.position = 0;
        }
        if (!keepLimit && buff.limit == 0) {
            buff.limit = buff.data.length;
        }
    }

    public PackBuffer getBuffer() {
        return buffer;
    }

    public int pos() {
        return position;
    }

    public void pos(int p) {
        this.position = p;
    }

    public void resize(int size, boolean keepPosition) {
        if (size > buffer.data.length) {
            byte[] grown = new byte[Math.max(size, buffer.data.length * 2)];
            System.arraycopy(buffer.data, 0, grown, 0, buffer.limit);
            buffer.data = grown;
        }
        buffer.limit = size;
        if (!keepPosition) {
            position = size;
        }
    }

    public byte readByte() {
        return buffer.data[position++];
    }

    public short readShort() {
        return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    public int readInt() {
        return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF);
    }

    public byte[] readBlob(int length) {
        byte[] out = new byte[length];
        System.arraycopy(buffer.data, position, out, 0, length);
        position += length;
        return out;
    }

    public void writeByte(byte value) {
        if (position >= buffer.data.length || position >= buffer.limit) {
            resize(position + 1, true);
        }
        buffer.data[position++] = value;
    }
}
