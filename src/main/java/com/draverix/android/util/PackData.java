/*
 * Reads and writes a big-endian binary format over caller-supplied byte arrays. The pack methods
 * write into outBuffer_ at outCursor_, and the unpack methods read from inBuffer_ at inCursor_;
 * each call moves its own cursor forward. A field type is one type byte, and a vector or map type
 * byte is followed by its element types; peekField uses such a type to skip over a value and
 * measure it without building it. Static helpers compute a 16-bit byte sum and an XOR check byte,
 * and gzip everything after a header. Both buffers start null, so call resetInBuff or resetOutBuff
 * before the matching methods.
 */
package com.draverix.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pack.FieldDescriptor;

public class PackData {
	/**
	 * 0xA00000 is 10,485,760 bytes; decompressData rejects a stored size above this and stops once
	 * its output grows past it.
	 */
	static public final int MAX_RECORD_SIZE = 0xA00000;
	public final static int COMPRESS_THRESHOLD = 10240;
	/**
	 * string encode
	 */
	static public String ENCODE = "utf-8";

	/**
	 * Error codes carried by PackException; only PACK_LENGTH_ERROR and PACK_INVALID are raised in
	 * this class.
	 */
	static public final int PACK_RIGHT = 0;
	static public final int PACK_STARTER_ERROR = 1;
	static public final int PACK_VERSION_ERROR = 2;
	static public final int PACK_LENGTH_ERROR = 3;
	static public final int PACK_CHECKCODE_ERROR = 4;
	static public final int PACK_TYPEMATCH_ERROR = 5;
	static public final int PACK_INVALID = 6;
	static public final int PACK_SYSTEM_ERROR = 7;

	/**
	 * Codes below FT_STRING take the whole type byte, while FT_STRING and FT_VECTOR keep their low
	 * nibble free for the width of the length prefix.
	 */
	static public final byte FT_PACK = 0x00;
	static public final byte FT_INT8 = 0x01;
	static public final byte FT_UINT8 = 0x02;
	static public final byte FT_INT16 = 0x03;
	static public final byte FT_UINT16 = 0x04;
	static public final byte FT_INT32 = 0x05;
	static public final byte FT_UINT32 = 0x06;
	static public final byte FT_INT64 = 0x07;
	static public final byte FT_UINT64 = 0x08;
	//结构
	static public final byte FT_STRUCT = 0x09;
	//映射
	static public final byte FT_MAP = 0x0A;
	//布尔
	static public final byte FT_BOOL = 0x0B;
	//浮点
	static public final byte FT_FLOAT = 0x0C;
	//双字
	static public final byte FT_DOUBLE = 0x0D;
	//哈希list
	static public final byte FT_HASHMAP = 0x0E;

	/**
	 * bytes type.
	 */
	static public final byte FT_STRING = 0x40;
	/**
	 * vector.
	 */
	static public final byte FT_VECTOR = 0x50; // vector

	/**
	 * Index of the next byte to read in inBuffer_; resetInBuff sets it to zero.
	 */
	private int inCursor_ = 0;
	/**
	 * Index of the next byte to write in outBuffer_; no pack method checks it against the array
	 * length, so a too-small buffer ends in ArrayIndexOutOfBoundsException.
	 */
	private int outCursor_ = 0;
	private byte[] outBuffer_;
	private byte[] inBuffer_;

	/**
	 * Reads the bit pattern as unsigned by adding 2^32 to negatives, for example -1 becomes
	 * 4294967295; the short and byte overloads do the same with 2^16 and 2^8.
	 */
	static public long toUnsigned(int i) {
		long ret;
		ret = i;
		if (i < 0)
			ret += 0x100000000L;
		return ret;
	}

	static public int toUnsigned(short s) {
		int ret;
		ret = s;
		if (s < 0)
			ret += 0x10000;
		return ret;
	}

	static public short toUnsigned(byte b) {
		short ret;
		ret = b;
		if (b < 0)
			ret += 0x100;
		return ret;
	}

	public PackData() {
		inCursor_ = 0;
		outCursor_ = 0;
	}

	/**
	 * Writes a 4-byte length and then the bytes; null writes length 0, and unpackBytes() returns
	 * null for 0, so null and an empty array both read back as null.
	 */
	public void packBytes(byte[] value) {
		if (value == null) {
			packInt(0);
			return;
		} else {
			int size = value.length;
			packInt(size);
			System.arraycopy(value, 0, outBuffer_, outCursor_, size);
			outCursor_ += size;
		}
	}

	/**
	 * If encoding throws, the exception is swallowed and nothing is written.
	 */
	public void packString(String s) {
		try {
			byte[] value = (s == null) ? null : s.getBytes(ENCODE);
			packBytes(value);
		} catch (Exception e) {
		}
	}

	/**
	 * Advances inCursor_ past one value of type fdr and returns the number of bytes consumed,
	 * length prefixes included. Scalars move by their fixed size, strings by their prefixed
	 * length, and containers recurse into their elements.
	 */
	public int peekField(FieldDescriptor fdr) throws PackException {
		int prevPos = inCursor_;

		int size=0;
		switch(fdr.type) {
		case PackData.FT_INT8:
		case PackData.FT_UINT8:
			size=1;
			break;

		case PackData.FT_INT16:
		case PackData.FT_UINT16:
			size=2;
			break;

		case PackData.FT_INT32:
		case PackData.FT_UINT32:
		case PackData.FT_FLOAT:
			size=4;
			break;

		case PackData.FT_INT64:
		case PackData.FT_UINT64:
		case PackData.FT_DOUBLE:
			size=8;
			break;

		// The prefix is read and consumed here, so size only counts the payload; lenBytes 0 or 4
		// means a 4-byte signed prefix.
		case PackData.FT_STRING:
			switch(fdr.lenBytes) {
			case 1:
				size = toUnsigned(unpackByte());
				break;

			case 2:
				size = toUnsigned(unpackShort());
				break;

			default:
				size = unpackInt();
				break;
			}
			break;

		// Element count uses the same prefix widths as strings; each element is skipped with
		// children.get(0), the single element type.
		case PackData.FT_VECTOR:
			int count;
			switch(fdr.lenBytes) {
			case 1:
				count = toUnsigned(unpackByte());
				size = 1;
				break;

			case 2:
				count = toUnsigned(unpackShort());
				size = 2;
				break;

				default:
				count = unpackInt();
				size = 4;
				break;
			}
			// The prefix and elements have already moved the cursor through the unpack and
			// recursive calls, so size is cleared to keep inCursor_ += size from moving it again.
			for(int i=0;i<count;++i)
				this.peekField((FieldDescriptor)fdr.children.get(0));
			// nothing more to skip after the elements
			size=0;
			break;

		// Maps always use a 1-byte pair count and skip key then value with children 0 and 1.
		case PackData.FT_MAP:
			count = toUnsigned(unpackByte());
			size = 1;
			for(int i=0;i<count;++i) {
				this.peekField((FieldDescriptor)fdr.children.get(0));
				this.peekField((FieldDescriptor)fdr.children.get(1));
			}
			size = 0;
			break;

		// Struct members carry their own type byte inline, so each one goes through peekField(),
		// which reads a type and then the value.
		case PackData.FT_STRUCT:
			count = toUnsigned(unpackByte());
			size = 1;
			for(int i=0;i<count;++i) {
				this.peekField();
			}
			size = 0;
			break;

		default:
			throw new PackException(PACK_INVALID, "PACK_INVALID");
		}
		// The bounds check below runs after the move, so on failure inCursor_ is already past the
		// end of the buffer.
		inCursor_ += size;

		if(inBuffer_.length < inCursor_)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		return inCursor_-prevPos;
	}

	/**
	 * Reads a 4-byte length prefix; a length of 0 returns null, not an empty array.
	 */
	public byte[] unpackBytes() throws PackException {
		int count = unpackInt();
		if (count == 0) {
			return null;
		} else {
			if(inBuffer_.length< (inCursor_+count)) {
				throw new PackException(PACK_LENGTH_ERROR,
						"PACK_LENGTH_ERROR");
			}

			byte[] result = new byte[count];
			System.arraycopy(inBuffer_, inCursor_, result, 0, count);
			inCursor_ += count;
			return result;
		}
	}

	/**
	 * Encoding failures are swallowed, as in the one-argument overload.
	 */
	public void packString(String str, final int maxStrLenBound,
			final int maxLenBytes) {
		try {
			byte[] value = (str == null) ? null : str.getBytes(ENCODE);
			packBytes(value, maxStrLenBound, maxLenBytes);
		} catch (Exception e) {
		}
	}

	/**
	 * maxLenBytes 1, 2 or any other nonzero value picks a 1-, 2- or 4-byte length prefix; 0 means
	 * a fixed-width field of exactly maxStrLenBound bytes with no prefix.
	 */
	public void packBytes(byte[] raw, final int maxStrLenBound,
			final int maxLenBytes) {

		if (raw == null) {
			// A null value still writes a zero-filled fixed field or a zero length, so a reader at
			// this position stays aligned.
			if (maxLenBytes == 0) {
				// fixed-length field, fill with null chars
				Arrays.fill(outBuffer_, outCursor_, outCursor_ + maxStrLenBound, (byte) 0);
				outCursor_ = outCursor_ + maxStrLenBound;
			} else if (maxLenBytes == 1)
				this.packByte((byte) 0);
			else if (maxLenBytes == 2)
				this.packShort((short) 0);
			else
				this.packInt(0);
			return;
		}

		int rLen = raw.length;

		// The byte and short casts keep only the low 8 or 16 bits of the length.
		if (maxLenBytes != 0) {
			// set length
			if (maxLenBytes == 1)
				this.packByte((byte) rLen);
			else if (maxLenBytes == 2)
				this.packShort((short) rLen);
			else
				this.packInt(rLen);
			System.arraycopy(raw, 0, this.outBuffer_, this.outCursor_, rLen);
			outCursor_ += rLen;
			return;
		}

		// fixed-length field: truncate or fill with null chars
		if (rLen < maxStrLenBound) {
			// For example "abc" with bound 5 writes 61 62 63 00 00, and "abcdef" with bound 3
			// writes only 61 62 63.
			System.arraycopy(raw, 0, this.outBuffer_, this.outCursor_, rLen);
			for (int i = rLen; i < maxStrLenBound; ++i)
				this.outBuffer_[outCursor_ + i] = (byte) 0;
		} else {
			System.arraycopy(raw, 0, this.outBuffer_, this.outCursor_, maxStrLenBound);
		}
		outCursor_ += maxStrLenBound;
	}

	/**
	 * Fixed-length counterpart to the prefixed reads; len 0 returns null without touching the
	 * cursor.
	 */
	public byte[] unpackBytes(int len) throws PackException {
		if (len == 0) {
			return null;
		} else {
			if(inBuffer_.length< (inCursor_+len))
			throw new PackException(PACK_LENGTH_ERROR,
					"PACK_LENGTH_ERROR");
			byte[] result = new byte[len];
			System.arraycopy(inBuffer_, inCursor_, result, 0, len);
			inCursor_ += len;
			return result;
		}
	}

	/**
	 * Reads a type descriptor at the cursor and then skips the value it describes.
	 */
	public void peekField() throws PackException
	{
		final FieldDescriptor fieldType = unpackFieldType();
		peekField(fieldType);
	}

	/**
	 * Adds each byte read as unsigned from pos to the end of the array, and the total wraps at 16
	 * bits; for example FF 01 gives 256.
	 */
	static public short calcCheckCode(byte[] buff, int pos) {
		short code = 0;
		for (int i = pos; i < buff.length; ++i)
			code += toUnsigned(buff[i]);
		return code;
	}

	/**
	 * XORs the first len bytes and returns 0 when the array is shorter than len; for example 0F F0
	 * gives FF.
	 */
	static public byte calcLrc(byte[] buff, int len) {
		if (buff.length < len) {
			return (byte) 0;
		}

		byte result = 0;
		for (int i = 0; i < len; ++i)
			result = (byte) (result ^ buff[i]);

		return result;
	}

	/**
	 * Copies bytes [0, startIdx) unchanged, then writes the gzip length as 4 big-endian bytes,
	 * then the gzip stream, and zero-pads so that length plus 4 is a multiple of 8.
	 */
	static public byte[] compressData(byte[] srcData, int startIdx)
			throws IOException {
		ByteArrayOutputStream outBuff = new ByteArrayOutputStream();

		GZIPOutputStream gzipOut = new GZIPOutputStream(outBuff);
		gzipOut.write(srcData, startIdx, (srcData.length - startIdx));
		gzipOut.finish();
		gzipOut.close();

		int gzipSize = outBuff.size();

		// For example, 37 gzip bytes plus 4 is 41, which rounds up to 48, so the result is
		// startIdx + 48 bytes long.
		gzipSize += 4;
		// to aligned 8-bytes
		int modVal = (gzipSize) % 8;
		if (modVal != 0) {
			gzipSize = gzipSize + (8 - modVal);
		}

		int outSize = gzipSize + startIdx;
		byte[] result = new byte[outSize];
		System.arraycopy(srcData, 0, result, 0, startIdx);

		result[startIdx] = (byte) (outBuff.size() >> 24);
		result[startIdx + 1] = (byte) (outBuff.size() >> 16);
		result[startIdx + 2] = (byte) (outBuff.size() >> 8);
		result[startIdx + 3] = (byte) (outBuff.size() & 0xFF);

		byte[] gzipBuff = outBuff.toByteArray();
		System.arraycopy(gzipBuff, 0, result, startIdx + 4, gzipBuff.length);

		outBuff.close();
		return result;
	}

	/**
	 * Reads the 4-byte big-endian size at startIdx and gunzips the rest of the array. The result
	 * holds srcData[0, startIdx + 4) followed by the decompressed bytes.
	 */
	static public byte[] decompressData(byte[] srcData, int startIdx)
			throws IOException {
		// The top byte is shifted while still signed, so a byte of 0x80 or higher makes the size
		// negative and it is rejected below.
		int normalSize = srcData[startIdx] << 24;
		normalSize += (toUnsigned(srcData[startIdx + 1]) << 16);
		normalSize += (toUnsigned(srcData[startIdx + 2]) << 8);
		normalSize += toUnsigned(srcData[startIdx + 3]);
		// Because startIdx is advanced here, the header copied into the result also includes these
		// four size bytes.
		startIdx += 4;
		if (normalSize < 0 || normalSize > MAX_RECORD_SIZE) {
			throw new IOException("invalid compressed size: " + normalSize);
		}

		ByteArrayInputStream in = new ByteArrayInputStream(srcData, startIdx,
				srcData.length - startIdx);
		GZIPInputStream gunzip = new GZIPInputStream(in);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		// The stored size only sets the size of this read buffer; the loop below reads until the
		// stream ends.
		byte[] buffer = new byte[normalSize + 100];
		int n;
		int total = 0;
		while ((n = gunzip.read(buffer)) > 0) {
			total += n;
			// Checking the running total on each read stops output from growing past
			// MAX_RECORD_SIZE by more than one buffer's worth.
			if (total > MAX_RECORD_SIZE) {
				gunzip.close();
				throw new IOException("decompressed data exceeds " + MAX_RECORD_SIZE + " bytes");
			}
			bOut.write(buffer, 0, n);
		}
		gunzip.close();

		byte[] gunzipData = bOut.toByteArray();
		byte[] result = new byte[startIdx + gunzipData.length];
		System.arraycopy(srcData, 0, result, 0, startIdx);
		System.arraycopy(gunzipData, 0, result, startIdx, gunzipData.length);
		bOut.close();
		return result;

	}

	/**
	 * Returns the encoded byte count rather than the char count; null or an encoding failure gives
	 * 0.
	 */
	static public int stringLen(String s) {
		if (s == null)
			return 0;

		try {
			byte[] b = s.getBytes(ENCODE);
			return b.length;
		} catch (Exception e) {
			return 0;
		}
	}

	public void packByte(byte value) {
		outBuffer_[outCursor_++] = value;
	}

	public void packDouble(double value) {
		long l = Double.doubleToLongBits(value);
		packLong(l);
	}

	/**
	 * For FT_STRING or FT_VECTOR with lenBytes 1 or 2, the width is added into the low nibble; for
	 * example a vector with 2-byte counts is written as 0x52. Any other width leaves the nibble 0,
	 * which readers treat as a 4-byte prefix.
	 */
	public void packFieldType(FieldDescriptor descriptor) {

		byte typeRaw=descriptor.type;
		if (descriptor.type >= FT_STRING && (descriptor.lenBytes==1 || descriptor.lenBytes==2))
			typeRaw+=descriptor.lenBytes;

		this.packByte(typeRaw);
		// Element types follow the type byte in the order unpackFieldType reads them back: one for
		// a vector, key then value for a map.
		switch (descriptor.type) {
		case FT_VECTOR:
			packFieldType((FieldDescriptor) descriptor.children.get(0));
			break;

		case FT_MAP:
			packFieldType((FieldDescriptor) descriptor.children.get(0));
			packFieldType((FieldDescriptor) descriptor.children.get(1));
			break;
		}
	}

	public void packFloat(float value) {
		int i = Float.floatToIntBits(value);
		packInt(i);
	}

	/**
	 * Writes big-endian, high byte first; the pack and unpack methods all use this byte order.
	 */
	public void packInt(int value) {
		outBuffer_[outCursor_++] = (byte) (value >> 24);
		outBuffer_[outCursor_++] = (byte) (value >> 16);
		outBuffer_[outCursor_++] = (byte) (value >> 8);
		outBuffer_[outCursor_++] = (byte) (value & 0xFF);
	}

	public void packLong(long value) {
		outBuffer_[outCursor_++] = (byte) (value >> 56);
		outBuffer_[outCursor_++] = (byte) (value >> 48);
		outBuffer_[outCursor_++] = (byte) (value >> 40);
		outBuffer_[outCursor_++] = (byte) (value >> 32);
		outBuffer_[outCursor_++] = (byte) (value >> 24);
		outBuffer_[outCursor_++] = (byte) (value >> 16);
		outBuffer_[outCursor_++] = (byte) (value >> 8);
		outBuffer_[outCursor_++] = (byte) (value & 0xFF);
	}

	public void packShort(short value) {
		outBuffer_[outCursor_++] = (byte) (value >> 8);
		outBuffer_[outCursor_++] = (byte) (value & 0xFF);
	}

	/**
	 * Points reads at a new array and puts the cursor at its start; the array is used directly,
	 * not copied.
	 */
	public void resetInBuff(byte[] packBuff) {
		inBuffer_ = packBuff;
		inCursor_ = 0;
	}

	public void resetOutBuff(byte[] buff) {
		outBuffer_ = buff;
		outCursor_ = 0;
	}

	public void resetOutCursor() {
		outCursor_ = 0;
	}

	public void setInCursor(int inCursor) {
		inCursor_ = inCursor;
	}

	public void setOutCursor(int outCursor) {
		outCursor_ = outCursor;
	}

	public byte unpackByte() throws PackException {
		if(inBuffer_.length < (inCursor_+1))
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		return inBuffer_[inCursor_++];
	}

	public double unpackDouble() throws PackException {
		long l = unpackLong();
		return Double.longBitsToDouble(l);
	}

	/**
	 * Builds a FieldDescriptor from the type byte at the cursor and reads nested element types for
	 * vectors and maps; struct members are not read here because each one carries its own type.
	 */
	public FieldDescriptor unpackFieldType() throws PackException 
	{
		FieldDescriptor fieldType=new FieldDescriptor();
		fieldType.children=null;

		byte typeRaw=unpackByte();
		// For example 0x52 becomes type 0x50 (vector) with lenBytes 2, and 0x40 becomes string
		// with lenBytes 0.
		if (typeRaw >= FT_STRING) {
			// high nibble is the type, low nibble the size of the length prefix
			fieldType.type = (byte)(typeRaw & 0xF0);
			fieldType.lenBytes = typeRaw & 0x0F;
		} else {
			fieldType.type = typeRaw;
			fieldType.lenBytes = 0;
		}

		switch(fieldType.type) {
		case FT_VECTOR:
			fieldType.children=new ArrayList<>(1);
			fieldType.children.add(unpackFieldType());
			break;

		case FT_MAP:
			fieldType.children=new ArrayList<>(2);
			fieldType.children.add(unpackFieldType());
			fieldType.children.add(unpackFieldType());
			break;
		}

		return fieldType;
	}

	public float unpackFloat() throws PackException {
		int i = unpackInt();
		return Float.intBitsToFloat(i);
	}

	public int unpackInt() throws PackException {
		if(inBuffer_.length < (inCursor_+4))
		throw new PackException(PACK_LENGTH_ERROR,
				"PACK_LENGTH_ERROR");

		// Only the first byte keeps its sign, which sets the sign of the result; for example FF FF
		// FF FE gives -2.
		return          (inBuffer_[inCursor_++] << 24) +
				(toUnsigned(inBuffer_[inCursor_++]) << 16) +
				(toUnsigned(inBuffer_[inCursor_++]) <<  8) +
				(toUnsigned(inBuffer_[inCursor_++]));
	}

	public long unpackLong() throws PackException {
		if(inBuffer_.length< (inCursor_+8))
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		return     ((long)inBuffer_[inCursor_++] << 56) +
				((long)toUnsigned(inBuffer_[inCursor_++]) << 48) +
				((long)toUnsigned(inBuffer_[inCursor_++]) << 40) +
				((long)toUnsigned(inBuffer_[inCursor_++]) << 32) +
				((long)toUnsigned(inBuffer_[inCursor_++]) << 24) +
				((long)toUnsigned(inBuffer_[inCursor_++]) << 16) +
				((long)toUnsigned(inBuffer_[inCursor_++]) <<  8) +
				((long)toUnsigned(inBuffer_[inCursor_++]));
	}

	public short unpackShort() throws PackException {
		if(inBuffer_.length< (inCursor_+2))
			throw new PackException(PACK_LENGTH_ERROR,
					"PACK_LENGTH_ERROR");

		// The first byte stays signed and the sum is cast back to short, so 80 00 reads as -32768.
		return (short) ((inBuffer_[inCursor_++] << 8) +
				toUnsigned(inBuffer_[inCursor_++]));
	}

	/**
	 * Uses a 4-byte prefix in which 0 means null. If decoding throws, null is returned, but the
	 * cursor still moves past the bytes so later reads stay aligned.
	 */
	public String unpackString() throws PackException {
		int count = unpackInt();
		if (count == 0) {
			return null;
		} else {
			if(inBuffer_.length< (inCursor_+count))
			throw new PackException(PACK_LENGTH_ERROR,
					"PACK_LENGTH_ERROR");
			String value = null;
			try {
				value = new String(inBuffer_, inCursor_, count, ENCODE);
			} catch (Exception e) {
			}
			inCursor_ += count;
			return value;
		}
	}

	/**
	 * Copies bytes with no length prefix, so the reader must already know how many to read; null
	 * writes nothing.
	 */
	public void writeRawBytes(byte[] data)
	{
		if (data == null)
			return;
		int size = data.length;
		System.arraycopy(data, 0, outBuffer_, outCursor_, size);
		outCursor_ += size;
	}
}
