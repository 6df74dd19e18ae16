/*
 * Serves as both an RPC result callback and an OkHttp DNS resolver, and picks its RPC handling by
 * kind. For kind 27, onSuccess decodes an expiry-extension response and updates the session user
 * in place. For kind 28 it decodes an anonymous-activation response, and for any other kind a
 * login-by-uid response; those two paths store a new session user on success and then report and
 * log the ret code. lookup does not use kind. The JSON constructor only checks the keys that its
 * kind requires.
 */
package app.core;

import android.content.Intent;
import android.graphics.Path;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.model.LoginedUserModel;
import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskResponse;
import com.valtavo.peervpn.proto.app.errorcode.proto.EErrorXNetcode;
import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousResponse;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every interface method here branches on kind. The constructors are the only places that set
 * kind.
 */
public class ActionDispatcher
        implements RpcCallBack, Dns {
    public static volatile ActionDispatcher instance;
    /**
     * Selects the branch in onFail, onSuccess and the JSON constructor. The values 27 and 28 have
     * their own branches, and any other value falls to the default. For example, the no-argument
     * constructor sets 12, which takes the login-by-uid path.
     */
    public int kind;

    public ActionDispatcher() {
        this.kind = 12;
    }

    public ActionDispatcher(int kind, int flags) {
        this.kind = kind;
    }

    public float computeScale(float dragOffset, float threshold) {
        return 1.0f;
    }

    @Override
    public final List lookup(String hostname) {
        try {
            if ("dns.google.com".equals(hostname) || "dns.google".equals(hostname)) {
                return Arrays.asList(InetAddress.getByAddress("dns.google.com", new byte[]{8, 8, 8, 8}), InetAddress.getByAddress("dns.google.com", new byte[]{8, 8, 4, 4}));
            }
            return Dns.SYSTEM.lookup(hostname);

        } catch (Exception e) {
            e.getMessage();

            return Arrays.asList(new InetAddress[0]);
        }
    }

    @Override
    public final void onFail(final int i, final String s) {
        // Kind 27 only reads AppState.status and reports nothing. Every other kind reports code i
        // under ACTION_LOGIN and logs it as "ret" under an event name that matches the request
        // type.
        switch (kind) {
            case 27: {
                int state = AppState.status;
                return;
            }
            case 28: {
                ActionReporter.report(i, "ACTION_LOGIN");
                HashMap<String, String> hashMap = new HashMap<>();
                // For example, i = -5 is logged as {"ret": "-5"}.
                hashMap.put("ret", "" + i);
                RpcLogger.logEvent("ActiveAnonymous", hashMap);
                return;
            }
            default: {
                ActionReporter.report(i, "ACTION_LOGIN");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ret", "" + i);
                RpcLogger.logEvent("signup.LoginByUID", hashMap);
                return;
            }
        }
    }

    public final void onEvent(final int i, final Object o2) {
        // Only event codes 6, 7 and 8 cast o2 to Throwable, so an o2 of any other type with those
        // codes throws ClassCastException.
        if (i == 6 || i == 7 || i == 8) {
            Throwable e = (Throwable) o2;
        }
    }

    public final boolean isEmpty() {
        return true;
    }

    public final boolean isValueChanged(float f) {
        return false;
    }

    @Override
    public final void onSuccess(final byte[] array) {
        switch (kind) {
            case 27:
                try {
                    // Wire decodes the protobuf bytes. Malformed bytes throw and land in the
                    // catch, which only reads AppState.status.
                    AddExpireTimeByTaskResponse addExpireTimeByTaskResponse = new Wire().parseFrom(array, AddExpireTimeByTaskResponse.class);
                    int v = addExpireTimeByTaskResponse.ret;
                    int state = AppState.status;
                    // A ret of 0 updates the current session user in place from the response user
                    // and then stores it back. The cast requires the session user to be a
                    // LoginedUserModel.
                    if (v == 0) {
                        LoginedUserModel loginInfo = (LoginedUserModel) AppSession.getInstance().user;
                        LoginedUserModel.resetUserByPb(loginInfo, addExpireTimeByTaskResponse.user);
                        AppSession.getInstance().setUser(loginInfo);
                    } else if (v == EErrorXNetcode.LOGIN_INVALID_TOKEN.getValue()) {
                        Intent intent = new Intent("action_on_kick_out");
                        AppUtils.sendBroadcast(intent);
                    }
                } catch (final Exception e2) {
                    int state = AppState.status;
                }
                return;
            case 28:
                try {
                    XNetActiveAnonymousResponse xNetActiveAnonymousResponse = new Wire().parseFrom(array, XNetActiveAnonymousResponse.class);
                    int i = xNetActiveAnonymousResponse.ret;
                    // On ret 0, a fresh user is built from the response and takes its password
                    // from the response's top-level password field before being stored.
                    // SignatureProvider.instance is then created if it is still null.
                    if (i == 0) {
                        LoginedUserModel disk = LoginedUserModel.getUserByPb(xNetActiveAnonymousResponse.user);
                        disk.setPasswd(xNetActiveAnonymousResponse.password);
                        AppSession.getInstance().setUser(disk);
                        new HashMap();
                        if (SignatureProvider.instance == null) {
                            SignatureProvider.instance = new SignatureProvider();
                        }
                    }
                    // Reporting and logging run for every decoded ret, whether it succeeded or
                    // not.
                    ActionReporter.report(i, "ACTION_LOGIN");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ret", "" + i);
                    RpcLogger.logEvent("ActiveAnonymous", hashMap);
                } catch (final Exception e) {
                    int i = NetState.code;
                    // A decode failure is reported as code -100 instead of a server ret, and no
                    // event is logged.
                    ActionReporter.report(-100, "ACTION_LOGIN");
                }
                return;
            default:
                try {
                    XNetLoginByUidResponse xNetLoginByUidResponse = new Wire().parseFrom(array, XNetLoginByUidResponse.class);
                    int i = xNetLoginByUidResponse.ret;
                    if (i == 0) {
                        LoginedUserModel disk = LoginedUserModel.getUserByPb(xNetLoginByUidResponse.user);
                        // Unlike kind 28, this path takes the password from the nested user
                        // message, not from a top-level field.
                        disk.setPasswd(xNetLoginByUidResponse.user.password);
                        AppSession.getInstance().setUser(disk);
                        new HashMap();
                        if (SignatureProvider.instance == null) {
                            SignatureProvider.instance = new SignatureProvider();
                        }
                    }
                    ActionReporter.report(i, "ACTION_LOGIN");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ret", "" + i);
                    RpcLogger.logEvent("signup.LoginByUID", hashMap);
                } catch (final Exception e) {
                    int i = NetState.code;
                    ActionReporter.report(-100, "ACTION_LOGIN");
                }
                return;
        }
    }

    /**
     * connect() runs before the wrapper is built, so network failures surface here as IOException.
     * A malformed URL also throws here, as MalformedURLException.
     */
    public static HttpErrorReader openConnection2(String str) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.connect();
        return new HttpErrorReader(httpURLConnection);
    }

    /**
     * Builds a path of one straight segment from (sx, sy) to (ex, ey).
     */
    public static Path makeLinePath(float sx, float sy, float ex, float ey) {
        Path path = new Path();
        path.moveTo(sx, sy);
        path.lineTo(ex, ey);
        return path;
    }

    public final float getEndProgress() {
        return 1.0f;
    }

    public final boolean isCachedValueEnabled(float f) {
        throw new IllegalStateException("not implemented");
    }

    public final float getStartDelayProgress() {
        return 0.0f;
    }

    public final Object apply(final Object o2) {
        return null;
    }

    public final void onFinish() {
    }

    /**
     * Reads the keys chosen by kind only to validate them; the constructor keeps only kind. getInt
     * and getLong throw JSONException when a key is absent or not numeric. For example, kind 15
     * with only maximumQuantity present fails on remainingQuantity. In the default branch, optInt
     * returns 0 instead of throwing.
     */
    public ActionDispatcher(JSONObject json, int kind) throws JSONException {
        this.kind = kind;
        switch (kind) {
            case 14:
                json.getInt("percentageDiscount");
                break;
            case 15:
                json.getInt("maximumQuantity");
                json.getInt("remainingQuantity");
                break;
            case 16:
                json.getLong("startTimeMillis");
                json.getLong("endTimeMillis");
                break;
            default:
                json.getInt("commitmentPaymentsCount");
                json.optInt("subsequentCommitmentPaymentsCount");
                break;
        }
    }

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }
}
