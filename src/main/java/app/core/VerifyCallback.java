/*
 * Plays several roles, chosen by the constructor and the kind code. It is an RPC callback that
 * broadcasts the result of an order verification (kind 24) or of a user status query (any other
 * kind). It also builds and starts the VPN interface for the service held in target, reads
 * big-endian values from a ByteBuffer, and resolves DNS for OkHttp. The type of target depends on
 * the role: an Intent, a ChiefVpnService, a ByteBuffer or a view overlay. Each method casts target
 * to its own type.
 */
package app.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.util.LogTrackService;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;
import com.valtavo.peervpn.application.vpn.VpnProxy;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderResponse;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;

import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

public final class VerifyCallback implements RpcCallBack, Dns {
    public final int kind;
    public Object target;

    public VerifyCallback(ViewGroup viewGroup) {
        this.kind = 13;
        this.target = viewGroup.getOverlay();
    }

    public VerifyCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Sets big-endian order on the caller's own buffer, so readUnsignedInt reads the most
     * significant byte first, and later reads by the caller see that order too.
     */
    public VerifyCallback(ByteBuffer byteBuffer) {
        this.kind = 11;
        this.target = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public final void onFail(int i, String str) {
        // Kind 24 sends a new result broadcast with the failure code and message. Every other kind
        // re-sends the stored Intent as it is, without the error details.
        switch (this.kind) {
            case 24: {
                int state = BillingManager2.state;
                Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
                intent.putExtra("ret_code", i);
                intent.putExtra("message", str);
                AppUtils.sendBroadcast(intent);
                return;
            }
            default:
                AppUtils.sendBroadcast((Intent) this.target);
                int i2 = AppState.status;
                return;
        }
    }

    /**
     * Builds the VPN interface on the service in target. i is the socket to protect from the
     * tunnel, i2 an optional second socket (-1 for none), and str a region code that sets the
     * default for global routing.
     */
    public final void establishVpn(int i, int i2, String str) {
        ParcelFileDescriptor parcelFileDescriptor;
        int i3 = ChiefVpnService.state;
        String string = ((ChiefVpnService) this.target).getString(R.string.app_name);
        str.toUpperCase().equals("CN");
        VpnService.Builder builder = ((ChiefVpnService) this.target).new Builder();
        builder.addAddress("10.128.225.118", 32);
        // Global routing defaults to on for every region code except CN (case-insensitive). A
        // stored preference overrides that default.
        boolean z2 = !str.toUpperCase().equals("CN");
        PrefsStore instance = PrefsStore.getInstance();
        boolean z3 = instance.getBoolean("global_routing_enabled", z2);
        // These two ranges are routed into the tunnel in both routing modes.
        builder.addRoute("198.18.0.0", 15);
        builder.addRoute("10.0.0.0", 8);
        // Without global routing, only the listed ranges and three single hosts go through the
        // tunnel. The broader blocks are added only when the bypass preference, which defaults to
        // true, is set.
        if (!z3) {
            PrefsStore instance2 = PrefsStore.getInstance();
            boolean z4 = instance2.getBoolean("bypass_broad_routes_enabled", true);
            if (z4) {
                builder.addRoute("23.0.0.0", 8);
                builder.addRoute("104.0.0.0", 8);
                builder.addRoute("91.0.0.0", 8);
                builder.addRoute("45.0.0.0", 8);
                builder.addRoute("146.0.0.0", 8);
                builder.addRoute("159.0.0.0", 8);
            }
            builder.addRoute("8.8.8.8", 32);
            builder.addRoute("8.8.4.4", 32);
            builder.addRoute("1.1.1.1", 32);
            if (z4) {
                builder.addRoute("142.250.0.0", 15);
                builder.addRoute("172.217.0.0", 16);
                builder.addRoute("74.125.0.0", 16);
            }
        } else {
            // A prefix length of 0 sends all IPv4 traffic through the tunnel.
            builder.addRoute("0.0.0.0", 0);
        }
        builder.addDnsServer("10.0.0.1");
        builder.addDnsServer("1.1.1.1");
        builder.addDnsServer("8.8.8.8");
        str.toUpperCase().equals("CN");
        builder.setMtu(1350);
        // The session label shown by the system is the app name in square brackets.
        builder.setSession("[" + string + "]");
        PrefsStore instance3 = PrefsStore.getInstance();
        // Excluding the app's own package keeps its traffic out of the tunnel. A failed exclusion
        // is ignored and setup continues.
        if (instance3.getBoolean("exclude_self_from_vpn", false)) {
            try {
                builder.addDisallowedApplication(AppContextHolder.context.getPackageName());
            } catch (Exception e) {
                int i4 = ChiefVpnService.state;
            }
        }
        // If establish throws, the error text is logged as a failed init and the descriptor is
        // left null.
        try {
            parcelFileDescriptor = builder.establish();
        } catch (Exception e2) {
            int i5 = ChiefVpnService.state;
            HashMap hashMap = new HashMap();
            hashMap.put("error", e2.toString());
            LogTrackService.logTrack("VpnInitFail", hashMap);
            parcelFileDescriptor = null;
        }
        // A null descriptor, from a throw or from establish returning null when the app is not
        // prepared for VPN, ends setup with nothing started.
        if (parcelFileDescriptor == null) {
            return;
        }
        // Only the first socket's protect result decides the outcome. The second socket is
        // protected when it is not -1, but its result is not used.
        boolean protect = ((ChiefVpnService) this.target).protect(i);
        if (i2 != -1) {
            ((ChiefVpnService) this.target).protect(i2);
        }
        VpnProxy vpnProxy = ((ChiefVpnService) this.target).vpnProxy;
        if (vpnProxy != null) {
            vpnProxy.startVpn(parcelFileDescriptor);
        }
        // The proxy is started before this check. A true protect result logs success and starts a
        // TaskRunner on a new thread; a false one only logs failure.
        if (protect) {
            LogTrackService.logTrack("VpnInitSuccess", null);
            new Thread(new TaskRunner(this, 18)).start();
            return;
        }
        LogTrackService.logTrack("VpnInitFail", null);
    }

    /**
     * Reads four bytes, advancing the position by 4, and masks them to an unsigned value. For
     * example, bytes FF FF FF FE give getInt -2, which becomes 4294967294.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer) this.target).getInt() & 4294967295L;
    }

    /**
     * Three fixed host names resolve to literal addresses with no network query, and every other
     * name goes to the system resolver. Any exception is caught and an empty list is returned
     * instead.
     */
    @Override // okhttp3.Dns
    public final List lookup(String str) {
        try {
            if ("1.1.1.1".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{1, 1, 1, 1}));
            }
            if ("dns.google".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{8, 8, 8, 8}));
            }
            if ("dns.alidns.com".equals(str)) {
                return Arrays.asList(InetAddress.getByAddress(new byte[]{-33, 5, 5, 5}));
            }
            return Dns.SYSTEM.lookup(str);
        } catch (Exception unused) {
            return Arrays.asList(new InetAddress[0]);
        }
    }

    /**
     * Moves the buffer position forward by i. Buffer.position throws IllegalArgumentException if
     * the new position is negative or past the limit.
     */
    public final void skipBytes(int i) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        ((Buffer) byteBuffer).position(byteBuffer.position() + i);
    }

    /**
     * Decodes the reply with Wire: kind 24 expects an order verification response, and other kinds
     * expect a user status response.
     */
    @Override
    public final void onSuccess(byte[] bArr) {
        switch (this.kind) {
            case 24: {
                try {
                    VerifyAppleOrderResponse verifyAppleOrderResponse = (VerifyAppleOrderResponse) new Wire().parseFrom(bArr, VerifyAppleOrderResponse.class);
                    Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
                    intent.putExtra("ret_code", verifyAppleOrderResponse.ret);
                    int state = BillingManager2.state;
                    // A ret of 0 sets a success message and runs AppState's purchase-success
                    // handler before the broadcast. Any other ret reports a failed verification.
                    if (verifyAppleOrderResponse.ret.intValue() == 0) {
                        intent.putExtra("message", "Purchase successful");
                        AppState.onPurchaseSuccess();
                    } else {
                        intent.putExtra("message", "Verification failed");
                    }
                    AppUtils.sendBroadcast(intent);
                    return;
                } catch (Exception unused) {
                    int state = BillingManager2.state;
                    Intent intent2 = new Intent("ACTION_RPC_GOOPAY_RESULT");
                    intent2.putExtra("ret_code", -1);
                    intent2.putExtra("message", "Verification error");
                    AppUtils.sendBroadcast(intent2);
                    return;
                }
            }
            default:
                try {
                    GetUserXNetStatusResponse getUserXNetStatusResponse = (GetUserXNetStatusResponse) new Wire().parseFrom(bArr, GetUserXNetStatusResponse.class);
                    int intValue = getUserXNetStatusResponse.ret.intValue();
                    int i = AppState.status;
                    // A ret of 0 copies the response's user into the session user and stores it
                    // back. The invalid-token code also broadcasts a kick-out action. In both
                    // cases, and for any other code, ret_code is put on the stored Intent, which
                    // is then broadcast; because that Intent is reused, the extra stays on it for
                    // later sends.
                    if (intValue == 0) {
                        LoginedUserModel loginedUserModel = (LoginedUserModel) AppSession.getInstance().user;
                        LoginedUserModel.resetUserByPb(loginedUserModel, getUserXNetStatusResponse.user);
                        AppSession.getInstance().setUser(loginedUserModel);
                    } else if (intValue == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
                        AppUtils.sendBroadcast(new Intent("action_on_kick_out"));
                    }
                    ((Intent) this.target).putExtra("ret_code", intValue);
                    AppUtils.sendBroadcast((Intent) this.target);
                    return;
                } catch (Exception unused2) {
                    int i2 = AppState.status;
                    AppUtils.sendBroadcast((Intent) this.target);
                    return;
                }
        }
    }
}
