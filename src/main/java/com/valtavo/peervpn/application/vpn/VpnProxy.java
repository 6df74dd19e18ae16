/*
 * Bridges an Android VPN tunnel descriptor to a UDP access client and keeps a small status
 * machine: 1 after logout or a failed login, 2 while a login is in flight, 3 once login has
 * succeeded, with every change broadcast through setStatus. initUdpClient starts an asynchronous
 * login, and the client's callbacks (onLoginSuccess, onLogingFail, onLossConnect, onNotify) move
 * the status and either re-arm or tear down the session. startVpn opens the descriptor as input
 * and output channels served by two TunnelRelay workers. Inbound server data is queued in the
 * bounded vpnOutDataQueue, which those workers reach through the static accessors at the end.
 * setTrafficRoutingManager wires DNS resolvers and a mapping tracker into the router, and stopVpn
 * undoes the session in a fixed order ending with closing the descriptors.
 */
package com.valtavo.peervpn.application.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jniutil.VirtualTcpConnectionMgrPtr;
import com.draverix.netbase.inter.IAccessClientCallBack;
import com.draverix.netbase.util.LogTrackService;
import com.draverix.netbase.util.WorkHandlerManager;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.IpHeader;
import app.core.UdpHeader;
import app.core.LoginSuccessTask;
import app.core.ParsedPacket;
import app.core.UserSession;
import app.core.MappingTask;
import app.core.DnsResolver;
import app.core.TunnelRelay;
import app.core.ConnectChangeListener;
import app.core.AppConfig;
import app.core.WorkerTask;
import app.core.DnsResolver2;
import app.core.CoreInit;
import app.core.ConnectTask;
import app.core.Padding;
import app.core.ProxyRegistry;
import app.core.TunnelDns;
import app.core.DualDnsResolver;
import app.core.ServerTimeHelper;
import app.core.AppContextHolder;
import app.core.RewriteTracker;
import app.core.PacketRouter;
import app.core.FakeIpPool;
import app.core.PrefsStore;
import app.core.AppSession;
import app.core.TrafficRouter;
import app.core.RouteCache;
import app.core.AppUtils;
import app.core.UdpCallback;
import app.core.DomainRules;
import app.core.HedgedResolver;
import app.core.IpResolver;

public class VpnProxy implements IAccessClientCallBack,DataChannel {

    private static final String TAG = "VpnProxy";
    /**
     * Returned by getChannelId, so it identifies this object when setVpn registers it with the
     * client as a data channel.
     */
    private static final int CHANNELID = 1;
    /**
     * 1 = no session, 2 = login in flight, 3 = connected; after construction it is changed only
     * through setStatus, so each change reaches the listener and the ACTION_STATUS broadcast.
     */
    private int status = 1;
    /**
     * Gates handleInputData: true only from loginSucceeded until onLogingFail or stopVpn clears
     * it, so server data arriving earlier is dropped.
     */
    private boolean isLogingSuccess;
    private UdpAccessClient client;
    private ParcelFileDescriptor mParcelFileDescriptor;
    private FileChannel vpnInput;
    private FileChannel vpnOutput;
    private WorkerTask vpnReadThread;
    private WorkerTask vpnWriteThread;
    /**
     * Set by stopVpn and by checkTcpSendData, and cleared only by initUdpClient; while set,
     * onNotify, onLossConnect and checkTcpSendData return early.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * Zero means the connect duration for this login attempt was already reported, so success and
     * failure log at most one duration per initUdpClient.
     */
    private long startTime;
    private ConnectChangeListener mOnConnectChangeListener;
    /**
     * Read from the "tcpspeed" preference each time a fresh login starts and exposed to the relay
     * workers through isUserTcpSimMode.
     */
    private boolean bUserTcpSimMode = false;

    /**
     * Counts calls to checkTcpSendData since the last clearCheckData; together with startCheckTime
     * it forms the window checked against TcpPacketLimit and TcpPacketTimeLimit.
     */
    private AtomicInteger tcpPacket = new AtomicInteger(0);
    private final static int TcpPacketLimit = 5000;
    private final static int TcpPacketTimeLimit = 10000;
    private volatile long startCheckTime;
    /**
     * An 8192-byte buffer that this class only allocates; it is handed to other classes through
     * getTcpCheckBuffer.
     */
    private ByteBuffer tcpCheckBuffer = ByteBuffer.allocate(8192);

    // ======== Routing Components ========
    private TrafficRouter trafficRoutingManager;
    /**
     * Holds the DualDnsResolver built in setTrafficRoutingManager.
     */
    private TunnelDns tunnelDnsResolver;
    private RewriteTracker mappingUpdater;

    // ======== Tun2Socks Optimization Support ========
    private boolean tun2socksEnabled = false;

    // ======== Legacy Components (Deprecated) ========
    @Deprecated
    private PacketRouter packetHandler;
    @Deprecated
    private DnsResolver dnsInterceptor;
    @Deprecated
    private boolean routingInitialized = false;

    // User's real country code
    // Lock after first non-empty value to prevent loops
    private String userRealCountry = null;
    /**
     * Once true, later login countries still update ipCountry but no longer change userRealCountry
     * or rebuild routing.
     */
    private boolean userCountryLocked = false;
    private String ipCountry;
    private UserSession user = AppSession.getInstance().user;
    private boolean supportLocalRoute =  true;

    /**
     * Splits inbound channel-98 data into tunnel and server packets; it is initialised again on
     * every fresh login in initUdpClient.
     */
    private VirtualTcpConnectionMgrPtr mVirtualTcpConnectionMgrPtr = new VirtualTcpConnectionMgrPtr();
    /**
     * Bounded to 1024 entries; every producer in this class uses offerLast, which returns false
     * instead of blocking when the deque is full, so surplus packets are dropped rather than
     * stalling the client's callback thread.
     */
    private BlockingDeque<byte []> vpnOutDataQueue = new LinkedBlockingDeque<>(1024);

    /**
     * Receives the notifications the five-argument overload does not treat as a disconnect, and
     * discards them.
     */
    public void onNotify(int type, String msg, byte[] data) {
        // do nothing
    }
    @Override
    public void onNotify(int type, int level, String msg, String txt, byte[] data) {
        // After stopVpn the session is being torn down, so a late level-1 notification must not
        // trigger a second stop and RESTART_VPN broadcast.
        if (isStop.get()){
            return;
        }
        // Level 1 is handled as a lost connection; every other level is passed to the
        // three-argument overload.
        if (level == 1){

            onLossConnect(0);
        } else{
            onNotify(type, txt, data);
        }
    }

    /**
     * Copies the bundled CN route table into the app's files directory
     */
    private void initTun2SocksOptimization() {
        // Copies in 4096-byte chunks and overwrites any existing copy in the files directory; any
        // failure, such as a missing asset, is swallowed.
        try {
            // 1. 复制CN路由表到私有目录
            android.content.res.AssetManager assets = AppContextHolder.context.getAssets();
            InputStream open = assets.open("cn_routes.txt");
            File targetFile = new File(AppContextHolder.context.getFilesDir(), "cn_routes.txt");
            FileOutputStream fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, so the loop stops there; a zero-length read also
            // ends it.
            while ((len = open.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            open.close();

        } catch (Exception e) {
            // Tun2Socks优化初始化失败，不影响主流程

        }
    }
    /**
     * Initialize the legacy DNS interceptor and packet router
     * for the country chosen from userRealCountry, ipCountry or "CN"
     */
    @Deprecated
    private void initializeRouting(Context context) {
        // 如果已经初始化了新架构，跳过旧初始化
        if (trafficRoutingManager != null) {
            // Once a TrafficRouter has been set through setTrafficRoutingManager, the legacy
            // interceptor and router are not built at all.
            return;
        }

        // Runs at most once per session; stopVpn and updateUserCountryAndReinitRouting clear the
        // flag to force a rebuild.
        if (routingInitialized) {
            return;
        }

        try {
            // 国家优先级：userRealCountry > ipCountry > "CN"
            String country;

            // 1. 优先使用用户真实国家
            if (userRealCountry != null && !userRealCountry.isEmpty()) {
                // The country is upper-cased so that, for example, "us" from either source becomes
                // "US" before reaching IpResolver and DnsResolver.
                country = userRealCountry.toUpperCase();
                // 2. 回退到 IP 国家
            } else if (ipCountry != null && !ipCountry.isEmpty()) {
                country = ipCountry.toUpperCase();

                // 3. 最后回退到 CN
            } else {
                country = "CN";

            }

            CoreInit coreInit = CoreInit.getInstance();
            coreInit.init(context);

            // The same FakeIpPool instance is passed to both the DnsResolver and the PacketRouter
            // built below.
            FakeIpPool fakeIpPool = new FakeIpPool();
            DomainRules domainRules = new DomainRules();
            domainRules.loadDefaultRules();
            RouteCache routeCache = new RouteCache();
            IpResolver geoIpResolver = new IpResolver(country);
            this.dnsInterceptor = new DnsResolver(domainRules, fakeIpPool, country);
            this.packetHandler = new PacketRouter(fakeIpPool, routeCache, geoIpResolver);

            routingInitialized = true;
        } catch (Exception e) {
            // A failure leaves the flag false, so the next startVpn or country update tries again
            // from scratch.
            routingInitialized = false;

        }
    }

    // ========== Initialization ==========
    public void initUdpClient() {
        // The TCP overload window and the stop flag are reset on every call, including the
        // status-3 path that only re-delivers onConnected.
        clearCheckData();
        isStop.set(false);
        // Status 1 starts a fresh login; status 3 only posts a ConnectTask on the main handler,
        // which calls deliverConnected; status 2 (login already in flight) does nothing.
        if (status == 1) {
            startTime = ServerTimeHelper.getInstance().now();
            isLogingSuccess = false;
            bUserTcpSimMode = PrefsStore.getInstance().getBoolean("tcpspeed",false);
            // Packets left over from a previous session are discarded so they are not written to
            // the new tunnel.
            vpnOutDataQueue.clear();

            client = UdpAccessClient.getInstance();
            // 24 * 3600 * 1000 = 86,400,000, a 24-hour period if the client counts in
            // milliseconds.
            int healthCheckPeriod = 24 * 3600 * 1000; // 24小时一次
            client.changeHealthCheckPeriod(healthCheckPeriod);
            client.initWithInfo(
                    this, AppConfig.SERVER_ADDRESS, "", user.getUid(), user.getToken());

            // Log in asynchronously
            setStatus(2);
            client.asyncStartLogin();
            // 初始化TCP连接管理器
            mVirtualTcpConnectionMgrPtr.init();
        } else if (status == 3) {
            ConnectTask connectTask = new ConnectTask(this, 0x10);
            AppContextHolder.mainHandler.post(connectTask);
        }
    }


    @Override
    public void onLoginSuccess(int line, String token, String ip, byte[] data) {
        // 从登录响应中更新用户国家
        WorkHandlerManager.getInstance().getWorkHandler("VpnProxy").post( new LoginSuccessTask(0x10, this, ip));
    }

    @Override
    public void onLogingFail(int reason, int fatal, byte[] header) {
        // Returning to status 1 lets the next initUdpClient start a fresh login, and makes stopVpn
        // skip the logout.
        setStatus(1);
        isLogingSuccess = false;

        // Only the invalid-token, traffic-exceeded and 202 codes produce a broadcast; other fatal
        // codes only reset state and log the duration.
        if (fatal == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
            // Token invalid - force user to re-login fully
            AppUtils.sendBroadcast(new Intent("action_on_kick_out"));

        } else if ( fatal == EErrorXNetcode.LOGIN_TRAFFIC_EXCEED.getValue()) {
            // Traffic exceeded
            AppUtils.sendBroadcast(new Intent("ACTION_EXPTRED"));;
        } else if (fatal == 202) {
            Intent intent = new Intent("ACTION_LOGIN");
            intent.putExtra("ret_code", 202);
            AppUtils.sendBroadcast(intent);

        }

        // Log connection failure
        if (startTime != 0) {
            HashMap<String, String> content = new HashMap<>();
            content.put("duration", "" + Math.abs(ServerTimeHelper.getInstance().now() - startTime));
            LogTrackService.logTrack("VPNConnectFail", content);
            startTime = 0;
        }
    }

    @Override
    public void onLogining(int reason) {
        setStatus(2);
    }

    @Override
    public void onLossConnect(int reason) {

        // stopVpn sets isStop first, so further loss or level-1 notifications arriving during the
        // teardown are ignored here and in onNotify.
        if (!isStop.get()) {
            // Unexpected disconnect while VPN is supposed to be running.
            stopVpn();

            // Broadcast RESTART_VPN intent to trigger a full restart
            AppUtils.sendBroadcast(new Intent("RESTART_VPN"));
            LogTrackService.logTrack("LossConnect", null);
        }


    }

    /**
     * 设置智能路由管理器
     */
    public void setTrafficRoutingManager(TrafficRouter manager) {
        // Assigned before the wiring below, so even if the wiring throws, initializeRouting will
        // still skip the legacy path.
        trafficRoutingManager = manager;

        try {
            VpnService vpnService = manager.vpnService;

            // 1. 创建双DNS系统
            HedgedResolver cnPool = new HedgedResolver(
                new DnsResolver2("223.5.5.5", true, vpnService, 1),   // Alibaba DNS
                new DnsResolver2("119.29.29.29", true, vpnService, 1),  // DNSPod
                new DnsResolver2("114.114.114.114", true, vpnService, 1) // 114 DNS
            );

            HedgedResolver rawPool = new HedgedResolver(
                new DnsResolver2("10.0.0.1", false, vpnService, 1),
                new DnsResolver2("10.0.0.1", false, vpnService, 0)
            );

            DualDnsResolver dualDnsResolver = new DualDnsResolver(cnPool, rawPool);
            tunnelDnsResolver = dualDnsResolver;

            // 2. 创建映射更新管理器
            mappingUpdater = new RewriteTracker(dualDnsResolver, manager.fakeIpPool, manager.metrics);
            // Two MappingTask instances with mode 0 are started on the tracker's executor; stopVpn
            // ends them through shutdownNow and the stopped flag.
            for (int i = 0; i < 2; i++) {
                mappingUpdater.executor.execute(new MappingTask(mappingUpdater, 0));
            }
            try {
                // Mode-1 task every 60 seconds after a 60-second delay; Throwable is caught so a
                // failure to schedule does not abort the registration steps below.
                mappingUpdater.scheduler.scheduleAtFixedRate(new MappingTask(mappingUpdater, 1), 60, 60, TimeUnit.SECONDS);
            } catch (Throwable e) {
            }

            // 3. 注册到TrafficRouter
            manager.rewriteTracker = mappingUpdater;
            // The UDP callback is only installed when the router already has a dnsResolver;
            // otherwise it keeps whatever callback it had.
            if (manager.dnsResolver != null && mappingUpdater != null) {
                manager.dnsResolver.udpCallback = new UdpCallback(3, manager, mappingUpdater);
            }

            manager.proxyRegistry = new ProxyRegistry(this, 0x0e);
        } catch (Exception e) {
        }
    }

    public void setmOnConnectChangeListener(ConnectChangeListener mOnConnectChangeListener) {
        this.mOnConnectChangeListener = mOnConnectChangeListener;
    }

    public void startVpn(ParcelFileDescriptor pfdSession) {
        // initUdpClient must have run with status 1 beforehand, because setVpn calls
        // client.registDataChannel and client is only assigned there.
        this.mParcelFileDescriptor = pfdSession;

        // 初始化路由系统
        try {
            // Legacy routing is built before the relays start, so it is in place before any tunnel
            // packet is read.
            initializeRouting(AppContextHolder.context); // 确保路由规则已加载
        } catch (Exception e) {
            // Route initialization failed
        }

        // 启动VPN接口读写
        setVpn();
    }


    public void stopVpn() {
        // Set first so that notifications and loss callbacks raised by the teardown below are
        // ignored.
        isStop.set(true);

        // 1. 停止UDP映射更新管理
        if (mappingUpdater != null) {
            // The stopped flag is set before shutdownNow interrupts the workers, and the mapping
            // tables are cleared so a later session starts empty; the field is nulled so a second
            // stopVpn skips this block.
            mappingUpdater.stopped = true;
            mappingUpdater.executor.shutdownNow();
            try {
                mappingUpdater.scheduler.shutdownNow();
            } catch (Exception ignored) {
            }
            mappingUpdater.mappings.clear();
            mappingUpdater.pendingUpdates.clear();
            mappingUpdater = null;
        }

        // 2. 清理路由规则
        try {
            // Resetting the flag makes the next startVpn rebuild the legacy routing for whatever
            // country is current then.
            routingInitialized = false; // 重置初始化标志

        } catch (Exception e) {
            // Route cleanup error
        }

        // 3. 登出
        if (status != 1) {
            setStatus(1);
            client.logout();
            isLogingSuccess = false;
        }

        // 4. 停止VPN读写线程
        try {
            if (vpnReadThread != null) {
                // The relay workers are interrupted before the descriptors are closed below.
                vpnReadThread.interrupt();
            }
        } catch (Exception e) {
            // VPN read thread stop error
        }

        try {
            if (vpnWriteThread != null) {
                vpnWriteThread.interrupt();
            }
        } catch (Exception e) {
            // VPN write thread stop error
        }

        // 5. 关闭VPN文件描述符
        closeDescriptor();

    }

    /**
     * Handle data received from UDP server
     */
    @Override
    public void handleInputData(byte[] bytes, int channelId) {
        // Besides formatting, this branch forwards channel-98 data to the virtual TCP manager and
        // queues everything else for the tunnel.
        String.format("📥 Inbound: %d bytes, channelId=%d",
            bytes != null ? bytes.length : 0, channelId);
        if (!isLogingSuccess) {
            return;
        }
        // Channel 98 carries virtual TCP traffic: the manager fills tcpBtp with packets for the
        // tunnel and udp with packets to return to the server on the same channel.
        if (channelId == 98) {
            ArrayList<byte[]> tcpBtp = new ArrayList<>();
            ArrayList<byte[]> udp = new ArrayList<>();
            mVirtualTcpConnectionMgrPtr.handleNetDataIn(bytes, tcpBtp, udp, false, isLogingSuccess, client.getSessionType());
            if (!tcpBtp.isEmpty()) {
                int droppedCount = 0;
                int fakeip_rewritten = 0;

                for (byte[] tcpBtp1 : tcpBtp) {
                    // Inbound FakeIP rewrite: rewrite fake IPs back to real IPs
                    try {
                        // matchesCidr is called on each packet before it is queued; packets for
                        // which it returns true are counted in fakeip_rewritten.
                        if (trafficRoutingManager != null && trafficRoutingManager.matchesCidr(tcpBtp1)) {
                            fakeip_rewritten++;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    // A full deque drops the packet instead of blocking, and the drop is counted.
                    if (!vpnOutDataQueue.offerLast(tcpBtp1)) {
                        droppedCount++;
                    }
                }

                if (droppedCount > 0) {
                    String.format("❌ TcpBtp queue FULL! Dropped %d/%d packets", droppedCount, tcpBtp.size());
                }

                if (fakeip_rewritten > 0) {
                    String.format("✅ Inbound rewritten: %d/%d packets", fakeip_rewritten, tcpBtp.size());
                }
            }

            if (!udp.isEmpty()) {
                for (byte[] packet : udp) {
                    try {
                        client.sendChannelNetPacket(98, packet);
                    } catch (Throwable e) {
                        // UDP processing error
                    }
                }
            }
        } else {
            // Other channels are only queued while the tunnel output channel is open, so nothing
            // accumulates after closeDescriptor has cleared vpnOutput.
            if (vpnOutput != null) {
                // Inbound FakeIP rewrite: rewrite fake IPs back to real IPs
                try {
                    if (trafficRoutingManager != null) {
                        trafficRoutingManager.matchesCidr(bytes);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // 直接入队VPN输出
                vpnOutDataQueue.offerLast(bytes);
            }
        }
    }

    // ========== DataChannel Implementation ==========


    private void setVpn() {
        // Both channels wrap the same tunnel descriptor, one for reading packets from the device
        // and one for writing them back.
        vpnInput = (new FileInputStream(mParcelFileDescriptor.getFileDescriptor())).getChannel();
        vpnOutput = (new FileOutputStream(mParcelFileDescriptor.getFileDescriptor())).getChannel();

        // The two TunnelRelay workers differ only in their mode argument, 0 for the reader field
        // and 1 for the writer field.
        vpnReadThread = new TunnelRelay(this, 0);
        vpnWriteThread = new TunnelRelay(this, 1);

        vpnReadThread.start();
        vpnWriteThread.start();
        // Registration comes after both workers are started, so data the client delivers through
        // this channel has running relays to serve it.
        client.registDataChannel(this);
    }


    @Override
    public int getChannelId() {
        return CHANNELID;
    }

    /**
     * This class keeps no separate DNS or bypass descriptor, so -1 is passed to onConnected for
     * both.
     */
    public int getDnsFd() {
        return -1;
    }

    /**
     * -1 when no client exists yet, that is before the first fresh login in initUdpClient.
     */
    public int getFd() {
        return (client == null) ? -1 : client.getFd();
    }

    public int getByPassFd() {
        return -1;
    }

    /**
     * With no client there is nothing to check, and the result is true.
     */
    public boolean checkIp() {
        return client == null ? true : client.checkIp();
    }

    public int getStatus() {
        return status;
    }

    public void writeTunDevice(byte[] bytes) {
        // Same non-blocking rule as handleInputData: null packets are ignored and a full deque
        // drops the packet.
        if (vpnOutput != null && bytes != null) {

                vpnOutDataQueue.offerLast(bytes);
        }
    }

    // ==================== Internal Core Methods ====================





    private void updateUDPChecksum(byte[] buffer, int ipHeaderLength, int transportStartPos, int payloadLength) {
        // For a 20-byte IPv4 header and transportStartPos 0, udpStart is 20 and the buffer must
        // hold at least 28 bytes for the UDP header.
        int udpStart = ipHeaderLength + transportStartPos;

        // Boundary check
        if (buffer == null || buffer.length < udpStart + 8) {
            return;
        }

        // Read actual UDP length from header
        int udpLength = ((buffer[udpStart + 4] & 0xFF) << 8) | (buffer[udpStart + 5] & 0xFF);
        // The length field includes the 8-byte header, so anything below 8 cannot be a UDP
        // datagram and the buffer is left unchanged.
        if (udpLength < 8) return; // Invalid UDP length

        // Verify we have the full UDP packet
        if (udpStart + udpLength > buffer.length) return; // Truncated UDP packet

        // Zero out checksum field (position 6-7 in UDP header)
        buffer[udpStart + 6] = 0;
        buffer[udpStart + 7] = 0;

        // Calculate UDP checksum using pseudo-header + UDP header + payload
        long sum = 0;

        // Source IP (bytes 12-15 in IP header)
        sum += readShort(buffer, ipHeaderLength + 12);
        sum += readShort(buffer, ipHeaderLength + 14);

        // Dest IP (bytes 16-19 in IP header)
        sum += readShort(buffer, ipHeaderLength + 16);
        sum += readShort(buffer, ipHeaderLength + 18);

        // Protocol (17 = UDP) + UDP Length
        sum += 17;
        // The pseudo-header adds the protocol number 17 and the UDP length once more on top of the
        // length field summed in the header itself.
        sum += (udpLength & 0xFFFF);

        // UDP header + payload
        int i = 0;
        while (i + 1 < udpLength) {
            sum += readShort(buffer, udpStart + i);
            i += 2;
        }

        // Handle odd length
        if (i < udpLength) {
            sum += (buffer[udpStart + i] & 0xFF) << 8;
        }

        // Fold 32-bit sum to 16 bits
        while (sum >> 16 != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }

        int checksum = (int) ~sum & 0xFFFF;
        // UDP checksum of 0 means no checksum (valid for IPv4)
        // But if calculated as 0, use 0xFFFF per RFC 768
        if (checksum == 0) checksum = 0xFFFF;

        buffer[udpStart + 6] = (byte) (checksum >> 8);
        buffer[udpStart + 7] = (byte) (checksum);
    }

    /**
     * Extract TCP payload from IP packet buffer
     * @param bytes Full IP packet bytes
     * @return TCP payload bytes, or null if no payload
     */
    private byte[] extractTcpPayload(byte[] bytes) {
        // 40 bytes is the smallest IPv4 packet with a 20-byte IP header and a 20-byte TCP header;
        // an index past the end from a bad header length is caught below and yields null.
        if (bytes == null || bytes.length < 40) return null;

        try {
            // The low nibble of the first byte is the header length in 32-bit words, so 0x45 gives
            // 5 * 4 = 20 bytes.
            int ipHeaderLength = (bytes[0] & 0x0F) * 4;
            if (bytes.length < ipHeaderLength + 20) return null;

            // TCP Header Length (4 bits, top of byte 12 in TCP header)
            int tcpHeaderOffset = ipHeaderLength;
            // The TCP data offset is the high nibble of header byte 12, also in 32-bit words: 0x50
            // gives 20 bytes, 0x80 gives 32 bytes with options.
            int tcpHeaderLength = ((bytes[tcpHeaderOffset + 12] & 0xF0) >> 4) * 4;

            int payloadOffset = tcpHeaderOffset + tcpHeaderLength;
            // A packet that ends exactly at the end of the TCP header has no payload and returns
            // null rather than an empty array.
            if (payloadOffset >= bytes.length) return null;

            int payloadLength = bytes.length - payloadOffset;
            byte[] payload = new byte[payloadLength];
            System.arraycopy(bytes, payloadOffset, payload, 0, payloadLength);
            return payloadLength > 0 ? payload : null;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Extract UDP payload from IP packet buffer
     * @param bytes Full IP packet bytes
     * @return UDP payload bytes, or null if no payload
     */
    private byte[] extractUdpPayload(byte[] bytes) {
        try {
            // 28 bytes is a 20-byte IPv4 header plus the 8-byte UDP header.
            if (bytes == null || bytes.length < 28) return null;

            int ipHeaderLength = (bytes[0] & 0x0F) * 4;
            int udpHeaderLength = ipHeaderLength + 8;
            // The payload runs from the end of the UDP header to the end of the array; the UDP
            // length field is not consulted, and a header with no payload returns null.
            if (bytes.length <= udpHeaderLength) return null;

            int payloadLength = bytes.length - udpHeaderLength;
            byte[] payload = new byte[payloadLength];
            System.arraycopy(bytes, udpHeaderLength, payload, 0, payloadLength);
            return payload;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Get destination port from IP packet
     * @param bytes Full IP packet bytes
     * @return Destination port, or -1 if invalid
     */
    private int getDstPort(byte[] bytes) {
        // 24 bytes is a 20-byte IPv4 header plus the two port fields; TCP and UDP both keep the
        // destination port at bytes 2 and 3 after the IP header.
        if (bytes == null || bytes.length < 24) return -1;
        try {
            int ipHeaderLength = (bytes[0] & 0x0F) * 4;
            if (bytes.length < ipHeaderLength + 4) return -1;
            // Destination port is at offset ipHeaderLength + 2 to ipHeaderLength + 3
            return ((bytes[ipHeaderLength + 2] & 0xFF) << 8) | (bytes[ipHeaderLength + 3] & 0xFF);
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Read 16-bit value from byte array at given offset
     */
    private static int readShort(byte[] buffer, int offset) {
        // Big-endian 16-bit read, with masking so negative Java bytes do not sign-extend: bytes
        // 0xC0 and 0xA8 give 0xC0A8.
        return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
    }



    /**
     * Update country and reinitialize routing if needed
     * Called on login success with the IP country
     * Lock after first non-empty value to prevent loops
     */
    private void updateUserCountryAndReinitRouting(String country) {
        // Store IP country
        if (country != null && !country.isEmpty()) {
            // ipCountry follows every non-empty login country, even after the lock, so onConnected
            // reports the latest one.
            ipCountry = country.toUpperCase();
        } else {
            return;
        }

        // Lock after first non-empty value (prevent loops and invalid values)
        if (userCountryLocked) {
            // Already locked - if different, log warning
            if (!country.equals(userRealCountry)) {

            }
            // Locked countries are never replaced, so repeated logins cannot keep rebuilding
            // routing.
            return;
        }

        // First time - check if userRealCountry is already set
        if (userRealCountry != null && !userRealCountry.isEmpty()) {
            // userRealCountry already set - just return, no need to recompute
            return;
        }

        // The first non-empty country both becomes the routing country and locks, so later calls
        // stop at the lock check above.
        userRealCountry = country.toUpperCase();
        userCountryLocked = true;

        // Reinit routing ONLY if already initialized
        if (routingInitialized) {
            try {

                routingInitialized = false; // Reset for reinit
                initializeRouting(AppContextHolder.context);

            } catch (Exception e) {

                // Don't set routingInitialized=true on failure
            }
        }
    }

    private void closeDescriptor() {
        // Each close sits in its own try, so a failure on one channel does not keep the others
        // from being closed.
        try {
            if (vpnInput != null) {
                vpnInput.close();
            }
            vpnInput = null;
        } catch (Exception e) {
            // VPN input close error
        }

        try {
            if (vpnOutput != null) {
                vpnOutput.close();
            }
            vpnOutput = null;
        } catch (Exception e) {
            // VPN output close error
        }

        try {
            if (mParcelFileDescriptor != null) {
                mParcelFileDescriptor.close();
            }
            mParcelFileDescriptor = null;
        } catch (Exception e) {
            // Parcel file descriptor close error
        }


    }

    private void setStatus(int status) {
        this.status = status;
        // The listener is called on whichever thread changes the status, for example the
        // work-handler thread that runs loginSucceeded.
        if (mOnConnectChangeListener != null) {
            mOnConnectChangeListener.onStatusChanged(status);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_STATUS");
        intent.putExtra("KEY_STATUS", status);

        AppUtils.sendBroadcast(intent);
    }

    /**
     * Process packet through tun2socks optimization layer
     * tun2socks 已禁用，始终返回 false
     */
    private boolean processTun2SocksPacket(byte[] buffer) {
        return false;
    }

    /**
     * Print TCP/UDP packet info for debugging
     * @param buffer IP packet bytes
     * @param type "TCP" or "UDP" label
     */
    private void printProto(byte[] buffer, String type) {
        // ParsedPacket reads from the buffer's position, so the position is reset to 0 after the
        // packet is copied in.
        ByteBuffer packetSrc = ByteBuffer.allocate(8192);
        packetSrc.position(0);
        packetSrc.put(buffer);
        packetSrc.position(0);
       ParsedPacket parsedPacket = null;
        try {
            parsedPacket = new ParsedPacket(packetSrc);
              IpHeader ipHdr = parsedPacket.ipHeader;
            if(parsedPacket.tcp) {
                InetAddress srcAddress = ipHdr.srcAddress;
                InetAddress dstAddress = ipHdr.dstAddress;
                Padding tcpHdr = parsedPacket.tcpHeader;
                int srcPort = tcpHdr.srcPort;
                int dstPort = tcpHdr.dstPort;
                // TCP keys combine source address, source port and destination port, while UDP
                // keys below use only source address and port; both values are destination address
                // and port.
                String key = srcAddress.getHostAddress()+":"+srcPort+":"+dstPort;
                String value = dstAddress.getHostAddress()+":"+dstPort;
            } else if(parsedPacket.udp){
                InetAddress srcAddress = ipHdr.srcAddress;
                UdpHeader udpHdr = parsedPacket.udpHeader;
                InetAddress dstAddress = ipHdr.dstAddress;
                int srcPort = udpHdr.srcPort;
                int dstPort = udpHdr.dstPort;
                String key = srcAddress.getHostAddress()+":"+srcPort;
                String value = dstAddress.getHostAddress()+":"+dstPort;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Build a DNS response packet for the TUN device
     * Returns null if packet building fails
     * Format: [IP Header][UDP Header][DNS Response]
     */

    private byte[] buildDnsResponsePacket(byte[] requestPacket, byte[] dnsResponse) {
        if (requestPacket == null || dnsResponse == null) {

            return null;
        }

        try {
            // For a 20-byte request header and a 100-byte DNS answer, totalLen is 20 + 8 + 100 =
            // 128 and the UDP length is 108.
            int ipHeaderLen = (requestPacket[0] & 0x0F) * 4;

            int totalLen = ipHeaderLen + 8 + dnsResponse.length; // IP + UDP + DNS

            byte[] response = new byte[totalLen];

            // Build IP header (reverse src/dst)
            System.arraycopy(requestPacket, 0, response, 0, ipHeaderLen);
            // Swap IPs
            for (int i = 0; i < 4; i++) {
                response[12 + i] = requestPacket[16 + i]; // src = old dst
                response[16 + i] = requestPacket[12 + i]; // dst = old src
            }
            // Update total length
            response[2] = (byte) ((totalLen >> 8) & 0xFF);
            response[3] = (byte) (totalLen & 0xFF);
            // Zero checksum
            response[10] = 0;
            response[11] = 0;
            // Recalculate IP checksum
            int checksum = calculateIPv4Checksum(response, 0, ipHeaderLen);
            response[10] = (byte) ((checksum >> 8) & 0xFF);
            response[11] = (byte) (checksum & 0xFF);

            // Build UDP header (reverse src/dst ports)
            // Copy source port from request dest port
            response[ipHeaderLen] = requestPacket[ipHeaderLen + 2];
            response[ipHeaderLen + 1] = requestPacket[ipHeaderLen + 3];
            // Set dest port from request src port
            response[ipHeaderLen + 2] = requestPacket[ipHeaderLen];
            response[ipHeaderLen + 3] = requestPacket[ipHeaderLen + 1];
            // UDP length
            int udpLen = 8 + dnsResponse.length;
            response[ipHeaderLen + 4] = (byte) ((udpLen >> 8) & 0xFF);
            response[ipHeaderLen + 5] = (byte) (udpLen & 0xFF);
            AppUtils.fillChecksum(response, ipHeaderLen);

            // Copy DNS response
            System.arraycopy(dnsResponse, 0, response, ipHeaderLen + 8, dnsResponse.length);
            return response;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calculate IPv4 header checksum
     */
    private int calculateIPv4Checksum(byte[] buffer, int offset, int length) {
        long sum = 0;
        // One's-complement sum of 16-bit words; a 20-byte header is summed as 10 words.
        for (int i = offset; i < offset + length - 1; i += 2) {
            sum += ((buffer[i] & 0xFF) << 8) | (buffer[i + 1] & 0xFF);
        }
        // An odd length adds its last byte as the high half of a final word.
        if (length % 2 != 0) {
            sum += (buffer[offset + length - 1] & 0xFF) << 8;
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        // The result is the inverted folded sum; summing a header that carries it in its checksum
        // field gives 0xFFFF.
        return (int) ((~sum) & 0xFFFF);
    }

    private void clearCheckData(){
        // Zero for startCheckTime marks the window as not started, so checkTcpSendData sets it on
        // its next call.
        startCheckTime  =  0;
        tcpPacket.set(0);
    }


    private void checkTcpSendData(){
        if (isStop.get()) return;
        // The window start is taken on the first call after a reset, while the counter is still
        // below 10 and no start time is set.
        if (tcpPacket.get() < 10 && startCheckTime == 0){
            startCheckTime = ServerTimeHelper.getInstance().now();
        }
        tcpPacket.incrementAndGet();

        // Both limits must be exceeded: 6000 calls within 3000 time units of
        // ServerTimeHelper.now() do not trigger until more than 10000 units have passed since the
        // start, and the counter is only reset by clearCheckData.
        if ((ServerTimeHelper.getInstance().now() - startCheckTime) > TcpPacketTimeLimit && tcpPacket.get() > TcpPacketLimit) {
            AppUtils.sendBroadcast(new Intent("VPNERROR_TCP"));
            // Setting isStop makes later calls return at the top and makes onNotify and
            // onLossConnect ignore events until initUdpClient clears it.
            isStop.set(true);
        }
    }

    /**
     * Login success, posted by onLoginSuccess as a LoginSuccessTask: routing follows the reported
     * country, the proxy is connected and takes inbound data from now on.
     */
    private void loginSucceeded(String country) {
        // The country is updated before the status changes, so onConnected below already sees the
        // new ipCountry.
        updateUserCountryAndReinitRouting(country);
        setStatus(3);
        if (mOnConnectChangeListener != null) {
            mOnConnectChangeListener.onConnected(ipCountry, getFd(), getByPassFd(), getDnsFd());
        }
        // Set after the listener returns, so inbound data is still dropped by handleInputData
        // while onConnected runs.
        isLogingSuccess = true;
        // startTime is zeroed after reporting, so one duration is logged per initUdpClient.
        if (startTime != 0) {
            HashMap<String, String> content = new HashMap<>();
            content.put("duration", "" + Math.abs(ServerTimeHelper.getInstance().now() - startTime));
            LogTrackService.logTrack("VPNConnectSuccess", content);
            startTime = 0;
        }
    }

    /** initUdpClient while connected posts a ConnectTask, which re-delivers onConnected. */
    private void deliverConnected() {
        // The status is checked again when the posted task runs, since a failure or stop may have
        // happened in between.
        if (status == 3 && mOnConnectChangeListener != null) {
            mOnConnectChangeListener.onConnected(ipCountry, getFd(), getByPassFd(), getDnsFd());
        }
    }

    // ======== Accessors for TunnelRelay, LoginSuccessTask and ConnectTask (package app.core) ========

    public static FileChannel getVpnInput(VpnProxy proxy) {
        // The accessors return the live fields, so callers see null for the channels and
        // descriptor once closeDescriptor has cleared them, and share the same deque and buffers
        // as this object.
        return proxy.vpnInput;
    }

    public static FileChannel getVpnOutput(VpnProxy proxy) {
        return proxy.vpnOutput;
    }

    public static ParcelFileDescriptor getParcelFileDescriptor(VpnProxy proxy) {
        return proxy.mParcelFileDescriptor;
    }

    public static BlockingDeque<byte[]> getVpnOutDataQueue(VpnProxy proxy) {
        return proxy.vpnOutDataQueue;
    }

    public static ByteBuffer getTcpCheckBuffer(VpnProxy proxy) {
        return proxy.tcpCheckBuffer;
    }

    public static UdpAccessClient getClient(VpnProxy proxy) {
        return proxy.client;
    }

    public static boolean isUserTcpSimMode(VpnProxy proxy) {
        return proxy.bUserTcpSimMode;
    }

    public static VirtualTcpConnectionMgrPtr getVirtualTcpConnectionMgrPtr(VpnProxy proxy) {
        return proxy.mVirtualTcpConnectionMgrPtr;
    }

    public static TrafficRouter getTrafficRoutingManager(VpnProxy proxy) {
        return proxy.trafficRoutingManager;
    }

    /**
     * Lets the relay workers feed the TCP overload check, which may broadcast VPNERROR_TCP and set
     * isStop.
     */
    public static void runCheckTcpSendData(VpnProxy proxy) {
        proxy.checkTcpSendData();
    }

    public static void runClearCheckData(VpnProxy proxy) {
        proxy.clearCheckData();
    }

    public static int runGetDstPort(VpnProxy proxy, byte[] bytes) {
        return proxy.getDstPort(bytes);
    }

    public static byte[] runExtractUdpPayload(VpnProxy proxy, byte[] bytes) {
        return proxy.extractUdpPayload(bytes);
    }

    public static byte[] runExtractTcpPayload(VpnProxy proxy, byte[] bytes) {
        return proxy.extractTcpPayload(bytes);
    }

    public static byte[] invokeBuildDnsResponse(VpnProxy proxy, byte[] requestPacket, byte[] dnsResponse) {
        return proxy.buildDnsResponsePacket(requestPacket, dnsResponse);
    }

    public static void runLoginSucceeded(VpnProxy proxy, String country) {
        proxy.loginSucceeded(country);
    }

    public static void runDeliverConnected(VpnProxy proxy) {
        proxy.deliverConnected();
    }
}
