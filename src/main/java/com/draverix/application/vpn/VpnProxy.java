/*
 * Bridges an Android tun descriptor to a UDP access client: after login succeeds, packets read
 * from the tun go out on client channels and packets arriving from the client are queued to be
 * written back to the tun. initUdpClient must run first to create the client and start login;
 * startVpn then opens channels on the descriptor and starts a reader and a writer thread that
 * share vpnOutDataQueue; stopVpn interrupts both and closes the descriptors. Each status change
 * (1, 2, 3) goes to the listener and out as a local broadcast, and a TCP counter shared by both
 * threads raises an error when outbound TCP goes unanswered.
 */
package com.draverix.application.vpn;

import analytics.HandlerPool;

import android.content.Intent;
import android.os.ParcelFileDescriptor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.AccessClientCallback;

import user.LoggedInUser;
import user.UserSession;

import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.DataChannel;
import com.draverix.netbase.impl.jniutil.VirtualTcpConnectionMgrPtr;
import com.draverix.proto.app.errorcode.proto.EErrorXNetcode;

import core.AppInitializer;
import core.PreferenceStore;
import core.TimeProvider;

import log.Logger;

import broadcast.LocalBroadcaster;

import config.AppConfig;

import packets.Packet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class VpnProxy implements AccessClientCallback, DataChannel {

    static final String TAG = "VpnProxy";

    public interface ConnectChangeListener {
        void onStatusChanged(int status);

        /**
         * Every call in this class passes the stored ipCountry as xIp, and -1 for byPassFd and
         * dnsfd because getByPassFd and getDnsFd always return -1.
         */
        void onConnected(String xIp, int fd, int byPassFd, int dnsfd);
    }

    // 1 not started, 2 connecting, 3 connected
    private int status = 1;

    /**
     * Set by stopVpn and by the TCP check, and cleared by initUdpClient; while set, onLossConnect
     * does not restart, onNotify ignores notifications and checkTcpSendData returns at once.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);

    private VpnThread vpnReadThread, vpnWriteThread;
    private static final int CHANNELID = 1;

    UdpAccessClient client;
    FileChannel vpnInput, vpnOutput;
    /**
     * Loaded from the "tcpspeed" preference at each new login; when true the reader sends TCP
     * through the virtual TCP manager on channel 98 instead of raw on channel 65.
     */
    boolean bUserTcpSimMode = false;
    ParcelFileDescriptor mParcelFileDescriptor;

    private boolean supportLocalRoute = true;
    private String ipCountry;
    private ConnectChangeListener mOnConnectChangeListener;
    /**
     * Counts TCP packets read from the tun since the writer last wrote a TCP packet back; together
     * with startCheckTime it forms the window tested by checkTcpSendData.
     */
    private AtomicInteger tcpPacket = new AtomicInteger(0);
    private volatile long startCheckTime;
    private static final int TcpPacketLimit = 5000;
    private static final int TcpPacketTimeLimit = 10 * 1000;

    /**
     * Used only by the writer thread to parse each outgoing packet, so its 8192-byte size caps how
     * much of a packet is parsed.
     */
    ByteBuffer tcpCheckBuffer = ByteBuffer.allocate(8192);

    /**
     * Called by the reader for every TCP packet. Example: after clearCheckData the first packet
     * starts the window; if 5001 TCP packets are read with none written back and the last arrives
     * 10.5 s after the first, both limits are exceeded and VPNERROR_TCP is broadcast.
     */
    final void checkTcpSendData() {
        if (isStop.get()) {
            return;
        }
        // The window opens on the first TCP packet after a reset, because clearCheckData zeroes
        // both the counter and the start time.
        if (tcpPacket.get() < 10 && startCheckTime == 0) {
            startCheckTime = TimeProvider.getInstance().currentTimeMillis();
        }
        tcpPacket.incrementAndGet();
        if (TimeProvider.getInstance().currentTimeMillis() - startCheckTime > TcpPacketTimeLimit && tcpPacket.get() > TcpPacketLimit) {
            // too many TCP packets sent without a reply: report the error and stop
            LocalBroadcaster.sendIntent(new Intent("VPNERROR_TCP"));
            // Setting isStop makes every later call return early and makes a following connection
            // loss look user-stopped, so no RESTART_VPN is sent.
            isStop.set(true);
            return;
        }
    }

    private long startTime;

    private LoggedInUser user = UserSession.getInstance().getCurrentUser();

    VirtualTcpConnectionMgrPtr mVirtualTcpConnectionMgrPtr = new VirtualTcpConnectionMgrPtr();

    /**
     * interrupt also sets stopRequested, which both thread loops test on each pass, so a thread
     * that catches the interruption still exits at its next check.
     */
    class VpnThread extends Thread {
        public boolean stopRequested = false;

        @Override
        public void interrupt() {
            stopRequested = true;
            super.interrupt();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Unbounded queue of packets waiting to be written to the tun. add() appends at the tail while
     * take() removes from the head, so packets are written in arrival order.
     */
    BlockingDeque<byte[]> vpnOutDataQueue = new LinkedBlockingDeque<>();

    /**
     * Called by the writer whenever a TCP packet is written back, so only TCP traffic with no
     * replies at all can reach the limits.
     */
    final void clearCheckData() {
        startCheckTime = 0;
        tcpPacket.set(0);
    }

    /**
     * Each close has its own try so a failure on one channel still closes the rest; the fields are
     * nulled because the writer and handleInputData test vpnOutput for null before writing.
     */
    private void closeDescriptor() {

        try {
            if (vpnInput != null) {
                vpnInput.close();
            }
            vpnInput = null;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        try {
            if (vpnOutput != null) {
                vpnOutput.close();
            }
            vpnOutput = null;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        try {
            if (mParcelFileDescriptor != null) {
                mParcelFileDescriptor.close();
            }
            mParcelFileDescriptor = null;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Parses the packet and logs its addresses; for UDP the destination string also appends the
     * source port after the destination port.
     */
    private void printProto(byte[] buffer, String tag) {
        final ByteBuffer rcvBuffer = ByteBuffer.allocate(8192);
        rcvBuffer.position(0);
        rcvBuffer.put(buffer);
        rcvBuffer.position(0);
        try {

            Packet packet = new Packet(rcvBuffer);
            String desc;
            if (packet.isUdp()) {

                int ipAndPort = packet.udpHeader.destinationPort;
                int sIpAndPort = packet.udpHeader.sourcePort;
                String dIp = packet.ipHeader.destinationAddress.getHostAddress();
                String realSIp = packet.ipHeader.sourceAddress.getHostAddress();

                String dipAndPort = dIp + ":" + ipAndPort + ":" + sIpAndPort;
                String sipAndPort = realSIp + ":" + sIpAndPort;
                desc = "isUDP ipAndPort = " + dipAndPort + " sourceip = " + sipAndPort;
            } else if (packet.isTcp()) {
                int ipAndPort = packet.tcpHeader.destinationPort;
                int sIpAndPort = packet.tcpHeader.sourcePort;
                String dIp = packet.ipHeader.destinationAddress.getHostAddress();
                String realSIp = packet.ipHeader.sourceAddress.getHostAddress();

                String dipAndPort = dIp + ":" + ipAndPort;
                String sipAndPort = realSIp + ":" + sIpAndPort;
                desc = "isTCP ipAndPort = " + dipAndPort + " sourceip = " + sipAndPort;
            } else {
                desc = "other";
            }
            Logger.info(tag, desc);
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    /**
     * The listener is called on the caller's thread before the ACTION_STATUS broadcast carrying
     * the new value under KEY_STATUS.
     */
    private void setStatus(int status) {
        this.status = status;
        if (mOnConnectChangeListener != null) {
            mOnConnectChangeListener.onStatusChanged(status);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_STATUS");
        intent.putExtra("KEY_STATUS", status);
        LocalBroadcastManager.getInstance(AppInitializer.getContext()).sendBroadcast(intent);
    }


    /**
     * Returns -1 until initUdpClient has created the client.
     */
    public int getFd() {
        if (client == null) {
            return -1;
        }
        return client.getFd();
    }

    public int getByPassFd() {
        return -1;
    }

    public int getDnsFd() {
        return -1;
    }

    /**
     * Reports true when no client exists yet, and otherwise defers to the client.
     */
    public boolean checkIp() {
        if (client == null) {
            return true;
        }
        return client.checkIp();
    }

    /**
     * Needs mParcelFileDescriptor set by startVpn and client set by initUdpClient; both channels
     * wrap the same descriptor, and the data channel is registered only after both threads are
     * running.
     */
    private void setVpn() {
        Logger.info(TAG, "setVpn");
        vpnInput = new FileInputStream(mParcelFileDescriptor.getFileDescriptor()).getChannel();
        vpnOutput = new FileOutputStream(mParcelFileDescriptor.getFileDescriptor()).getChannel();

        vpnReadThread = new VpnReadThread(this);
        vpnWriteThread = new VpnWriteThread(this);
        vpnReadThread.start();
        vpnWriteThread.start();
        client.registDataChannel(this);
    }

    /**
     * Only status 1 starts a new login; at status 3 the listener is told again about the existing
     * connection, and at status 2 only the TCP counters and stop flag are reset.
     */
    public void initUdpClient() {
        clearCheckData();
        isStop.set(false);
        if (status == 1) {
            startTime = TimeProvider.getInstance().currentTimeMillis();
            isLogingSuccess = false;
            bUserTcpSimMode = PreferenceStore.getInstance().getBoolean("tcpspeed", false);
            vpnOutDataQueue.clear();
            client = UdpAccessClient.getInstance();
            // 60 * 60 * 24 * 1000 = 86,400,000 ms, a 24-hour health check period.
            client.changeHealthCheckPeriod(60 * 60 * 24 * 1000);
            client.initWithInfo(this, AppConfig.clientInfo, "", user.getUid(), user.getToken());
            // Status 2 is published before asyncStartLogin so the login callbacks, which set 1 or
            // 3, come after it.
            setStatus(2);
            client.asyncStartLogin();
            mVirtualTcpConnectionMgrPtr.init();
        } else if (status == 3) {
            AppInitializer.post(new Runnable() {
                @Override
                public void run() {
                    // Status is checked again inside the posted task because it may change before
                    // the task runs.
                    if (status == 3 && mOnConnectChangeListener != null) {
                        mOnConnectChangeListener.onConnected(ipCountry, getFd(), getByPassFd(), getDnsFd());
                    }
                }
            });
        }
    }

    /**
     * Gates handleInputData: data from the client is dropped until onLoginSuccess's posted task
     * sets this after notifying the listener.
     */
    private boolean isLogingSuccess;

    public void startVpn(final ParcelFileDescriptor parcelFileDescriptor) {
        this.mParcelFileDescriptor = parcelFileDescriptor;
        setVpn();
    }

    /**
     * logout runs only when status is not 1, which is reached after initUdpClient has set client,
     * so client is non-null there.
     */
    public void stopVpn() {
        isStop.set(true);
        if (status != 1) {
            setStatus(1);
            client.logout();
            isLogingSuccess = false;
        }
        try {
            if (vpnReadThread != null) {
                vpnReadThread.interrupt();
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        try {
            if (vpnWriteThread != null) {
                vpnWriteThread.interrupt();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // Descriptors are closed after both interrupts so the reader's blocked read and the
        // writer's writes fail and end rather than using closed fields later.
        closeDescriptor();
    }

    /**
     * stopVpn sets isStop before RESTART_VPN is sent, so a repeated loss callback during that
     * restart is only logged.
     */
    @Override
    public void onLossConnect(int channelId) {
        if (isStop.get()) {
            Logger.info(TAG, "Connect loss, user stoped.");
        } else {
            Logger.info(TAG, "Connect Loss, try reconnect.");
            stopVpn();
            LocalBroadcaster.sendAction("RESTART_VPN");
            analytics.Analytics.logEvent("LossConnect");

        }
    }

    @Override
    public int getChannelId() {
        return CHANNELID;
    }

    /**
     * Channel 98 data goes through the virtual TCP manager: packets in result are queued for the
     * tun and packets in datas are sent back to the network on channel 98. Data on any other
     * channel is queued unchanged, but only while vpnOutput is open.
     */
    @Override
    public void handleInputData(byte[] buffer, int iChannelId) {
        if (!isLogingSuccess) {
            return;
        }
        if (iChannelId == 98) {
            List<byte[]> datas;
            List<byte[]> result = new ArrayList<byte[]>();
            datas = new ArrayList<>();
            mVirtualTcpConnectionMgrPtr.handleNetDataIn(buffer, result, datas, false, isLogingSuccess, client.getSessionType());
            if (!result.isEmpty()) {
                for (byte[] d : result) {
                    vpnOutDataQueue.add(d);
                }
            }
            if (!datas.isEmpty()) {
                for (byte[] d : datas) {
                    try {
                        client.sendChannelNetPacket(98, d);
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                }
            }

        } else if (vpnOutput != null) {
            vpnOutDataQueue.add(buffer);
        }
    }

    @Override
    public void onNotify(int iChannelId, int iNtftype, String sNotify, String sData, byte[] Reserved) {
        Logger.info(TAG, "ntfType = " + iNtftype + "is user stop:" + isStop.get());
        if (isStop.get()) {
            return;
        }

        // type 1 is handled as a lost connection
        if (iNtftype == 1) {
            onLossConnect(0);
        } else {
            // Every other notification type goes to the three-argument overload, which does
            // nothing here.
            onNotify(iChannelId, sData, Reserved);
        }
    }

    public void onNotify(int channelId, String msg, byte[] data) {

    }

    @Override
    public void onLogining(int iChannelId) {
        setStatus(2);
    }

    @Override
    public void onLoginSuccess(int i, final String ip, final String ipCountry, byte[] resData) {
        Logger.debug(TAG, "ip = " + ip + " ipCountry = " + ipCountry);
        this.ipCountry = ipCountry;
        HandlerPool.getInstance().getHandler("VpnProxy").post(new Runnable() {
            @Override
            public void run() {
                setStatus(3);
                if (mOnConnectChangeListener != null) {
                    mOnConnectChangeListener.onConnected(VpnProxy.this.ipCountry, getFd(), getByPassFd(), getDnsFd());
                }
                isLogingSuccess = true;
                if (startTime != 0) {
                    Map<String, String> map = new HashMap<>();
                    // startTime comes from initUdpClient and is zeroed after logging, so each
                    // attempt reports one duration; for example a start at 1000 ms and success at
                    // 3500 ms logs "2500".
                    map.put("duration", "" + Math.abs(TimeProvider.getInstance().currentTimeMillis() - startTime));
                    analytics.Analytics.logEventWithParams("VPNConnectSuccess", map);
                    startTime = 0;
                }
            }
        });

    }

    /**
     * Any failure returns status to 1 and blocks incoming data; the invalid-token,
     * traffic-exceeded and 202 codes each send their own broadcast, and the 202 one carries the
     * code as ret_code.
     */
    @Override
    public void onLogingFail(int channelId, int errorCode, byte[] data) {
        setStatus(1);
        isLogingSuccess = false;
        if (errorCode == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
            Intent intent = new Intent("action_on_kick_out");
            LocalBroadcaster.sendIntent(intent);
        } else if (errorCode == EErrorXNetcode.LOGIN_TRAFFIC_EXCEED.getValue()) {
            Intent intent = new Intent("ACTION_EXPTRED");
            LocalBroadcaster.sendIntent(intent);
        } else if (errorCode == 202) {
            Intent intent = new Intent("ACTION_LOGIN");
            intent.putExtra("ret_code", errorCode);
            LocalBroadcaster.sendIntent(intent);
        }
        if (startTime != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("duration", "" + Math.abs(TimeProvider.getInstance().currentTimeMillis() - startTime));
            analytics.Analytics.logEventWithParams("VPNConnectFail", map);
            startTime = 0;
        }

    }

    public void setmOnConnectChangeListener(ConnectChangeListener mOnConnectChangeListener) {
        this.mOnConnectChangeListener = mOnConnectChangeListener;
    }
}
