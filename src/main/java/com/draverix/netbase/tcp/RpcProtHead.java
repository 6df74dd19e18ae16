/*
 * Reads and writes the fixed 16-byte RPC message header: magic, version, message type, flag bits,
 * a header checksum, data checksum, sequence number, timeout and body length. Setters fill the
 * fields and packData serialises them, recomputing the header checksum first. unpackData parses a
 * received buffer back into the same fields and rejects it on a bad magic byte or checksum
 * mismatch. The flag byte is shared by several boolean accessors, each owning one bit.
 */
package com.draverix.netbase.tcp;

import com.draverix.android.util.PackData;
import com.draverix.android.util.PackException;
import com.draverix.android.util.PackItfData;

public class RpcProtHead extends PackItfData{
	//消息的类型
	public static final byte ERPCMSGTYPE_REQ = 0;
	public static final byte ERPCMSGTYPE_RSP = 1;
	public static final byte ERPCMSGTYPE_NOTIFY = 2;
	public static final byte ERPCMSGTYPE_SYSRSP = 3;
	public static final byte ERPCMSGTYPE_DATAFRAG = 4;
	public static final byte ERPCMSGTYPE_HEARTBEAT = 5;
	public static final byte ERPCMSGTYPE_ConnLost = -2;
	//协议头的固定数据
	public static final byte RPCMSGHEADER_MAGIC = (byte)0xDF;
	public static final byte RPCMSGHEADER_VERSION0 = 0x0;
	public static final byte RPCMSGHEADER_VERSION1 = 0x1;
	
	/**
	 * 1+1+1+1 one-byte fields, then four 2-byte shorts and one 4-byte int: 4 + 8 + 4 = 16 bytes,
	 * matching what packData writes.
	 */
	public static int Size(){
		return 8 + 4 + 4;
	}
	
	private byte magic = RPCMSGHEADER_MAGIC;
	private byte version = RPCMSGHEADER_VERSION1;
	private short headcrc16 = 0;
	private short datacrc = 0;
	private byte cmdtype = ERPCMSGTYPE_REQ;
	private byte flag = 0;
	private short seq = 0;
	private short timeout = 10;
	private int datalen = 0;
	/**
	 * Not written by packData; setting it only toggles flag bit 0x4.
	 */
	private byte [] extradata;
	/**
	 * Kept on the object only; neither packData nor unpackData reads or writes it.
	 */
	private int compressthreshold = 256;
	
	public byte getCmdtype() {
		return cmdtype;
	}

	public int getCompressthreshold() {
		return compressthreshold;
	}

	public short getDatacrc() {
		return datacrc;
	}

	

	public int getDatalen() {
		return datalen;
	}

	public byte[] getExtradata() {
		return extradata;
	}

	public byte getFlag() {
		return flag;
	}

	public short getHeadcrc16() {
		return headcrc16;
	}

	public byte getMagic() {
		return magic;
	}

	public short getSeq() {
		return seq;
	}

	public short getTimeout() {
		return timeout;
	}

	public byte getVersion() {
		return version;
	}

	public boolean hasExtraData(){
		// Bit 0x4 is kept in step with extradata by setExtradata, but may also arrive via setFlag
		// or unpackData.
		return (flag&0x4)!=0;
	}
	
	public boolean isCompressed(){
		return (flag & 1) != 0;
	}
	
	public boolean isEncrpted(){
		return (flag & 2) != 0;
	}
	
	public void packData(com.draverix.android.util.PackData buffer) {
		// The checksum is the sum of every field except headcrc16 itself, each taken as unsigned,
		// cut to its low 16 bits; unpackData repeats the same sum to verify it.
		long crc16Val = PackData.toUnsigned(magic)+PackData.toUnsigned(version)+PackData.toUnsigned(cmdtype)
		+PackData.toUnsigned(flag)+PackData.toUnsigned(datacrc)+PackData.toUnsigned(seq)+PackData.toUnsigned(timeout);
		crc16Val += PackData.toUnsigned(datalen);
		// Stored back into the field, so getHeadcrc16 after packing returns the value just
		// written.
		headcrc16 =  (short) (crc16Val & 0xFFFFL);
		buffer.packByte(magic);
		buffer.packByte(version);
		buffer.packByte(cmdtype);
		buffer.packByte(flag);
		buffer.packShort(headcrc16);
		buffer.packShort(datacrc);
		buffer.packShort(seq);
		buffer.packShort(timeout);
		buffer.packInt(datalen);
	}
	
	public void setBreadNetWidth(boolean breadWidth){
		// Only sets bit 0x8; passing false leaves an already set bit in place.
		if(breadWidth)
			flag |= 0x8;
	}

	public void setCmdtype(byte cmdtype) {
		this.cmdtype = cmdtype;
	}

	public void setCompressed(boolean compressed){
		if(true == compressed)
			flag |= 0x1;
		else
			flag &= 0xFE;
	}
	
	public void setCompressthreshold(int compressthreshold) {
		this.compressthreshold = compressthreshold;
	}

	public void setDatacrc(short datacrc) {
		this.datacrc = datacrc;
	}

	

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}


	
	public void setEncrpted(boolean encrpted){
		if(encrpted)
			flag |= 0x2;
		else
			flag &= 0xFD;
	}
	
	public void setExtradata(byte[] extradata) {
		this.extradata = extradata;
		// A null or empty array clears bit 0x4, so hasExtraData is true only for a non-empty
		// array.
		if(null == extradata || 0 == extradata.length)
			flag &= 0xFB;
		else
			flag |= 0x4;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setHeadcrc16(short headcrc16) {
		this.headcrc16 = headcrc16;
	}

	public void setMagic(byte magic) {
		this.magic = magic;
	}

	public void setSeq(short seq) {
		this.seq = seq;
	}

	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	// The header CRC is always verified; checkCrc is not consulted.
	public int unpackData(byte [] data, boolean checkCrc) {
		PackData pData = new PackData();
		pData.resetInBuff(data);
		try {
			// Fields are overwritten as they are read, so a failed parse leaves the object partly
			// updated.
			magic = pData.unpackByte();
			version = pData.unpackByte();
			// Returns 1 for a foreign magic byte before the remaining fields are read.
			if(magic != RPCMSGHEADER_MAGIC){
				 return 1;
			}
			cmdtype  = pData.unpackByte();
			flag = pData.unpackByte();
			headcrc16 = pData.unpackShort();
			datacrc = pData.unpackShort();
			seq = pData.unpackShort();
			//fixme:check notify seq != 0 ?
			timeout = pData.unpackShort();
			datalen = pData.unpackInt();
		
			long crc16Val = PackData.toUnsigned(magic)+PackData.toUnsigned(version)+PackData.toUnsigned(cmdtype)
					+PackData.toUnsigned(flag)+PackData.toUnsigned(datacrc)+PackData.toUnsigned(seq)+PackData.toUnsigned(timeout);
					crc16Val += PackData.toUnsigned(datalen);
				crc16Val =   crc16Val & 0xFFFFL;
				if((short)crc16Val != headcrc16){
					throw new PackException(-1, "Invalid Header Crc16");
				}
			
		} catch (Exception e) {
			e.printStackTrace();
			return 7;
		}
		
		return 0;
	}
}
