package app.core;

import com.draverix.android.log.MyLog;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The DNS-over-HTTPS self-check the VPN service runs at its start when the pref
 * run_doh_selfcheck_on_start is on (TaskRunner kind 17; off by default): on a thread of its own it
 * posts an A query for google.com to dns.google (RFC 8484; DnsResolver2 builds and reads the
 * message) and logs the addresses and the round trip, or the failure.
 */
public final class DohSelfCheck {
    private static final String TAG = "DohSelfCheck";

    private DohSelfCheck() {
    }

    public static void start() {
        new Thread(DohSelfCheck::check, TAG).start();
    }

    private static void check() {
        DnsResolver2 dns = new DnsResolver2("dns.google", false, null, 0);
        long start = System.currentTimeMillis();
        Request request = new Request.Builder().url("https://dns.google/dns-query")
                .post(RequestBody.create(MediaType.get("application/dns-message"), dns.buildQuery("google.com")))
                .build();
        try (Response response = HttpRequestHelper.httpClient.newCall(request).execute()) {
            byte[] reply = response.body().bytes();
            DnsResult result = dns.parseResponse(System.currentTimeMillis() - start, reply, reply.length);
            MyLog.i(TAG, "DoH answered " + result.addresses + " in " + result.rtt + " ms");
        } catch (Exception e) {
            MyLog.w(TAG, "DoH self-check failed: " + e);
        }
    }
}
