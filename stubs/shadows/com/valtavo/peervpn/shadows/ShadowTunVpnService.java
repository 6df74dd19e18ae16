package com.valtavo.peervpn.shadows;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;

/**
 * Stand-in for the device's socket protection: there is no tunnel route on this machine for a
 * socket to escape, so every open descriptor and socket counts as protected.
 */
@Implements(VpnService.class)
public class ShadowTunVpnService extends ShadowVpnService {

    @Implementation
    protected boolean protect(int socket) {
        return socket >= 0;
    }

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return socket != null && !socket.isClosed();
    }

    @Resetter
    public static synchronized void reset() {
        ShadowVpnService.reset();
    }
}
