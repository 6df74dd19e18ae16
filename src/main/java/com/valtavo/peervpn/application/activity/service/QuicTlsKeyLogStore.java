package com.valtavo.peervpn.application.activity.service;

import android.net.VpnService;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.transport.AllotTransportSelector;
import com.valtavo.peersocks.PeerSocksAndroidLwip;

import java.io.File;

import app.core.PrefsStore;

/**
 * Points the native QUIC runtime at a TLS key log file for one tunnel, so a capture of that
 * connection can be decrypted. Off unless the preference asks for it; each connection trace gets
 * its own file.
 */
final class QuicTlsKeyLogStore {
    private static final String TAG = "QuicTlsKeyLogStore";
    private static final String PREF_KEY_QUIC_TLS_KEYLOG = "quic_tls_keylog_enabled";
    private static final String KEYLOG_DIR = "quic_keylog";

    private QuicTlsKeyLogStore() {}

    public static void prepareForTunnel(VpnService service, AllotTransportSelector.Transport transport,
                                        String sni, String alpn, long connTraceId) {
        // Other transports and a disabled preference clear the path, so no earlier file keeps
        // receiving keys.
        if (transport != AllotTransportSelector.Transport.QUIC
                || !PrefsStore.getInstance().getBoolean(PREF_KEY_QUIC_TLS_KEYLOG, false)) {
            PeerSocksAndroidLwip.setQuicTlsKeylogPath(null);
            return;
        }
        File dir = new File(service.getCacheDir(), KEYLOG_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            MyLog.w(TAG, "QUIC TLS key log disabled: cannot create " + dir);
            PeerSocksAndroidLwip.setQuicTlsKeylogPath(null);
            return;
        }
        File file = new File(dir, "ct_" + connTraceId + ".keylog");
        MyLog.i(TAG, "QUIC TLS key log for sni=" + sni + " alpn=" + alpn + ": " + file);
        PeerSocksAndroidLwip.setQuicTlsKeylogPath(file.getAbsolutePath());
    }
}
