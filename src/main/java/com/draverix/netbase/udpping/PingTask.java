/*
 * Holds the state of a UDP ping run: native ping connections, a region, a start time, a stop flag
 * and a ZusTimer, with a TimerTask whose run body is empty.
 */
package com.draverix.netbase.udpping;

import com.draverix.netbase.impl.jniutil.UdpPingConnection;
import com.draverix.netbase.util.ZusTimer;

import java.util.List;
import java.util.TimerTask;

/**
 * internal udp ping class.
 */
public class PingTask {
    private static final String TAG = "PingTask";
    private static final int CHECK_PERIOD = 100;
    private static final int TIME_OUT = 30 * 60;

    private List<UdpPingConnection> udpArray;
    private String region;
    private long startTime;
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
        }

    };
    private ZusTimer timer;
    private boolean isStop;
}
