/*
 * Pings one UDP endpoint through native code and turns the result into a cost score for comparing
 * endpoints. syncPing starts the native ping, then waits in waitPingResult. It unpacks the status
 * and metrics with PackData and hands them to onPingCallback, which stores them and sets the
 * finished flag. Until that flag is set, getCostTime reports Integer.MAX_VALUE, so an unfinished
 * or failed ping ranks last.
 */
package com.draverix.netbase.impl.jniutil;

import com.draverix.android.util.PackData;

import java.util.Locale;

import app.core.AppUtils;
import app.core.AsyncPingTask;

public class UdpPingConnection {
    private int costTime;
    private String ip;
    private int port;
    private int rto;
    private int lostRatio;
    private int wanIp;
    private boolean bPingFinished;
    public static final String TAG;
    /**
     * Passed as the hint type to the native ping; it defaults to 101 and can be changed with
     * setChannelId before pinging.
     */
    public int channelId = 101;

    /**
     * -1 means no native ping has started; stopPing checks this before calling native code.
     */
    public long mNativePtr = -1;

    public UdpPingConnection(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    static {
        SoLoader.getInstance();
        TAG = UdpPingConnection.class.getSimpleName();
    }

    public static native long asyncStartPingNative(int nhintType, String ip, int port, int nPingCount, int nPingInterval);

    public static native byte[] waitPingResult(long nativePtr);

    private static native void release(long nativePtr);
    private static native void stopPing(long nativePtr);

    public void release() {
        release(mNativePtr);
    }

    public void stopPing() {
        if (mNativePtr != -1) {
            stopPing(mNativePtr);
        }
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    private void asyncStartPing(String ip, int port, int nPingCount, int nPingInterval) {
        AppUtils.runOnBackground("UdpPingConnection", new AsyncPingTask(this, ip, port, nPingCount, nPingInterval));
    }

    public void syncPing(String ip, int port, int nPingCount, int nPingInterval) {
        // Stores the native handle so that stopPing and release can reach this ping later.
        mNativePtr = asyncStartPingNative(channelId, ip, port, nPingCount, nPingInterval);
        byte[] result = UdpPingConnection.waitPingResult(mNativePtr);

        try {
            PackData mProtBuf = new PackData();
            mProtBuf.resetInBuff(result);
            // The result is read in order: a status int, then, only when the status is 1, rto,
            // loss ratio and WAN ip. Any other status leaves the connection unfinished.
            int nStatus = mProtBuf.unpackInt();
            boolean bStatus = nStatus == 1;
            if (bStatus) {
                int rto = mProtBuf.unpackInt();
                int nDownPkLostRatio = mProtBuf.unpackInt();
                int nWanIp = mProtBuf.unpackInt();
                onPingCallback(rto, nDownPkLostRatio, nWanIp);
            }
        } catch (Exception e) {

        }
    }

    public void onPingCallback(int rto, int lostRatio, int wanIp) {
        String.format(Locale.ENGLISH, "host = %s pot = %s rto = %s lostRatio = %s", ip, port, rto, lostRatio);
        this.rto = rto;
        this.lostRatio = lostRatio;
        this.bPingFinished = true;
        // The cost scales rto by a loss penalty, using integer division. With rto 200: loss 10
        // gives 200*110/100=220, loss 25 gives 200*140/100=280, loss 40 gives 200*195/100=390, and
        // loss 45 or more gives the fixed 500000.
        if (lostRatio < 20) {
            costTime = rto * (100 + lostRatio) / 100;
        } else if (20 <= lostRatio && lostRatio < 30) {
            costTime = rto * (lostRatio + 15 + 100) / 100;
        } else if (30 <= lostRatio && lostRatio < 45) {
            costTime = rto * (lostRatio + 55 + 100) / 100;
        } else {
            costTime = 500000;
        }
        this.wanIp = wanIp;
    }

    public void ping() {
        // Fixed defaults: 10 pings with interval 100, to this connection's ip and port.
        syncPing(ip, port, 10, 100);
    }

    public boolean isPingFinished() {
        return bPingFinished;
    }

    public int getCostTime() {
        if (bPingFinished) {
            return costTime;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public int getRto() {
        return rto;
    }

    public int getLostRatio() {
        return lostRatio;
    }

    public int getWanIp() {
        return wanIp;
    }

    public String getIp() {
        return ip;
    }

    public void close() {
        stopPing();
    }
}
