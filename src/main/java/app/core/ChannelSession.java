package app.core;

import com.draverix.android.util.PackData;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.tcp.CompressUtil;
import com.draverix.netbase.tcp.CryptUtil;
import com.draverix.netbase.tcp.TcpRpcCallBack;
import com.draverix.netbase.tcp.TcpRpcCommHeader;
import com.draverix.netbase.tcp.TcpRpcNode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * One TCP connection to the access server. It writes the frames ClientSession builds and reads the
 * server's frames on its own thread. Server frames mirror the client's: the same shuffle wrapper
 * (shufType 0 for session frames, otherwise the data channel id), then a TcpRpcCommHeader and a body
 * of EncodeAESWithLen(compress2(...)) under the session key and buildKey(seqId):
 * SessionInitRsp and RpcRsp carry [i32 seqId][i32 code][bytes data] and go to the listener of that
 * sequence id (code 0 to onSuccess, any other to onFail); Notify carries [i32 code][str method]
 * [str extra][bytes data] and goes to the data channel's onNotify. Channel frames carry
 * [u16 2+len(enc)][u16 crc][enc] with enc = EncodeAESWithLen(data, session key, "0807060504030201")
 * and go to handleInputData. A frame that does not decode (magic, length, CRC or cipher) closes
 * the connection, and every waiting listener is failed.
 */
public final class ChannelSession {
    private static final String SHUFFLE_IV = "8G&RLa32gGh*4sq(";
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    public String sessionId;
    private final SocketChannel channel;
    private final DataChannel dataChannel;
    private final boolean fastNetwork;
    private final Map<Integer, TcpRpcCallBack> listeners = new ConcurrentHashMap<>();
    private final Object writeLock = new Object();
    private volatile boolean closed;

    public ChannelSession(SocketChannel channel, DataChannel dataChannel, boolean fastNetwork) {
        this.channel = channel;
        this.dataChannel = dataChannel;
        this.fastNetwork = fastNetwork;
        Thread reader = new Thread(this::readLoop, "ChannelSession-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** The 16-character IV of a session frame body with this sequence id. */
    public static String buildKey(int seqId) {
        return String.format(Locale.ENGLISH, "%08x%08x", seqId, seqId ^ 0x5A5A5A5A);
    }

    /** The AES-128 key of the shuffle wrapper that every frame travels in. */
    public static String getShufAes128Key() {
        return "YOUR_AES_KEY_16B";
    }

    /**
     * Writes one finished frame; a listener waits for the reply with this sequence id. Throws
     * IllegalStateException when the connection is closed or the write fails.
     */
    public void enqueue(int seqId, byte[] frame, TcpRpcCallBack listener) {
        if (closed) {
            throw new IllegalStateException("session closed");
        }
        if (listener != null) {
            listeners.put(seqId, listener);
        }
        try {
            synchronized (writeLock) {
                ByteBuffer out = ByteBuffer.wrap(frame);
                while (out.hasRemaining()) {
                    channel.write(out);
                }
            }
        } catch (IOException e) {
            listeners.remove(seqId);
            close();
            throw new IllegalStateException(e);
        }
    }

    public boolean isClosed() {
        return closed || !channel.isOpen();
    }

    public void close() {
        closed = true;
        try {
            channel.close();
        } catch (IOException ignored) {
        }
        List<Integer> waiting = new ArrayList<>(listeners.keySet());
        for (Integer seq : waiting) {
            TcpRpcCallBack listener = listeners.remove(seq);
            if (listener != null) {
                listener.onFail(seq, -1, "connection closed");
            }
        }
    }

    private void readLoop() {
        try {
            while (!closed) {
                byte[] td = readShuffled();
                if (td == null || td.length < 1) {
                    break;
                }
                byte[] payload = new byte[td.length - 1];
                System.arraycopy(td, 1, payload, 0, payload.length);
                if (td[0] == 0) {
                    handleSessionFrame(payload);
                } else {
                    handleChannelFrame(payload);
                }
            }
        } catch (Exception ignored) {
            // an unreadable frame or a broken connection ends the session
        }
        close();
    }

    /** Reads one shuffle frame and returns its [u8 shufType][payload], or null at end of stream. */
    private byte[] readShuffled() throws Exception {
        byte[] first = readFully(16);
        if (first == null) {
            return null;
        }
        byte[] key = getShufAes128Key().getBytes();
        byte[] head = CryptUtil.aesDecrypt(first, key, SHUFFLE_IV.getBytes(), true);
        PackData reader = new PackData();
        reader.resetInBuff(head);
        reader.unpackShort();
        if (reader.unpackInt() != 0xF7AD8B2C) {
            throw new IOException("bad frame magic");
        }
        int extend = reader.unpackByte() & 0xFF;
        int padLen = reader.unpackByte() & 0xFF;
        int tdLen = reader.unpackInt();
        int plainLen = 12 + tdLen + extend;
        if (tdLen < 1 || tdLen > MAX_FRAME || plainLen % 16 != 0 || padLen > 24) {
            throw new IOException("bad frame length");
        }
        byte[] cipher = new byte[plainLen];
        System.arraycopy(first, 0, cipher, 0, 16);
        byte[] rest = readFully(plainLen - 16);
        if (rest == null || readFully(padLen) == null) {
            throw new IOException("truncated frame");
        }
        System.arraycopy(rest, 0, cipher, 16, rest.length);
        byte[] plain = CryptUtil.aesDecrypt(cipher, key, SHUFFLE_IV.getBytes(), true);
        byte[] td = new byte[tdLen];
        System.arraycopy(plain, 12, td, 0, tdLen);
        return td;
    }

    private void handleSessionFrame(byte[] payload) throws Exception {
        TcpRpcCommHeader header = new TcpRpcCommHeader();
        if (payload.length < TcpRpcCommHeader.getSize() || header.unpackData(payload) != 0
                || header.getDataLen() != payload.length - TcpRpcCommHeader.getSize()) {
            throw new IOException("bad session header");
        }
        byte[] body = new byte[header.getDataLen()];
        System.arraycopy(payload, TcpRpcCommHeader.getSize(), body, 0, body.length);
        if (crc16(body) != header.getDatacrc()) {
            throw new IOException("bad session crc");
        }
        int seqId = header.getSeqId();
        byte[] plain = CompressUtil.uncompress2(CryptUtil.DecodeAESWithLen(body, sessionId.getBytes(),
                buildKey(seqId).getBytes(), true));
        PackData reader = new PackData();
        reader.resetInBuff(plain);
        int cmd = header.getCmdtype();
        if (cmd == TcpRpcNode.ESessionCmdType_Notify) {
            int code = reader.unpackInt();
            String method = reader.unpackString();
            String extra = reader.unpackString();
            byte[] data = reader.unpackBytes();
            if (dataChannel != null) {
                dataChannel.onNotify(2, code, method, extra, data);
            }
        } else if (cmd == TcpRpcNode.ESessionCmdType_RpcRsp || cmd == TcpRpcNode.ESessionCmdType_SessionInitRsp) {
            int replySeq = reader.unpackInt();
            int code = reader.unpackInt();
            byte[] data = reader.unpackBytes();
            TcpRpcCallBack listener = replySeq == seqId ? listeners.remove(seqId) : null;
            if (listener == null) {
                return;
            }
            if (code == 0) {
                listener.onSuccess(seqId, code, data);
            } else {
                listener.onFail(seqId, code, "");
            }
        }
    }

    private void handleChannelFrame(byte[] payload) throws Exception {
        PackData reader = new PackData();
        reader.resetInBuff(payload);
        int len = (reader.unpackShort() & 0xFFFF) - 2;
        int crc = reader.unpackShort() & 0xFFFF;
        if (len < 0 || len > payload.length - 4) {
            throw new IOException("bad channel frame");
        }
        byte[] enc = new byte[len];
        System.arraycopy(payload, 4, enc, 0, len);
        byte[] data = CryptUtil.DecodeAESWithLen(enc, sessionId.getBytes(), "0807060504030201".getBytes(), true);
        if (data == null || crc16(data) != crc) {
            throw new IOException("bad channel crc");
        }
        if (dataChannel != null) {
            dataChannel.handleInputData(data, data.length);
        }
    }

    private static int crc16(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) (crc.getValue() & 0xFFFF);
    }

    private byte[] readFully(int length) throws IOException {
        ByteBuffer in = ByteBuffer.allocate(length);
        while (in.hasRemaining()) {
            if (channel.read(in) < 0) {
                return null;
            }
        }
        return in.array();
    }
}
