package standin.backend;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.GetClusterRegionsRequest;
import com.calvadex.app.allot.proto.GetClusterRegionsResponse;
import com.calvadex.app.allot.proto.GetClustersByRegionRequest;
import com.calvadex.app.allot.proto.GetClustersByRegionResponse;
import com.calvadex.app.allot.proto.GetCountryByIpResponse;
import com.calvadex.app.allot.proto.SectionRegion;
import com.draverix.base.DevUserLoginRequest;
import com.draverix.base.DevUserLoginResponse;
import com.draverix.base.LogTrackRequest;
import com.draverix.proto.RpcProxyRequest;
import com.draverix.proto.RpcProxyResponse;
import com.selvevik.javaserver.compjecc.Ecc;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskRequst;
import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskResponse;
import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusResponse;
import com.valtavo.peervpn.proto.app.charge.proto.CreateWebPaySessionRequest;
import com.valtavo.peervpn.proto.app.charge.proto.CreateWebPaySessionResponse;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderResponse;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;
import com.valtavo.peervpn.proto.app.config.proto.GetXNetConfigRequest;
import com.valtavo.peervpn.proto.app.config.proto.GetXNetConfigResponse;
import com.valtavo.peervpn.proto.app.config.proto.XNetConfigDataPB;
import com.valtavo.peervpn.proto.app.config.proto.XNetConfigMetaPB;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidResponse;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.jpountz.lz4.LZ4Factory;

import okio.ByteString;

/**
 * Stand-in for the app's backend (access server and the services behind its "proxy" method), run
 * on this machine for tests and the launcher. Own code, written from the client's side of the
 * wire: it reads and writes the frames ClientSession/ChannelSession build (the AES shuffle wrapper,
 * the 12-byte TcpRpcCommHeader, the Curve25519 session init, AES bodies with the LZ4 flag byte) with
 * a key pair it generates at start. Data comes from backend.json in its data folder.
 *
 * <p>Methods: qauth (tokens it issued; others get LOGIN_INVALID_TOKEN 208; a login extra that asks
 * for an Xray backend gets the envelope of the data's xrayBackends entry), .ping, .logout, and
 * through proxy: signup.LoginByUid, signup.ActiveAnonymous, allot.GetClustersByRegion,
 * allot.GetCountryByIp, allot.GetClusterRegions, charge.getChargeProductList,
 * charge.createWebPaySession, charge.verifyStoreOrder (no receipt verifies: 4002),
 * config.GetXNetConfig, account.GetUserXNetStatus, account.AddExpireTimeByTask, logtrack.log.
 * The client code names no method for the last four request messages, so these names are the
 * stand-in's choice (GetClusterRegionsRequest, GetXNetConfigRequest, GetUserXNetStatusRequest,
 * AddExpireTimeByTaskRequst). An allot address port (TCP or UDP) of 0 in the data means this server's port.
 *
 * <p>UDP, on the same port number: the stand-in protocol of the libpeer stand-in
 * (stubs/shadows/standin/peer/PeerSession), the same frames one per datagram, a session per sender
 * address. The init reply's data is [i64 session id][uuid]. On close every UDP session gets a
 * notify frame (cmd 6, [i32 1 = session closed][str][str][bytes]). Shuffle type PING is a probe
 * echoed with the sender's IPv4 address.
 *
 * <p>Tunnel (channel frames, both transports): IPv4 UDP packets to a loopback address are sent on
 * from one socket per flow and the answers come back on the same channel as IPv4 UDP packets; the
 * stand-in reaches nothing beyond this machine and carries no TCP, so other packets are dropped.
 *
 * <p>Start: {@code BackendServer.start(port, dataDir)} (port 0 picks a free one), then
 * {@code pointClientHere()} sets peervpn.server and peervpn.server.key for the app's AppConfig;
 * or run main with PORT DATA_DIR.
 */
public final class BackendServer implements Closeable {
    public static final String SHUFFLE_KEY = "YOUR_AES_KEY_16B";
    static final String SHUFFLE_IV = "8G&RLa32gGh*4sq(";
    static final String CHANNEL_IV = "0807060504030201";
    public static final int CMD_INIT = 0, CMD_INIT_RSP = 1, CMD_RPC = 4, CMD_RPC_RSP = 5, CMD_NOTIFY = 6;
    /** The shuffle type of a UDP ping probe (no session): [i32 n][i64 time], echoed with 4 bytes of address. */
    public static final int PING = 0xFF;
    /** The notify code of a session the server ends (the client's EUdpCmdType_SessionClose). */
    public static final int NOTIFY_SESSION_CLOSE = 1;

    private final ServerSocket serverSocket;
    private final JSONObject data;
    private final byte[] pubKey = new byte[32];
    private final byte[] privKey = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> usersByUid = new ConcurrentHashMap<>();
    private final Map<String, String> paySessions = new ConcurrentHashMap<>();
    private final List<LogTrackRequest> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> connections = Collections.synchronizedList(new ArrayList<>());
    private final DatagramSocket udp;
    private final Map<InetSocketAddress, Peer> udpPeers = new ConcurrentHashMap<>();
    private final Map<String, DatagramSocket> flows = new ConcurrentHashMap<>();
    private volatile long nextUid;

    private BackendServer(int port, File dataDir) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "backend.json").toPath()), StandardCharsets.UTF_8));
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject user = accounts.getJSONObject(i);
            usersByUid.put(user.getLong("uid"), user);
            nextUid = Math.max(nextUid, user.getLong("uid") + 1);
        }
        Ecc.keyGenerate(pubKey, privKey);
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort()));
        Thread acceptor = new Thread(this::acceptLoop, "BackendServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread datagrams = new Thread(this::udpLoop, "BackendServer-udp");
        datagrams.setDaemon(true);
        datagrams.start();
    }

    /** One client session: its key, and the way its frames go back (a TCP stream or a UDP peer). */
    private final class Peer {
        final InetAddress host;
        final OutputStream out;
        final InetSocketAddress address;
        volatile String sessionKey;
        long sessionId;
        String uuid;

        Peer(InetAddress host, OutputStream out, InetSocketAddress address) {
            this.host = host;
            this.out = out;
            this.address = address;
        }

        void send(byte[] frame) throws IOException {
            if (out == null) {
                udp.send(new DatagramPacket(frame, frame.length, address));
                return;
            }
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }
    }

    private static BackendServer shared;

    public static BackendServer start(int port, File dataDir) throws Exception {
        return new BackendServer(port, dataDir);
    }

    /** One server for every test and the launcher in this JVM, on a free port with the shipped data, the app pointed at it. */
    public static synchronized BackendServer shared() throws Exception {
        if (shared == null) {
            shared = start(0, new File("stubs/server/data"));
        }
        shared.pointClientHere();
        return shared;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend stand-in on 127.0.0.1:" + server.port() + " key " + server.publicKey());
        Thread.currentThread().join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The server's ECC public key, base64, as AppConfig's peervpn.server.key takes it. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(pubKey);
    }

    /** Points the app's AppConfig at this server. */
    public void pointClientHere() {
        System.setProperty("peervpn.server", "127.0.0.1:" + port());
        System.setProperty("peervpn.server.key", publicKey());
    }

    /** The logtrack.log events received so far. */
    public List<LogTrackRequest> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        // UDP sessions have no connection to close: each is told that the server ended it
        for (Peer peer : udpPeers.values()) {
            try {
                // [i32 code][str method][str extra][bytes data], the three empty
                peer.send(sessionFrame(0, CMD_NOTIFY, peer.sessionKey, ByteBuffer.allocate(16).putInt(NOTIFY_SESSION_CLOSE).array()));
            } catch (Exception ignored) {
            }
        }
        udp.close();
        for (DatagramSocket flow : flows.values()) {
            flow.close();
        }
        synchronized (connections) {
            for (Socket socket : connections) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                connections.add(socket);
                Thread t = new Thread(() -> serve(socket), "BackendServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: frames until the client goes or sends a frame that does not decode. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            Peer peer = new Peer(s.getInetAddress(), s.getOutputStream(), null);
            while (onFrame(peer, readShuffled(in))) {
            }
        } catch (Exception ignored) {
            // the connection ends; the client sees it closed
        } finally {
            connections.remove(socket);
        }
    }

    /** UDP: one shuffle frame per datagram; a session belongs to the sender's address. */
    private void udpLoop() {
        byte[] buf = new byte[65536];
        while (!udp.isClosed()) {
            DatagramPacket d = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(d);
            } catch (IOException e) {
                return;
            }
            InetSocketAddress from = (InetSocketAddress) d.getSocketAddress();
            try {
                byte[] td = readShuffled(new DataInputStream(new ByteArrayInputStream(buf, 0, d.getLength())));
                if ((td[0] & 0xFF) == PING) {
                    // a probe comes back as it came, with the sender's IPv4 address as seen here
                    byte[] echo = ByteBuffer.allocate(td.length + 3).put(td, 1, td.length - 1).put(from.getAddress().getAddress(), 0, 4).array();
                    byte[] out = shuffle(PING, echo, SHUFFLE_KEY);
                    udp.send(new DatagramPacket(out, out.length, from));
                } else if (!onFrame(udpPeers.computeIfAbsent(from, a -> new Peer(a.getAddress(), null, a)), td)) {
                    udpPeers.remove(from);
                }
            } catch (Exception ignored) {
                // a datagram that does not open is dropped
            }
        }
    }

    /** One frame of a session; false once the session ends (.logout). */
    private boolean onFrame(Peer peer, byte[] td) throws Exception {
        if (td[0] != 0) {
            if (peer.sessionKey != null) {
                channelIn(peer, td[0] & 0xFF, openChannel(td, peer.sessionKey));
            }
            return true;
        }
        Frame frame = Frame.parse(td);
        if (frame.cmd == CMD_INIT) {
            peer.sessionKey = openInit(frame.seq, frame.body);
            byte[] result = null;
            if (peer.address != null) {
                // a UDP session has no connection: the reply names it (id and uuid)
                peer.sessionId = random.nextLong() & Long.MAX_VALUE | 1;
                peer.uuid = java.util.UUID.randomUUID().toString();
                result = ByteBuffer.allocate(8 + peer.uuid.length()).putLong(peer.sessionId).put(peer.uuid.getBytes()).array();
            }
            peer.send(sessionFrame(frame.seq, CMD_INIT_RSP, peer.sessionKey, reply(frame.seq, 0, result)));
        } else if (frame.cmd == CMD_RPC && peer.sessionKey != null) {
            ByteBuffer req = ByteBuffer.wrap(frame.open(peer.sessionKey));
            req.getInt();
            String method = new String(bytes(req), StandardCharsets.UTF_8);
            byte[] param = bytes(req);
            byte[] result = handle(method, param == null ? new byte[0] : param, peer.host);
            peer.send(sessionFrame(frame.seq, CMD_RPC_RSP, peer.sessionKey, reply(frame.seq, 0, result)));
            return !".logout".equals(method);
        } else {
            throw new IOException("frame out of order");
        }
        return true;
    }

    /**
     * A packet from the client's tunnel. IPv4 UDP to this machine is sent on from a socket of its
     * flow, and what comes back to that socket returns on the same channel as IPv4 UDP from the
     * destination. The stand-in reaches nothing beyond loopback and carries no TCP: other packets
     * are dropped.
     */
    private void channelIn(Peer peer, int channelId, byte[] packet) throws Exception {
        int ihl = (packet[0] & 0x0F) * 4;
        if ((packet[0] & 0xF0) != 0x40 || packet[9] != 17 || packet.length < ihl + 8) {
            return;
        }
        InetAddress dst = InetAddress.getByAddress(java.util.Arrays.copyOfRange(packet, 16, 20));
        if (!dst.isLoopbackAddress()) {
            return;
        }
        int dstPort = ((packet[ihl + 2] & 0xFF) << 8) | (packet[ihl + 3] & 0xFF);
        byte[] client = new byte[6];
        System.arraycopy(packet, 12, client, 0, 4);
        System.arraycopy(packet, ihl, client, 4, 2);
        String key = System.identityHashCode(peer) + java.util.Arrays.toString(client) + dst + ":" + dstPort;
        DatagramSocket flow = flows.computeIfAbsent(key, k -> openFlow(peer, channelId, client));
        if (flow != null) {
            flow.send(new DatagramPacket(packet, ihl + 8, packet.length - ihl - 8, dst, dstPort));
        }
    }

    /** The socket of one flow; client is the tunnel side's IPv4 address and port (6 bytes). */
    private DatagramSocket openFlow(Peer peer, int channelId, byte[] client) {
        try {
            DatagramSocket flow = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                byte[] buf = new byte[65536];
                while (!flow.isClosed()) {
                    try {
                        DatagramPacket d = new DatagramPacket(buf, buf.length);
                        flow.receive(d);
                        byte[] back = udpPacket(d.getAddress().getAddress(), d.getPort(), client, buf, d.getLength());
                        peer.send(shuffle(channelId, channelBody(back, peer.sessionKey), SHUFFLE_KEY));
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "BackendServer-flow");
            t.setDaemon(true);
            t.start();
            return flow;
        } catch (IOException e) {
            return null;
        }
    }

    /** IPv4 UDP from src:srcPort to the 6-byte address+port dst, with both checksums. */
    static byte[] udpPacket(byte[] src, int srcPort, byte[] dst, byte[] payload, int len) {
        ByteBuffer p = ByteBuffer.allocate(28 + len);
        p.put((byte) 0x45).put((byte) 0).putShort((short) (28 + len)).putInt(0).put((byte) 64).put((byte) 17)
                .putShort((short) 0).put(src).put(dst, 0, 4).putShort((short) srcPort).put(dst, 4, 2)
                .putShort((short) (8 + len)).putShort((short) 0).put(payload, 0, len);
        byte[] out = p.array();
        p.putShort(10, (short) ~sum(out, 0, 20, 0));
        int udpSum = ~sum(out, 20, 8 + len, sum(out, 12, 8, 17 + 8 + len)) & 0xFFFF;
        p.putShort(26, (short) (udpSum == 0 ? 0xFFFF : udpSum));
        return out;
    }

    /** The ones' complement sum of len bytes from off, added to start. */
    private static int sum(byte[] b, int off, int len, int start) {
        long s = start;
        for (int i = 0; i < len; i += 2) {
            s += ((b[off + i] & 0xFF) << 8) | (i + 1 < len ? b[off + i + 1] & 0xFF : 0);
        }
        while ((s >> 16) != 0) {
            s = (s & 0xFFFF) + (s >> 16);
        }
        return (int) s;
    }

    /** Checks the init body and returns the session key the client chose. */
    private String openInit(int seq, byte[] body) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(body);
        byte[] srvPub = bytes(in);
        byte[] cliPub = bytes(in);
        byte[] enc = bytes(in);
        if (!java.util.Arrays.equals(srvPub, pubKey)) {
            throw new IOException("init for another server key");
        }
        ByteBuffer params = ByteBuffer.wrap(Ecc.decrypt(enc, privKey, cliPub, new String(iv(seq))));
        if (!java.util.Arrays.equals(bytes(params), pubKey)) {
            throw new IOException("init does not open");
        }
        String key = new String(bytes(params), StandardCharsets.UTF_8);
        if (key.length() != 32) {
            throw new IOException("bad session key");
        }
        return key;
    }

    private byte[] handle(String method, byte[] param, InetAddress host) throws Exception {
        switch (method) {
            case "qauth":
                return qauth(new Wire().parseFrom(param, DevUserLoginRequest.class), host);
            case ".ping":
                return "pong".getBytes();
            case ".logout":
                return "logout".getBytes();
            case "proxy":
                RpcProxyRequest req = new Wire().parseFrom(param, RpcProxyRequest.class);
                JSONObject user = req.token == null ? null : usersByToken.get(req.token);
                byte[] rsp = proxy(req.proxymethod, req.proxyparam.toByteArray(), user, host);
                RpcProxyResponse.Builder out = new RpcProxyResponse.Builder().ret(rsp == null ? EErrorXNetcode.TARGET_NOT_FOUND.getValue() : 0);
                if (rsp != null) {
                    out.rspdata(okio.ByteString.of(rsp));
                }
                return out.build().toByteArray();
            default:
                return null;
        }
    }

    private byte[] qauth(DevUserLoginRequest req, InetAddress host) {
        JSONObject user = usersByToken.get(req.token);
        DevUserLoginResponse.Builder out = new DevUserLoginResponse.Builder();
        if (user == null || user.optLong("uid") != req.uid) {
            return out.ret(EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()).errstr("invalid token").build().toByteArray();
        }
        return out.ret(0).userid(req.uid).srvtime(System.currentTimeMillis())
                .clientip(host.getHostAddress()).ipcountry(data.optString("country"))
                .accesssrvip("127.0.0.1").extradata(xrayEnvelope(req.extradata)).build().toByteArray();
    }

    /**
     * For a login extra that asks for an Xray backend (zus_access_backend_req_v1, xray_preferred),
     * the envelope (zus_access_backend_v1) of the data's xrayBackends entry for the preferred
     * protocol: endpoint and credentials from the data file. Null for any other extra.
     */
    private ByteString xrayEnvelope(ByteString extra) {
        try {
            JSONObject req = new JSONObject(extra == null ? "{}" : extra.utf8());
            JSONObject backends = data.optJSONObject("xrayBackends");
            String protocol = req.optString("preferred_protocol");
            JSONObject xray = backends == null ? null : backends.optJSONObject(protocol);
            if (xray == null || !"zus_access_backend_req_v1".equals(req.optString("format"))
                    || !"xray_preferred".equals(req.optString("backend_preference"))) {
                return null;
            }
            String endpoint = xray.getString("server") + ":" + xray.getInt("port");
            long now = System.currentTimeMillis();
            return ByteString.encodeUtf8(new JSONObject().put("format", "zus_access_backend_v1")
                    .put("planVersion", 1).put("backendType", "xray_" + protocol).put("protocol", protocol)
                    .put("primaryEndpoint", endpoint).put("endpoints", new JSONArray().put(endpoint))
                    .put("configVersion", String.valueOf(data.optInt("configVersion", 1)))
                    .put("issuedAtMs", now).put("expireAtMs", now + 24 * 3600 * 1000L)
                    .put("xray", xray).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** A proxied method's response bytes, or null for a method the stand-in does not serve. */
    private byte[] proxy(String method, byte[] param, JSONObject user, InetAddress host) throws Exception {
        Wire wire = new Wire();
        int invalid = EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue();
        switch (method) {
            case "signup.LoginByUid": {
                XNetLoginByUidRequest req = wire.parseFrom(param, XNetLoginByUidRequest.class);
                JSONObject found = findAccount(req.account);
                if (found == null || !found.optString("password").equals(req.password)) {
                    return new XNetLoginByUidResponse.Builder().ret(EErrorXNetcode.LOGIN_PASSWORD_ERROR.getValue()).build().toByteArray();
                }
                return new XNetLoginByUidResponse.Builder().ret(0).user(issueToken(found)).build().toByteArray();
            }
            case "signup.ActiveAnonymous": {
                JSONObject created = new JSONObject();
                long uid;
                synchronized (this) {
                    uid = nextUid++;
                }
                created.put("uid", uid).put("password", Long.toHexString(random.nextLong())).put("expiretime", 0)
                        .put("created", System.currentTimeMillis() / 1000);
                usersByUid.put(uid, created);
                return new XNetActiveAnonymousResponse.Builder().ret(0).password(created.getString("password"))
                        .user(issueToken(created)).build().toByteArray();
            }
            case "allot.GetClustersByRegion": {
                GetClustersByRegionRequest req = wire.parseFrom(param, GetClustersByRegionRequest.class);
                JSONObject region = findRegion(req.section, req.region);
                return new GetClustersByRegionResponse.Builder().ret(region == null ? EErrorXNetcode.TARGET_NOT_FOUND.getValue() : 0)
                        .clusters(region == null ? new ArrayList<>() : clusters(region)).build().toByteArray();
            }
            case "allot.GetClusterRegions": {
                GetClusterRegionsRequest req = wire.parseFrom(param, GetClusterRegionsRequest.class);
                List<SectionRegion> regions = new ArrayList<>();
                JSONArray list = findSection(req.sectionName).getJSONArray("regions");
                for (int i = 0; i < list.length(); i++) {
                    regions.add(new SectionRegion.Builder().region(list.getJSONObject(i).getString("region"))
                            .clusters(clusters(list.getJSONObject(i))).build());
                }
                return new GetClusterRegionsResponse.Builder().ret(0).sections(regions).build().toByteArray();
            }
            case "allot.GetCountryByIp":
                return new GetCountryByIpResponse.Builder().ret(0).region(data.optString("country"))
                        .wanip(host.getHostAddress()).build().toByteArray();
            case "charge.getChargeProductList":
                return new GetXNetProductListResponse.Builder().ret(0).product_list(products()).build().toByteArray();
            case "charge.createWebPaySession": {
                CreateWebPaySessionRequest req = wire.parseFrom(param, CreateWebPaySessionRequest.class);
                JSONObject product = findProduct(req.product_id);
                CreateWebPaySessionResponse.Builder out = new CreateWebPaySessionResponse.Builder();
                if (user == null) {
                    return out.ret(invalid).build().toByteArray();
                }
                if (product == null) {
                    return out.ret(EErrorXNetcode.TARGET_NOT_FOUND.getValue()).build().toByteArray();
                }
                String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                String orderId = "order-" + sid.substring(0, 8);
                paySessions.put(sid, orderId);
                return out.ret(0).sid(sid).order_id(orderId).pay_url(data.getString("payUrl") + "?sid=" + sid)
                        .product_id(req.product_id).product_name(product.optString("productname"))
                        .amount_cents(product.getInt("price")).currency(data.optString("currency", "USD"))
                        .expires_at(System.currentTimeMillis() / 1000 + 1800).provider(req.provider).build().toByteArray();
            }
            case "charge.verifyStoreOrder":
                return new VerifyAppleOrderResponse.Builder().ret(user == null ? invalid : EErrorXNetcode.CHARGE_RECEIPT_NOT_VALID.getValue())
                        .expire(user == null ? 0L : user.optLong("expiretime")).build().toByteArray();
            case "config.GetXNetConfig":
                return config(wire.parseFrom(param, GetXNetConfigRequest.class));
            case "account.GetUserXNetStatus":
                if (user == null) {
                    return new GetUserXNetStatusResponse.Builder().ret(invalid).build().toByteArray();
                }
                return new GetUserXNetStatusResponse.Builder().ret(0).user(status(user)).build().toByteArray();
            case "account.AddExpireTimeByTask": {
                wire.parseFrom(param, AddExpireTimeByTaskRequst.class);
                if (user == null) {
                    return new AddExpireTimeByTaskResponse.Builder().ret(invalid).build().toByteArray();
                }
                long now = System.currentTimeMillis() / 1000;
                synchronized (user) {
                    user.put("expiretime", Math.max(now, user.optLong("expiretime")) + data.getLong("rewardSeconds"));
                }
                return new AddExpireTimeByTaskResponse.Builder().ret(0).user(status(user)).build().toByteArray();
            }
            case "logtrack.log":
                events.add(wire.parseFrom(param, LogTrackRequest.class));
                return new byte[0];
            default:
                return null;
        }
    }

    private UserXNetStatusPB issueToken(JSONObject user) throws Exception {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        usersByToken.put(token, user);
        user.put("token", token);
        return status(user);
    }

    private static UserXNetStatusPB status(JSONObject user) {
        long expire = user.optLong("expiretime");
        return new UserXNetStatusPB.Builder().uid(user.optLong("uid")).token(user.optString("token", null))
                .created(user.optLong("created")).email(user.optString("account", null)).password(user.optString("password", null))
                .expiretime(expire).user_status(expire > System.currentTimeMillis() / 1000 ? 0 : 1).build();
    }

    private JSONObject findAccount(String account) {
        for (JSONObject user : usersByUid.values()) {
            if (account != null && (account.equals(user.optString("account")) || account.equals(String.valueOf(user.optLong("uid"))))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findSection(String name) throws Exception {
        JSONArray sections = data.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            if (sections.getJSONObject(i).getString("section").equals(name)) {
                return sections.getJSONObject(i);
            }
        }
        return sections.getJSONObject(0);
    }

    private JSONObject findRegion(String section, String region) throws Exception {
        JSONArray regions = findSection(section).getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            if (region == null || region.isEmpty() || regions.getJSONObject(i).getString("region").equals(region)) {
                return regions.getJSONObject(i);
            }
        }
        return null;
    }

    private List<AllotedCluster> clusters(JSONObject region) throws Exception {
        List<AllotedCluster> out = new ArrayList<>();
        JSONArray list = region.getJSONArray("clusters");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            List<AllotedAddress> addresses = new ArrayList<>();
            JSONArray a = c.getJSONArray("address");
            for (int j = 0; j < a.length(); j++) {
                JSONObject addr = a.getJSONObject(j);
                int tcp = addr.optInt("tcpPort");
                int udp = addr.optInt("udpPort");
                addresses.add(new AllotedAddress.Builder().ip(addr.getString("ip")).tcpPort(tcp == 0 ? port() : tcp)
                        .udpPort(udp == 0 ? port() : udp).build());
            }
            out.add(new AllotedCluster.Builder().clusterName(c.getString("clusterName")).address(addresses)
                    .chooseFlag(c.optString("chooseFlag")).region(region.getString("region"))
                    .rttWeight(c.optInt("rttWeight")).carrier(c.optString("carrier")).build());
        }
        return out;
    }

    private List<XNetProductPB> products() throws Exception {
        List<XNetProductPB> out = new ArrayList<>();
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            out.add(new XNetProductPB.Builder().product_id(p.getString("product_id")).productname(p.optString("productname"))
                    .product_desc(p.optString("product_desc")).price(p.getInt("price")).origprice(p.optInt("origprice"))
                    .duration(p.getLong("duration")).durationtype(p.optInt("durationtype")).hot(p.optInt("hot")).build());
        }
        return out;
    }

    private JSONObject findProduct(String id) throws Exception {
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("product_id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Sections the client lacks or has at another version; config sections are key=value lines. */
    private byte[] config(GetXNetConfigRequest req) throws Exception {
        JSONObject sections = data.getJSONObject("config");
        int version = data.optInt("configVersion", 1);
        List<String> wanted = new ArrayList<>();
        List<String> unchanged = new ArrayList<>();
        List<String> notFound = new ArrayList<>();
        if (req.metas == null || req.metas.isEmpty()) {
            for (java.util.Iterator<String> it = sections.keys(); it.hasNext(); ) {
                wanted.add(it.next());
            }
        } else {
            for (XNetConfigMetaPB meta : req.metas) {
                if (!sections.has(meta.secName)) {
                    notFound.add(meta.secName);
                } else if (meta.version != null && meta.version == version) {
                    unchanged.add(meta.secName);
                } else {
                    wanted.add(meta.secName);
                }
            }
        }
        List<XNetConfigDataPB> datas = new ArrayList<>();
        for (String name : wanted) {
            JSONObject values = sections.getJSONObject(name);
            StringBuilder content = new StringBuilder();
            for (java.util.Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                content.append(key).append('=').append(values.getString(key)).append('\n');
            }
            datas.add(new XNetConfigDataPB.Builder().version(version).secName(name).content(content.toString()).build());
        }
        return new GetXNetConfigResponse.Builder().ret(0).datas(datas).unChanged(unchanged).notFound(notFound)
                .flag(String.valueOf(version)).build().toByteArray();
    }

    // ---- wire helpers, the server's side of the client's framing ----

    public static String iv(int seq) {
        return String.format(Locale.ENGLISH, "%08x%08x", seq, seq ^ 0x5A5A5A5A);
    }

    static int crc16(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) (crc.getValue() & 0xFFFF);
    }

    public static byte[] bytes(ByteBuffer in) {
        int len = in.getInt();
        if (len == 0) {
            return null;
        }
        byte[] out = new byte[len];
        in.get(out);
        return out;
    }

    static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** [i32 len][data] zero-padded and encrypted, as EncodeAESWithLen does. */
    static byte[] sealWithLen(byte[] data, byte[] key, String iv) throws Exception {
        ByteBuffer plain = ByteBuffer.allocate((data.length + 4 + 15) / 16 * 16);
        plain.putInt(data.length).put(data);
        return aes(Cipher.ENCRYPT_MODE, plain.array(), key, iv.getBytes());
    }

    static byte[] openWithLen(byte[] data, byte[] key, String iv) throws Exception {
        ByteBuffer plain = ByteBuffer.wrap(aes(Cipher.DECRYPT_MODE, data, key, iv.getBytes()));
        byte[] out = bytes(plain);
        return out == null ? new byte[0] : out;
    }

    /** The flag byte of compress2: 0 raw, 1 LZ4 (from 256 bytes on). */
    static byte[] compress(byte[] data) {
        if (data.length < 256) {
            return ByteBuffer.allocate(data.length + 1).put((byte) 0).put(data).array();
        }
        byte[] lz4 = LZ4Factory.safeInstance().fastCompressor().compress(data);
        return ByteBuffer.allocate(lz4.length + 1).put((byte) 1).put(lz4).array();
    }

    static byte[] uncompress(byte[] data) {
        byte[] rest = java.util.Arrays.copyOfRange(data, 1, data.length);
        if (data[0] == 0) {
            return rest;
        }
        return LZ4Factory.safeInstance().safeDecompressor().decompress(rest, 16 * 1024 * 1024);
    }

    public static byte[] reply(int seq, int code, byte[] result) {
        int len = result == null ? 0 : result.length;
        ByteBuffer out = ByteBuffer.allocate(12 + len).putInt(seq).putInt(code).putInt(len);
        if (result != null) {
            out.put(result);
        }
        return out.array();
    }

    /** One session frame: header and sealed body, in the shuffle wrapper. */
    public static byte[] sessionFrame(int seq, int cmd, String sessionKey, byte[] plain) throws Exception {
        return frame(seq, cmd, sealWithLen(compress(plain), sessionKey.getBytes(), iv(seq)));
    }

    /** A session frame with the body as given (the session init's is not sealed). */
    public static byte[] frame(int seq, int cmd, byte[] body) throws Exception {
        ByteBuffer frame = ByteBuffer.allocate(12 + body.length).putInt(seq).put((byte) 0).put((byte) cmd)
                .putShort((short) crc16(body)).putInt((0xAE << 24) | body.length).put(body);
        return shuffle(0, frame.array(), SHUFFLE_KEY);
    }

    /** A session frame read back from [u8 0][header][body], its length and CRC checked. */
    public static final class Frame {
        public final int seq;
        public final int cmd;
        final byte[] body;

        private Frame(int seq, int cmd, byte[] body) {
            this.seq = seq;
            this.cmd = cmd;
            this.body = body;
        }

        public static Frame parse(byte[] td) throws IOException {
            ByteBuffer frame = ByteBuffer.wrap(td, 1, td.length - 1);
            int seq = frame.getInt();
            frame.get();
            int cmd = frame.get() & 0xFF;
            int crc = frame.getShort() & 0xFFFF;
            int lenWord = frame.getInt();
            int len = lenWord & 0xFFFFFF;
            if ((lenWord >>> 24) != 0xAE || len != frame.remaining()) {
                throw new IOException("bad header");
            }
            byte[] body = new byte[len];
            frame.get(body);
            if (crc16(body) != crc) {
                throw new IOException("bad crc");
            }
            return new Frame(seq, cmd, body);
        }

        /** The plain body of a sealed frame. */
        public byte[] open(String sessionKey) throws Exception {
            return uncompress(openWithLen(body, sessionKey.getBytes(), iv(seq)));
        }
    }

    /** Channel data: [u16 2+len(enc)][u16 crc16(packet)][enc], enc sealed under the session key. */
    public static byte[] channelBody(byte[] packet, String sessionKey) throws Exception {
        byte[] enc = sealWithLen(packet, sessionKey.getBytes(), CHANNEL_IV);
        return ByteBuffer.allocate(4 + enc.length).putShort((short) (2 + enc.length)).putShort((short) crc16(packet)).put(enc).array();
    }

    /** The packet of [u8 channel][channel data]. */
    public static byte[] openChannel(byte[] td, String sessionKey) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(td, 1, td.length - 1);
        byte[] enc = new byte[(in.getShort() & 0xFFFF) - 2];
        int crc = in.getShort() & 0xFFFF;
        in.get(enc);
        byte[] packet = openWithLen(enc, sessionKey.getBytes(), CHANNEL_IV);
        if (crc16(packet) != crc) {
            throw new IOException("bad channel crc");
        }
        return packet;
    }

    public static byte[] shuffle(int shufType, byte[] payload, String shuffleKey) throws Exception {
        SecureRandom random = new SecureRandom();
        int tdLen = payload.length + 1;
        int extend = (16 - (tdLen + 12) % 16) % 16;
        int padLen = random.nextInt(25);
        ByteBuffer plain = ByteBuffer.allocate(12 + tdLen + extend);
        plain.putShort((short) random.nextInt(32767)).putInt(0xF7AD8B2C).put((byte) extend).put((byte) padLen)
                .putInt(tdLen).put((byte) shufType).put(payload).put(SHUFFLE_IV.getBytes(), 0, extend);
        byte[] cipher = aes(Cipher.ENCRYPT_MODE, plain.array(), shuffleKey.getBytes(), SHUFFLE_IV.getBytes());
        byte[] out = new byte[cipher.length + padLen];
        System.arraycopy(cipher, 0, out, 0, cipher.length);
        for (int i = cipher.length; i < out.length; i++) {
            out[i] = (byte) random.nextInt(128);
        }
        return out;
    }

    /** Reads one shuffle frame and returns [u8 shufType][payload]; throws on a frame that does not open. */
    public static byte[] readShuffled(DataInputStream in) throws Exception {
        byte[] first = new byte[16];
        in.readFully(first);
        ByteBuffer head = ByteBuffer.wrap(aes(Cipher.DECRYPT_MODE, first, SHUFFLE_KEY.getBytes(), SHUFFLE_IV.getBytes()));
        head.getShort();
        if (head.getInt() != 0xF7AD8B2C) {
            throw new IOException("bad shuffle magic");
        }
        int extend = head.get() & 0xFF;
        int padLen = head.get() & 0xFF;
        int tdLen = head.getInt();
        int plainLen = 12 + tdLen + extend;
        if (tdLen < 1 || tdLen > 16 * 1024 * 1024 || plainLen % 16 != 0) {
            throw new IOException("bad shuffle length");
        }
        byte[] cipher = new byte[plainLen];
        System.arraycopy(first, 0, cipher, 0, 16);
        in.readFully(cipher, 16, plainLen - 16);
        in.readFully(new byte[padLen]);
        byte[] plain = aes(Cipher.DECRYPT_MODE, cipher, SHUFFLE_KEY.getBytes(), SHUFFLE_IV.getBytes());
        return java.util.Arrays.copyOfRange(plain, 12, 12 + tdLen);
    }
}
