package app.core;

import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.DataChannel;

import java.nio.ByteBuffer;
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

    public ClientSession() {
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
        this.sharedKey = new byte[32];
        this.clientRandom = new byte[32];
        new SecureRandom().nextBytes(this.clientRandom);
        KeyExchange.multiply(this.sharedKey, this.clientRandom, KeyExchange.basePoint);
    }

    public static byte[] buildPacket(int messageType, byte[] payload) {
        byte[] obj;
        ProtoBuffer protoBuf = new ProtoBuffer();
        byte[] buf = new byte[(payload.length + 1)];
        protoBuf.setOutput(buf);
        protoBuf.writeByte((byte) messageType);
        protoBuf.writeRaw(payload);
        Random random = new Random();
        byte[] encryptIn = new byte[(payload.length + 4096)];
        ProtoBuffer encWriter = new ProtoBuffer();
        encWriter.setOutput(encryptIn);
        encWriter.writeShort((short) (Math.abs(random.nextInt()) % 32767));
        encWriter.writeInt(-139621588);
        int totalSize = buf.length + 12;
        byte someOffset2;
        if (totalSize % 16 != 0) {
            someOffset2 = (byte) (16 - (totalSize % 16));
        } else {
            someOffset2 = (byte) 0;
        }
        totalSize += someOffset2;
        encWriter.writeByte(someOffset2);
        byte randomByte = (byte) (Math.abs(random.nextInt()) % 25);
        encWriter.writeByte(randomByte);
        encWriter.writeInt(buf.length);
        encWriter.writeRaw(buf);
        if (someOffset2 > 0) {
            String padStr = "8G&RLa32gGh*4sq(";
            byte[] pad = new byte[someOffset2];
            System.arraycopy(padStr.getBytes(), 0, pad, 0, someOffset2);
            encWriter.writeRaw(pad);
        }
        byte[] data = new byte[totalSize];
        System.arraycopy(encryptIn, 0, data, 0, totalSize);
        try {
            obj = UrlUtils.encrypt(data, "YOUR_AES_KEY_16B".getBytes(), "8G&RLa32gGh*4sq(".getBytes());
        } catch (Exception e) {
            obj = null;
        }
        byte[] encryptedData = obj;
        byte[] finalBuf = new byte[(encryptedData.length + randomByte)];
        protoBuf.setOutput(finalBuf);
        protoBuf.writeRaw(encryptedData);
        for (int i = 0; i < randomByte; i++) {
            protoBuf.writeByte((byte) (Math.abs(random.nextInt()) % 128));
        }
        return finalBuf;
    }

    public final boolean sendAndAwait(int channelId, int timeoutMs) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PacketHeader header = new PacketHeader();
        header.type = 0;
        header.channelId = channelId;
        ProtoBuffer writer = new ProtoBuffer();
        String packageName = AppContextHolder.context.getPackageName();
        String deviceId = DeviceIdProvider.getDeviceId();
        String sessionId = this.session.sessionId;
        byte[] deviceIdBytes = deviceId.getBytes();
        byte[] sessionBytes = sessionId.getBytes();
        int totalSize = sessionBytes.length + this.key.length + deviceIdBytes.length + packageName.getBytes().length + 16;
        byte[] payload = new byte[totalSize];
        writer.setOutput(payload);
        writer.writeBytes(this.key);
        writer.writeString(sessionId);
        writer.writeString(deviceId);
        writer.writeString(packageName);
        String key = ChannelSession.buildKey(header.channelId);
        if (payload.length > 0) {
            int limit = Math.min(32, payload.length);
            for (int index = 0; index < limit; index++) {
                String.format("%02X ", payload[index]);
            }
        }
        byte[] key2 = new byte[32];
        KeyExchange.multiply(key2, this.clientRandom, this.key);
        int bufferSize = payload.length + 4;
        byte[] finalBuffer = new byte[bufferSize];
        finalBuffer[3] = (byte) (payload.length & 255);
        finalBuffer[2] = (byte) ((payload.length >> 8) & 255);
        finalBuffer[1] = (byte) ((payload.length >> 16) & 255);
        finalBuffer[0] = (byte) ((payload.length >> 24) & 255);
        System.arraycopy(payload, 0, finalBuffer, 4, payload.length);
        SecretKeySpec keySpec = new SecretKeySpec(key2, "AES");
        Cipher cipherGetInstance = Cipher.getInstance("AES/CBC/NoPadding");
        if (key == null || key.trim().isEmpty()) {
            key = "0102030405060708";
        }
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
        header.netType = ((byte) (0 | (UdpAccessClient.getNetTypeForUdp() & 15)));
        header.length = this.key.length + 4 + 4 + this.sharedKey.length + 4 + encryptedData.length;
        ProtoBuffer protoBufBuilder = new ProtoBuffer();
        byte[] fullPayload = new byte[header.length];
        protoBufBuilder.setOutput(fullPayload);
        protoBufBuilder.writeBytes(this.key);
        protoBufBuilder.writeBytes(this.sharedKey);
        protoBufBuilder.writeBytes(encryptedData);
        CRC32 crc = new CRC32();
        crc.update(fullPayload, 0, header.length);
        long crcValue = crc.getValue();
        header.checksum = (int) (65535 & crcValue);
        byte[] encoded = new byte[(fullPayload.length + 12)];
        protoBufBuilder.setOutput(encoded);
        header.writeTo(protoBufBuilder);
        protoBufBuilder.writeBytes(this.key);
        protoBufBuilder.writeBytes(this.sharedKey);
        protoBufBuilder.writeBytes(encryptedData);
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
                responseHolder.wait(timeoutMs);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return responseHolder.status == 0;
    }

    public final boolean isDisconnected() {
        return this.channel == null || !this.channel.isConnected();
    }

    public final void sendMessage(int channelId, String label, byte[] data, ResultListener listener) {
        PacketHeader header = new PacketHeader();
        header.type = 4;
        header.channelId = channelId;
        ProtoBuffer protoBuf = new ProtoBuffer();
        int length = label.getBytes().length + data.length + 12;
        byte[] buf = new byte[length];
        protoBuf.setOutput(buf);
        protoBuf.writeInt(channelId);
        protoBuf.writeBytes(label.getBytes());
        protoBuf.writeBytes(data);
        int limit = UrlUtils.sizeLimit;
        if (length >= 256) {
            Failures.raise(ErrorContext.getInstance().value);
            throw null;
        }
        length++;
        // One leading zero byte before the message body
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put((byte) 0);
        buffer.put(buf);
        byte[] prefixed = buffer.array();
        ChannelSession channelSession = this.session;
        String sessionId = channelSession.sessionId;
        String key = ChannelSession.buildKey(header.channelId);
        byte[] payload1 = sessionId.getBytes();
        byte[] payload2 = key.getBytes();
        ProtoBuffer accessProtoBuffer = new ProtoBuffer();
        byte[] payloadBuf = new byte[4 + prefixed.length];
        accessProtoBuffer.setOutput(payloadBuf);
        accessProtoBuffer.writeBytes(prefixed);
        byte[] encData = UrlUtils.encrypt(payloadBuf, payload1, payload2);
        header.netType = ((byte) (0 | (UdpAccessClient.getNetTypeForUdp() & 15)));
        header.length = encData.length;
        CRC32 crc = new CRC32();
        crc.update(encData, 0, header.length);
        long crcValue = crc.getValue();
        header.checksum = (int) (65535 & crcValue);
        ProtoBuffer protoBuf2 = new ProtoBuffer();
        byte[] finalBuf = new byte[header.length + 12];
        protoBuf2.setOutput(finalBuf);
        header.writeTo(protoBuf2);
        protoBuf2.writeRaw(encData);
        byte[] packet = buildPacket(0, finalBuf);
        ChannelSession channelSession2 = this.session;
        channelSession2.enqueue(channelId, packet, listener);
    }

    public final void sendRaw(int channelId, int messageType, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        long crcValue = crc.getValue();
        short crcShort = (short) (65535 & crcValue);
        ChannelSession channelSession = this.session;
        String sessionId = channelSession.sessionId;
        byte[] keyBytes = sessionId.getBytes();
        byte[] ivBytes = "0807060504030201".getBytes();
        ProtoBuffer proto = new ProtoBuffer();
        byte[] inputBuf = new byte[data.length + 4];
        proto.setOutput(inputBuf);
        proto.writeBytes(data);
        byte[] encrypted = UrlUtils.encrypt(inputBuf, keyBytes, ivBytes);
        ProtoBuffer protoRef = new ProtoBuffer();
        byte[] outputBuf = new byte[encrypted.length + 4];
        protoRef.setOutput(outputBuf);
        protoRef.writeShort((short) (encrypted.length + 2));
        protoRef.writeShort(crcShort);
        protoRef.writeRaw(encrypted);
        byte[] packet = buildPacket(messageType, outputBuf);
        ChannelSession channelSession2 = this.session;
        channelSession2.enqueue(channelId, packet, null);
    }
}
