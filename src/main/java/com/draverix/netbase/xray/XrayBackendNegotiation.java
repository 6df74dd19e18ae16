package com.draverix.netbase.xray;

import com.draverix.android.log.MyLog;

/**
 * Holds access-backend negotiation state: the request extra to send and the last parsed
 * response envelope.
 */
public final class XrayBackendNegotiation {
    private static final String TAG = "XrayBackendNegotiation";

    /**
     * Both fields are volatile so a value set on one thread is seen by the thread that later
     * builds the request or reads the envelope, without locking.
     */
    private static volatile XrayAccessContract.RequestExtra requestExtra;
    private static volatile XrayAccessContract.Envelope lastEnvelope;

    private XrayBackendNegotiation() {
    }

    /** Store the request extra for the next request. */
    public static void setRequestExtra(XrayAccessContract.RequestExtra extra) {
        requestExtra = extra;
    }

    /** Serialize the stored request extra as UTF-8 bytes, or {@code null} when unset. */
    public static byte[] snapshotRequestExtraBytes() {
        // Reads the field once into a local so a concurrent clear cannot cause a null dereference
        // between the check and serialization.
        XrayAccessContract.RequestExtra extra = requestExtra;
        return extra == null ? null : extra.toBytes();
    }

    /** Clear the pending negotiation request extra. */
    public static void clearRequestExtra() {
        requestExtra = null;
    }

    /**
     * Parse and cache the access-backend envelope from a login response.
     *
     * @return {@code true} when an Xray envelope was recognized and stored
     */
    public static boolean captureLoginResponse(byte[] authExtraData) {
        XrayAccessContract.Envelope envelope;
        // Parsing failures are logged and reported as false; on false the previously cached
        // envelope is left in place rather than cleared.
        try {
            envelope = XrayAccessContract.parseResponse(authExtraData);
        } catch (Exception e) {
            MyLog.e(TAG, "Failed to parse access-backend envelope", e);
            return false;
        }
        if (envelope == null) {
            return false;
        }
        // The envelope is stored before logging, so readers may see it even if logging fails.
        lastEnvelope = envelope;
        MyLog.i(
                TAG,
                "Negotiated access backend: type="
                        + envelope.backendType
                        + ", protocol="
                        + envelope.protocol
                        + ", endpoint="
                        + envelope.primaryEndpoint
                        + ", profile="
                        + (envelope.xray == null ? "" : envelope.xray.profileFamily));
        return true;
    }

    /** Return the last parsed envelope, or {@code null} when none has been captured. */
    public static XrayAccessContract.Envelope getLastEnvelope() {
        return lastEnvelope;
    }

    /** Clear the cached envelope. */
    public static void clearLastEnvelope() {
        lastEnvelope = null;
    }
}
