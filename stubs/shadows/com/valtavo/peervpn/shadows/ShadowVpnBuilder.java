package com.valtavo.peervpn.shadows;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's tun interface (Robolectric's VpnService.Builder cannot parse the
 * String forms and establishes nothing): keeps the addresses, routes, DNS servers and MTU it is
 * given and establishes a read/write descriptor over a temporary file.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The builder of the last establish(), or null. */
    public static volatile ShadowVpnBuilder lastEstablished;

    @RealObject
    private VpnService.Builder realBuilder;

    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public int mtu;
    public ParcelFileDescriptor tun;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        realBuilder.addAddress(parse(address), prefixLength);
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        realBuilder.addRoute(parse(address), prefixLength);
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        realBuilder.addDnsServer(parse(address));
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        if (mtu <= 0) {
            throw new IllegalArgumentException("Bad mtu");
        }
        this.mtu = mtu;
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        File file = File.createTempFile("tun", null);
        file.deleteOnExit();
        tun = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        lastEstablished = this;
        return tun;
    }

    private static InetAddress parse(String address) {
        // Numeric addresses only, as the device takes them; a name would need a lookup.
        if (address == null || !address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            throw new IllegalArgumentException("Bad address " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad address " + address, e);
        }
    }

    @Resetter
    public static void reset() {
        lastEstablished = null;
    }
}
