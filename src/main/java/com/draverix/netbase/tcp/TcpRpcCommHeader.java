/*
 * Reads and writes a 12-byte command header: 4-byte sequence id, a version byte, a command-type
 * byte, a 2-byte data checksum, then an int whose top byte is the fixed magic 0xae and whose low
 * 24 bits hold the body length. packData builds that layout and unpackData splits it back,
 * rejecting buffers whose top byte is not the magic. The version byte can combine a protocol
 * version and a device network type, built by makeHeaderVersion and split by the two Help methods.
 */
package com.draverix.netbase.tcp;

import com.draverix.android.util.PackData;
import com.draverix.android.util.PackItfData;
import com.draverix.base.ENetType;

public class TcpRpcCommHeader extends PackItfData {
    int seqId;
    int version = (byte) ENetType.ENETWORK_TYPE_LAN1000.getValue();
    int cmdtype;
    int datacrc;
    int dataLen;

    private static final int TcpRpcCommHeader_Magic = 0xae;
    public static int getSize() {
        return 12;
    }

    public TcpRpcCommHeader() {

    }

    // High nibble holds the version, low nibble the device net type
    public static int makeHeaderVersion(byte version, byte devNetType) {
        // Example: version 2, devNetType 3 gives 0x23 (35); getVersionHelp and getDevNetTypeHelp
        // on 0x23 return 2 and 3.
        return ((version << 4) & 0xff) | (devNetType & 0x0f);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getDatacrc() {
        return datacrc;
    }


    public void setDatacrc(int crc){
        this.datacrc=crc;
    }

    public int getDevNetTypeHelp(byte val)
    {
        return val & 0x0f;
    }

    public int getVersionHelp(byte val)
    {
        // Masking after the shift keeps the result in 0..15 even when val is negative.
        return (val >> 4) & 0x0f;
    }

    public int getCmdtype() {
        return cmdtype;
    }

    public void setCmdtype(int cmdtype) {
        this.cmdtype = cmdtype;
    }

    public void packData(PackData buffer) {
        buffer.packInt(seqId);
        buffer.packByte( (byte) version );
        buffer.packByte((byte)cmdtype);
        buffer.packShort((short) datacrc);
        // dataLen must be below 2^24 (16,777,216), or its high bits merge into the magic byte; for
        // example dataLen 300 packs as 0xAE00012C.
        buffer.packInt((TcpRpcCommHeader_Magic<<24)|(dataLen));
    }

    public int unpackData(byte[] data) {
        PackData pData = new PackData();
        pData.resetInBuff(data);
        try {
            seqId = pData.unpackInt();
            version = pData.unpackByte();
            cmdtype = pData.unpackByte();
            // Masked so the checksum is held as 0..65535 rather than a negative short.
            datacrc = pData.unpackShort() & 0xFFFF;
            int magic = pData.unpackInt();
            dataLen = magic;
            magic = (magic >> 24) & 0xFF;
            if( 0xae != magic ) { //fixme: how to define some magic for dns, ipconfig,general string protinfo
                return -1;
            }

            // Drops the magic byte, leaving the 24-bit length; 0xAE00012C yields 300.
            dataLen = dataLen & 0x00FFFFFF;
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

}
