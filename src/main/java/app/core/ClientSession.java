/*
 * Builds the client's encrypted frames and queues them on a ChannelSession. The constructor makes
 * a random X25519 private scalar and its public value, plus a random 32-letter id. sendAndAwait
 * needs key, used as the peer's X25519 public value, and session to be set; it sends the
 * session-init frame and blocks until a reply arrives or the timeout passes. sendMessage and
 * sendRaw encrypt their data under the session's id. Every frame then goes through buildPacket,
 * which adds a second AES layer, padding and random trailing bytes before enqueue.
 */
package app.core;

import com.draverix.android.util.PackData;
import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.tcp.CompressUtil;
import com.draverix.netbase.tcp.CryptUtil;
import com.draverix.netbase.tcp.TcpRpcCallBack;
import com.draverix.netbase.tcp.TcpRpcCommHeader;
import com.draverix.netbase.tcp.TcpRpcNode;

import org.bouncycastle.math.ec.rfc7748.X25519;


import java.nio.channels.SocketChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ClientSession {

    public byte[] key;
    public SocketChannel channel;
    public DataChannel callbackChannel;
    public ChannelSession session = null;
    public final byte[] sharedKey;
    public final byte[] clientRandom;
    /** The 32-character session key the init hands to the server; it keys every later frame. */
    public final byte[] sessionId;

    public ClientSession() {
        // These are process-wide system properties, so they steer every later socket, not only
        // this session's.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
        this.sharedKey = new byte[32];
        this.clientRandom = new byte[32];
        new SecureRandom().nextBytes(this.clientRandom);
        // sharedKey receives the X25519 public value for clientRandom; the init frame sends it
        // beside key.
        X25519.scalarMultBase(this.clientRandom, 0, this.sharedKey, 0);
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        this.sessionId = new byte[32];
        // Each of the 32 bytes is one of the 62 letters and digits, picked uniformly.
        for (int i = 0; i < this.sessionId.length; i++) {
            this.sessionId[i] = (byte) letters.charAt(random.nextInt(letters.length()));
        }
    }

    /**
     * Encrypts a frame as messageType plus payload behind a 12-byte inner header, padded to 16
     * bytes, then appends random bytes. The inner header holds a random short, a fixed int, the
     * pad count, the trailing count and the body length. Example: a 20-byte payload gives a
     * 21-byte body, 33 bytes with the header, and 15 pad bytes for 48 bytes of AES input.
     */
    public static byte[] buildPacket(int messageType, byte[] payload) {
        byte[] obj;
        PackData protoBuf = new PackData();
        byte[] buf = new byte[(payload.length + 1)];
        protoBuf.resetOutBuff(buf);
        protoBuf.packByte((byte) messageType);
        protoBuf.writeRawBytes(payload);
        Random random = new Random();
        // Scratch buffer with 4096 spare bytes for the header and padding; only the first
        // totalSize bytes are encrypted.
        byte[] encryptIn = new byte[(payload.length + 4096)];
        PackData encWriter = new PackData();
        encWriter.resetOutBuff(encryptIn);
        encWriter.packShort((short) (Math.abs(random.nextInt()) % 32767));
        encWriter.packInt(-139621588);
        // 12 is the inner header: short 2, int 4, pad byte 1, trailing-count byte 1, length int 4.
        int totalSize = buf.length + 12;
        byte someOffset2;
        if (totalSize % 16 != 0) {
            someOffset2 = (byte) (16 - (totalSize % 16));
        } else {
            someOffset2 = (byte) 0;
        }
        totalSize += someOffset2;
        encWriter.packByte(someOffset2);
        // Between 0 and 24 random bytes follow the ciphertext; their count is written inside the
        // encrypted part.
        byte randomByte = (byte) (Math.abs(random.nextInt()) % 25);
        encWriter.packByte(randomByte);
        encWriter.packInt(buf.length);
        encWriter.writeRawBytes(buf);
        if (someOffset2 > 0) {
            String padStr = "8G&RLa32gGh*4sq(";
            byte[] pad = new byte[someOffset2];
            // The pad is taken from the start of the fixed 16-byte string; at most 15 bytes are
            // needed, so it always fits.
            System.arraycopy(padStr.getBytes(), 0, pad, 0, someOffset2);
            encWriter.writeRawBytes(pad);
        }
        byte[] data = new byte[totalSize];
        System.arraycopy(encryptIn, 0, data, 0, totalSize);
        try {
            obj = CryptUtil.aesEncrypt(data, "YOUR_AES_KEY_16B".getBytes(), "8G&RLa32gGh*4sq(".getBytes(), true);
        } catch (Exception e) {
            obj = null;
        }
        byte[] encryptedData = obj;
        byte[] finalBuf = new byte[(encryptedData.length + randomByte)];
        protoBuf.resetOutBuff(finalBuf);
        protoBuf.writeRawBytes(encryptedData);
        for (int i = 0; i < randomByte; i++) {
            // Each trailing byte is in 0 to 127.
            protoBuf.packByte((byte) (Math.abs(random.nextInt()) % 128));
        }
        return finalBuf;
    }

    /**
     * Sends the session-init frame for channelId and waits up to timeoutMs. It returns true only
     * when the notifier has set status to 0; a failed enqueue or a timeout gives false.
     */
    public final boolean sendAndAwait(int channelId, int timeoutMs) throws Exception {
        TcpRpcCommHeader header = new TcpRpcCommHeader();
        header.setCmdtype(TcpRpcNode.ESessionCmdType_SessionInit);
        header.setSeqId(channelId);
        PackData writer = new PackData();
        String packageName = AppContextHolder.context.getPackageName();
        String deviceId = DeviceIdProvider.getDeviceId();
        String sessionId = this.session.sessionId;
        byte[] deviceIdBytes = deviceId.getBytes();
        byte[] sessionBytes = sessionId.getBytes();
        // The 16 extra bytes give room for the four packed fields' length prefixes, matching the
        // 4-byte margin used with packBytes in sendRaw.
        int totalSize = sessionBytes.length + this.key.length + deviceIdBytes.length + packageName.getBytes().length + 16;
        byte[] payload = new byte[totalSize];
        writer.resetOutBuff(payload);
        writer.packBytes(this.key);
        writer.packString(sessionId);
        writer.packString(deviceId);
        writer.packString(packageName);
        // This per-sequence string becomes the CBC IV below; if it is null or blank, a fixed
        // 16-character IV is used instead.
        String key = ChannelSession.buildKey(header.getSeqId());
        if (payload.length > 0) {
            int limit = Math.min(32, payload.length);
            for (int index = 0; index < limit; index++) {
                String.format("%02X ", payload[index]);
            }
        }
        byte[] key2 = new byte[32];
        // key2 is the X25519 shared secret from our scalar and the peer value in key; its 32 bytes
        // make an AES-256 key.
        X25519.scalarMult(this.clientRandom, 0, this.key, 0, key2, 0);
        int bufferSize = payload.length + 4;
        byte[] finalBuffer = new byte[bufferSize];
        // A big-endian 4-byte length goes in front of the payload, since the zero padding added
        // below is not otherwise marked.
        finalBuffer[3] = (byte) (payload.length & 255);
        finalBuffer[2] = (byte) ((payload.length >> 8) & 255);
        finalBuffer[1] = (byte) ((payload.length >> 16) & 255);
        finalBuffer[0] = (byte) ((payload.length >> 24) & 255);
        System.arraycopy(payload, 0, finalBuffer, 4, payload.length);
        SecretKeySpec keySpec = new SecretKeySpec(key2, "AES");
        // NoPadding needs whole 16-byte blocks. Example: a 61-byte payload plus the 4-byte length
        // gives 65 bytes, which is zero-padded to 80.
        Cipher cipherGetInstance = Cipher.getInstance("AES/CBC/NoPadding");
        if (key == null || key.trim().isEmpty()) {
            key = "0102030405060708";
        }
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipherGetInstance.init(1, keySpec, new IvParameterSpec(key.getBytes()));
        int blockSizeInt = cipherGetInstance.getBlockSize();
        byte[] encryptedData;
        if (finalBuffer.length % blockSizeInt == 0) {
            encryptedData = cipherGetInstance.doFinal(finalBuffer);
        } else {
            // Zero-pad up to a whole number of cipher blocks
            byte[] padded = new byte[(blockSizeInt - (finalBuffer.length % blockSizeInt)) + finalBuffer.length];
            System.arraycopy(finalBuffer, 0, padded, 0, finalBuffer.length);
            encryptedData = cipherGetInstance.doFinal(padded);
        }
        if (encryptedData != null && encryptedData.length > 0) {
            int encHexLimit = Math.min(32, encryptedData.length);
            for (int idx = 0; idx < encHexLimit; idx++) {
                String.format("%02X ", encryptedData[idx]);
            }
        }
        // Only the low 4 bits of the version carry the network type; the upper bits stay 0.
        header.setVersion((byte) (0 | (UdpAccessClient.getNetTypeForUdp() & 15)));
        // Three packed fields, each with a 4-byte length: key, sharedKey, ciphertext. Example: 32
        // + 4 + 4 + 32 + 4 + 80 = 156.
        header.setDataLen(this.key.length + 4 + 4 + this.sharedKey.length + 4 + encryptedData.length);
        PackData protoBufBuilder = new PackData();
        byte[] fullPayload = new byte[header.getDataLen()];
        protoBufBuilder.resetOutBuff(fullPayload);
        protoBufBuilder.packBytes(this.key);
        protoBufBuilder.packBytes(this.sharedKey);
        protoBufBuilder.packBytes(encryptedData);
        CRC32 crc = new CRC32();
        // The CRC covers exactly the bytes that follow the header in the frame; only its low 16
        // bits go in the header.
        crc.update(fullPayload, 0, header.getDataLen());
        long crcValue = crc.getValue();
        header.setDatacrc((int) (65535 & crcValue));
        // The 12 extra bytes hold the header that packData writes before the same three fields.
        byte[] encoded = new byte[(fullPayload.length + 12)];
        protoBufBuilder.resetOutBuff(encoded);
        header.packData(protoBufBuilder);
        protoBufBuilder.packBytes(this.key);
        protoBufBuilder.packBytes(this.sharedKey);
        protoBufBuilder.packBytes(encryptedData);
        // The finished frame is wrapped as message type 0.
        encoded = buildPacket(0, encoded);
        ResponseHolder responseHolder = new ResponseHolder();
        ResultNotifier resultNotifier = new ResultNotifier(responseHolder);
        try {
            this.session.enqueue(channelId, encoded, resultNotifier);
        } catch (Exception e) {
            return false;
        }
        synchronized (responseHolder) {
            try {
                // The thread waits only while no reply has come, so a reply that arrived before
                // the lock was taken is not missed; on timeout the status stays -1.
                if (responseHolder.status == -1) {
                    responseHolder.wait(timeoutMs);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return responseHolder.status == 0;
    }

    public final boolean isDisconnected() {
        // A channel that is missing or not connected both count as disconnected.
        return this.channel == null || !this.channel.isConnected();
    }

    /**
     * Sends an RPC request. The body is the channelId, label and data; it is compressed, packed
     * with a length prefix, and AES-encrypted using the session id as key and the per-sequence
     * string as IV. A 12-byte header with length and 16-bit CRC goes in front, and buildPacket
     * wraps it all as type 0. The listener goes to enqueue with the packet.
     */
    public final void sendMessage(int channelId, String label, byte[] data, TcpRpcCallBack listener) throws Exception {
        TcpRpcCommHeader header = new TcpRpcCommHeader();
        header.setCmdtype(TcpRpcNode.ESessionCmdType_RpcReq);
        header.setSeqId(channelId);
        PackData protoBuf = new PackData();
        // 12 covers the channelId int and two 4-byte length prefixes.
        int length = label.getBytes().length + data.length + 12;
        byte[] buf = new byte[length];
        protoBuf.resetOutBuff(buf);
        protoBuf.packInt(channelId);
        protoBuf.packBytes(label.getBytes());
        protoBuf.packBytes(data);
        // A flag byte before the message body: 0 keeps it as is, 1 (256 bytes and more) is LZ4
        byte[] prefixed = CompressUtil.compress2(buf);
        ChannelSession channelSession = this.session;
        String sessionId = channelSession.sessionId;
        String key = ChannelSession.buildKey(header.getSeqId());
        byte[] payload1 = sessionId.getBytes();
        byte[] payload2 = key.getBytes();
        PackData accessProtoBuffer = new PackData();
        byte[] payloadBuf = new byte[4 + prefixed.length];
        accessProtoBuffer.resetOutBuff(payloadBuf);
        accessProtoBuffer.packBytes(prefixed);
        byte[] encData = CryptUtil.aesEncrypt(payloadBuf, payload1, payload2, true);
        header.setVersion((byte) (0 | (UdpAccessClient.getNetTypeForUdp() & 15)));
        header.setDataLen(encData.length);
        CRC32 crc = new CRC32();
        // This CRC covers the ciphertext only.
        crc.update(encData, 0, header.getDataLen());
        long crcValue = crc.getValue();
        header.setDatacrc((int) (65535 & crcValue));
        PackData protoBuf2 = new PackData();
        byte[] finalBuf = new byte[header.getDataLen() + 12];
        protoBuf2.resetOutBuff(finalBuf);
        header.packData(protoBuf2);
        protoBuf2.writeRawBytes(encData);
        byte[] packet = buildPacket(0, finalBuf);
        ChannelSession channelSession2 = this.session;
        channelSession2.enqueue(channelId, packet, listener);
    }

    /**
     * Sends data with no RPC header. A 16-bit CRC is taken of the plaintext, and the data is
     * encrypted under the session id with a fixed IV. The ciphertext gets a length short and the
     * CRC short in front, is wrapped by buildPacket with the caller's messageType, and is queued
     * with no reply listener.
     */
    public final void sendRaw(int channelId, int messageType, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        long crcValue = crc.getValue();
        short crcShort = (short) (65535 & crcValue);
        ChannelSession channelSession = this.session;
        String sessionId = channelSession.sessionId;
        byte[] keyBytes = sessionId.getBytes();
        byte[] ivBytes = "0807060504030201".getBytes();
        PackData proto = new PackData();
        byte[] inputBuf = new byte[data.length + 4];
        proto.resetOutBuff(inputBuf);
        proto.packBytes(data);
        byte[] encrypted = CryptUtil.aesEncrypt(inputBuf, keyBytes, ivBytes, true);
        PackData protoRef = new PackData();
        byte[] outputBuf = new byte[encrypted.length + 4];
        protoRef.resetOutBuff(outputBuf);
        // The length counts the 2-byte CRC that follows plus the ciphertext.
        protoRef.packShort((short) (encrypted.length + 2));
        protoRef.packShort(crcShort);
        protoRef.writeRawBytes(encrypted);
        byte[] packet = buildPacket(messageType, outputBuf);
        ChannelSession channelSession2 = this.session;
        channelSession2.enqueue(channelId, packet, null);
    }
}
