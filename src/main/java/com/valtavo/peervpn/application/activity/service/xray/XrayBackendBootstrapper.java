/*
 * Runs a one-shot login through the shared TCP access client to obtain an Xray backend envelope,
 * blocking the caller until a callback fires or a timeout passes. negotiateSocks checks the user
 * session, attaches a SOCKS-preferring request extra, starts an asynchronous login, and waits on a
 * single-count latch that success, login failure and connection loss each release. The success
 * callback copies the last envelope held by XrayBackendNegotiation into an atomic reference, and
 * failure records its code. Once the login is under way, the request extra is cleared and the
 * client is logged out whatever the outcome, and every failure path returns null rather than
 * throwing.
 */
package com.valtavo.peervpn.application.activity.service.xray;

import android.os.SystemClock;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.inter.IAccessClientCallBack;
import com.draverix.netbase.tcp.TcpAccessClient;
import com.draverix.netbase.xray.XrayAccessContract;
import com.draverix.netbase.xray.XrayBackendNegotiation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.core.AppConfig;
import app.core.AppSession;
import app.core.UserSession;

public final class XrayBackendBootstrapper {
    private static final String TAG = "XrayBackendBootstrapper";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which is far longer than the 35-second login
     * wait.
     */
    private static final int HEALTH_CHECK_DISABLED_MS = 24 * 60 * 60 * 1000;

    /**
     * Upper bound on the latch wait; when it expires negotiateSocks returns null even if a
     * callback arrives later.
     */
    private static final int LOGIN_TIMEOUT_MS = 35000;

    public XrayAccessContract.Envelope negotiateSocks() {
        UserSession loginState = AppSession.getInstance().user;
        // Requires a positive uid and a non-blank token. Otherwise null is returned before the
        // try, so no client call is made and the finally cleanup (clearing the extra, logout) does
        // not run.
        if (loginState == null || loginState.getUid() <= 0 || isBlank(loginState.getToken())) {
            MyLog.w(TAG, "Xray negotiation skipped: missing login state");
            return null;
        }

        long startedAt = SystemClock.elapsedRealtime();
        CountDownLatch latch = new CountDownLatch(1);
        // Callbacks come from asyncStartLogin, possibly on another thread, so results pass through
        // atomics. countDown before await also orders these writes ahead of the reads made after
        // await returns.
        AtomicReference<XrayAccessContract.Envelope> envelopeReference = new AtomicReference<>();
        AtomicInteger errorCode = new AtomicInteger(0);
        TcpAccessClient control = TcpAccessClient.getInstance();
        // Set before the login starts so the negotiation request carries the SOCKS preference; the
        // finally block clears it again.
        XrayBackendNegotiation.setRequestExtra(XrayAccessContract.preferSocks());

        try {
            String accessDnsUrl = resolveAccessDns();
            MyLog.i(TAG, "Starting Xray access-backend negotiation via " + accessDnsUrl);
            control.changeHealthCheckPeriod(HEALTH_CHECK_DISABLED_MS);
            control.initWithInfo(new IAccessClientCallBack() {
                @Override
                public void onLogining(int interval) {
                }

                @Override
                public void onLossConnect(int state) {
                    // Connection loss releases the latch without setting an envelope, so the
                    // result is null and errorCode stays 0.
                    latch.countDown();
                }

                @Override
                public void onLogingFail(int fail, int ret, byte[] errmsg) {
                    // Only the ret value is kept for the log line; fail and errmsg are ignored.
                    errorCode.set(ret);
                    latch.countDown();
                }

                @Override
                public void onLoginSuccess(int ip, String strip, String userInfo, byte[] message) {
                    // The envelope comes from XrayBackendNegotiation's stored last value, not from
                    // the callback arguments; if none is stored it is null and the "did not
                    // return" path is taken.
                    envelopeReference.set(XrayBackendNegotiation.getLastEnvelope());
                    latch.countDown();
                }

                @Override
                public void onNotify(int state, String extendStr, byte[] data) {
                }
            }, accessDnsUrl, "", loginState.getUid(), loginState.getToken());
            control.asyncStartLogin();

            // Any one of the three releasing callbacks completes the wait; false means the timeout
            // elapsed first.
            boolean completed = latch.await(LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            long elapsedMs = SystemClock.elapsedRealtime() - startedAt;
            if (!completed) {
                MyLog.w(TAG, "Xray negotiation timeout after " + elapsedMs + "ms");
                return null;
            }

            XrayAccessContract.Envelope envelope = envelopeReference.get();
            if (envelope == null) {
                MyLog.w(TAG, "Xray negotiation did not return an Xray envelope ret=" + errorCode.get()
                        + " elapsed_ms=" + elapsedMs);
                return null;
            }
            MyLog.i(TAG, "Xray negotiation completed type=" + envelope.backendType
                    + " protocol=" + envelope.protocol
                    + " endpoint=" + envelope.primaryEndpoint
                    + " elapsed_ms=" + elapsedMs);
            return envelope;
        } catch (InterruptedException e) {
            // Restores the interrupt status that await cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            MyLog.e(TAG, "Xray negotiation interrupted", e);
            return null;
        } catch (Exception e) {
            MyLog.e(TAG, "Xray negotiation failed", e);
            return null;
        } finally {
            XrayBackendNegotiation.clearRequestExtra();
            try {
                // Runs on success too, so the control client never stays logged in after
                // negotiation; failures are only logged so they cannot replace the return value.
                control.logout();
            } catch (Throwable e) {
                MyLog.e(TAG, "Failed to close Xray negotiation control client", e);
            }
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String resolveAccessDns() {
        String accessDns = AppConfig.SERVER_ADDRESS;
        if (accessDns == null) {
            return "";
        }
        if (accessDns.startsWith("udp://")) {
            return accessDns.replace("udp://", "tcp://");
        }
        if (!accessDns.startsWith("tcp://")) {
            return "tcp://" + accessDns;
        }
        return accessDns;
    }
}
