/*
 * Reads and writes big-endian values over two separate arrays. Reads consume input from pos, and
 * writes fill buffer from posw, so one instance can parse and build at the same time. Call
 * setInput or setOutput first, because they set the arrays and reset the cursors. Byte arrays and
 * strings carry a four-byte length prefix in which zero stands for null, so an empty value reads
 * back as null. Reads check bounds and throw ParseException, while writes do no check and rely on
 * the caller to size buffer.
 */
package app.core;

public final class ProtoBuffer {
    public byte[] input;
    public byte[] buffer = null;
    public int pos = 0;
    public int posw = 0;

    public final byte readByte() throws ParseException {
        byte[] bArr = this.input;
        int length = bArr.length;
        int i = this.pos;
        int i2 = i + 1;
        // The bounds test uses the position after the read, so reading the last byte at length-1
        // passes.
        if (length >= i2) {
            this.pos = i2;
            return bArr[i];
        }
        throw new ParseException();
    }

    public final byte[] readBytes() throws ParseException {
        int readInt = readInt();
        // A zero prefix returns null with nothing further consumed, and writeBytes emits zero for
        // both a null and an empty array.
        if (readInt == 0) {
            return null;
        }
        byte[] bArr = this.input;
        int length = bArr.length;
        int i = this.pos;
        if (length >= i + readInt) {
            byte[] bArr2 = new byte[readInt];
            System.arraycopy(bArr, i, bArr2, 0, readInt);
            this.pos += readInt;
            return bArr2;
        }
        throw new ParseException();
    }

    public final int readInt() throws ParseException {
        byte[] bArr = this.input;
        int length = bArr.length;
        int i = this.pos;
        if (length >= i + 4) {
            int i2 = i + 1;
            // The top byte keeps its sign through the shift, and the lower three are lifted to
            // 0..255 by adding 256. Bytes 00 00 01 FF give 1*256 + 255 = 511, and FF FF FF FF give
            // -1.
            int i3 = bArr[i] << 24;
            int i4 = i2 + 1;
            this.pos = i4;
            short s = bArr[i2];
            if (s < 0) {
                s += 256;
            }
            int i5 = i4 + 1;
            this.pos = i5;
            short s2 = bArr[i4];
            if (s2 < 0) {
                s2 += 256;
            }
            this.pos = i5 + 1;
            short s3 = bArr[i5];
            if (s3 < 0) {
                s3 += 256;
            }
            return s3 + (s2 << 8) + (s << 16) + i3;
        }
        throw new ParseException();
    }

    public final short readShort() throws ParseException {
        byte[] bArr = this.input;
        int length = bArr.length;
        int i = this.pos;
        if (length >= i + 2) {
            int i2 = i + 1;
            // Uses the same scheme on two bytes, so bytes 01 80 give 256 + 128 = 384.
            short s = (short) (bArr[i] << 8);
            this.pos = i2 + 1;
            short s2 = bArr[i2];
            if (s2 < 0) {
                s2 = (short) (s2 + 256);
            }
            return (short) (s + s2);
        }
        throw new ParseException();
    }

    public final String readString() throws ParseException {
        int readInt = readInt();
        String str = null;
        if (readInt == 0) {
            return null;
        }
        byte[] bArr = this.input;
        int length = bArr.length;
        int i = this.pos;
        if (length >= i + readInt) {
            try {
                // If decoding fails, str stays null, yet pos still moves past the bytes.
                str = new String(bArr, i, readInt, "utf-8");
            } catch (Exception unused) {
            }
            this.pos += readInt;
            return str;
        }
        throw new ParseException();
    }

    public final void setInput(byte[] data) {
        this.input = data;
        this.pos = 0;
    }

    public final void setOutput(byte[] data) {
        this.buffer = data;
        this.posw = 0;
    }

    public final void writeByte(byte value) {
        // There is no capacity check, so writing past the end of buffer throws
        // ArrayIndexOutOfBoundsException.
        byte[] bArr = this.buffer;
        int i = this.posw;
        this.posw = i + 1;
        bArr[i] = value;
    }

    public final void writeBytes(byte[] value) {
        if (value == null) {
            writeInt(0);
            return;
        }
        int length = value.length;
        writeInt(length);
        System.arraycopy(value, 0, this.buffer, this.posw, length);
        this.posw += length;
    }

    public final void writeInt(int value) {
        byte[] bArr = this.buffer;
        int i = this.posw;
        int i2 = i + 1;
        // Writes the most significant byte first to match readInt, so 0x01020304 becomes 01 02 03
        // 04.
        bArr[i] = (byte) (value >> 24);
        int i3 = i2 + 1;
        bArr[i2] = (byte) (value >> 16);
        int i4 = i3 + 1;
        bArr[i3] = (byte) (value >> 8);
        this.posw = i4 + 1;
        bArr[i4] = (byte) (value & 255);
    }

    public final void writeShort(short value) {
        byte[] bArr = this.buffer;
        int i = this.posw;
        bArr[i] = (byte) (value >> 8);
        this.posw = i + 2;
        bArr[i + 1] = (byte) (value & 255);
    }

    public final void writeString(String value) {
        try {
            // If encoding throws, nothing is written, not even the length prefix.
            writeBytes(value == null ? null : value.getBytes("utf-8"));
        } catch (Exception unused) {
        }
    }

    /**
     * Writes no length prefix, so the reader must know the size by other means.
     */
    public final void writeRaw(byte[] bytes) {
        int length = bytes.length;
        System.arraycopy(bytes, 0, this.buffer, this.posw, length);
        this.posw += length;
    }
}
