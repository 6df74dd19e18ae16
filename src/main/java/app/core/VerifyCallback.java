package app.core;

import android.content.Intent;
import android.view.ViewGroup;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderResponse;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;

import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * One object serving many callback roles. kind picks the branch in methods that switch on it, and
 * target holds the object that role works on, cast to the type it expects; a target of another
 * type fails with ClassCastException.
 */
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

    public VerifyCallback(ByteBuffer byteBuffer) {
        this.kind = 11;
        this.target = byteBuffer;
        // Big-endian, so readUnsignedInt takes the first byte as the most significant.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Kind 24 builds a fresh result broadcast from the code and message; other kinds send the
     * stored Intent as is and ignore both arguments.
     */
    @Override
    public final void onFail(int i, String str) {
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
     * Reads four bytes as an unsigned value: bytes FF FF FF FF give getInt() -1, which the mask
     * turns into 4294967295.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer) this.target).getInt() & 4294967295L;
    }

    /**
     * A few fixed host names resolve to hard-coded addresses without asking the system resolver;
     * every other name uses the system lookup. Any failure yields an empty list instead of an
     * exception.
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
     * Moves the position by i bytes, backwards when i is negative; a result below 0 or past the
     * limit throws IllegalArgumentException.
     */
    public final void skipBytes(int i) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        ((Buffer) byteBuffer).position(byteBuffer.position() + i);
    }

    /**
     * Kind 24 parses an order-check reply, and ret 0 marks the purchase successful. A parse
     * failure broadcasts ret_code -1.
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
                // Other kinds parse a status reply. ret 0 refreshes the stored user, and the
                // invalid-token code sends a kick-out broadcast first; every parsed code is put on
                // the stored Intent before it is sent.
                try {
                    GetUserXNetStatusResponse getUserXNetStatusResponse = (GetUserXNetStatusResponse) new Wire().parseFrom(bArr, GetUserXNetStatusResponse.class);
                    int intValue = getUserXNetStatusResponse.ret.intValue();
                    int i = AppState.status;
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
                    // On a parse failure the stored Intent goes out without a new ret_code.
                    int i2 = AppState.status;
                    AppUtils.sendBroadcast((Intent) this.target);
                    return;
                }
        }
    }
}
