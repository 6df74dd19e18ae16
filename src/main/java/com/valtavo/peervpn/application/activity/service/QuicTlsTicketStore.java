/*
 * Keeps one persisted QUIC TLS session ticket, tied to a "host|SNI" identity, and hands it to the
 * native PeerSocksAndroidLwip layer. prepareForTunnel runs before a tunnel starts: for QUIC it
 * registers the native ticket handler once per process, sets the current identity and passes in
 * the stored ticket only if its identity matches. Tickets that the native side later reports are
 * saved under whatever identity is current then. A non-QUIC transport clears the identity, so
 * tickets reported afterwards are dropped. All state is static and shared through two preference
 * keys.
 */
package com.valtavo.peervpn.application.activity.service;

import android.text.TextUtils;
import android.util.Base64;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.transport.AllotTransportSelector;
import com.valtavo.peersocks.PeerSocksAndroidLwip;

import app.core.PrefsStore;
import app.core.StringConcat;

final class QuicTlsTicketStore {
    private static final String TAG = "QuicTlsTicketStore";
    private static final String PREF_KEY_TLS_TICKET_ID = "quic_tls_ticket_id";
    private static final String PREF_KEY_TLS_TICKET_B64 = "quic_tls_ticket_b64";

    /**
     * Volatile static flags, visible across threads; the native callback reads currentIdentity at
     * the moment a ticket arrives.
     */
    private static volatile boolean handlerRegistered;
    private static volatile String currentIdentity = "";

    private QuicTlsTicketStore() {}

    public static void prepareForTunnel(AllotTransportSelector.Transport transport, String proxyHost, String proxySNI) {
        if (transport != AllotTransportSelector.Transport.QUIC) {
            currentIdentity = "";
            PeerSocksAndroidLwip.setPersistedQuicTlsTicket(null);
            return;
        }
        ensureHandlerRegistered();
        // The identity must be set before loadCurrentTicket, which reads it.
        currentIdentity = buildIdentity(proxyHost, proxySNI);
        PeerSocksAndroidLwip.setPersistedQuicTlsTicket(loadCurrentTicket());
    }

    private static void ensureHandlerRegistered() {
        if (handlerRegistered) {
            return;
        }
        // New tickets from the native side are persisted for the current identity
        PeerSocksAndroidLwip.registerQuicTlsTicketHandler(QuicTlsTicketStore::persistCurrentTicket);
        handlerRegistered = true;
    }

    /**
     * Trims both parts and turns null into "", e.g. " h " with a null SNI gives "h|".
     */
    private static String buildIdentity(String proxyHost, String proxySNI) {
        String host = proxyHost == null ? "" : proxyHost.trim();
        String sni = proxySNI == null ? "" : proxySNI.trim();
        return StringConcat.concat(host, "|", sni);
    }

    /**
     * There is only one stored slot, so a ticket saved for another host or SNI is not returned; a
     * stored identity "a|x" against a current "a|y" gives null.
     */
    private static byte[] loadCurrentTicket() {
        String identity = currentIdentity;
        if (TextUtils.isEmpty(identity)) {
            return null;
        }
        try {
            PrefsStore appState = PrefsStore.getInstance();
            String storedIdentity = appState.sharedPreferences.getString(PREF_KEY_TLS_TICKET_ID, "");
            if (!identity.equals(storedIdentity)) {
                return null;
            }
            String ticketB64 = appState.sharedPreferences.getString(PREF_KEY_TLS_TICKET_B64, "");
            if (TextUtils.isEmpty(ticketB64)) {
                return null;
            }
            return Base64.decode(ticketB64, Base64.DEFAULT);
        } catch (Throwable e) {
            MyLog.e(TAG, "Failed to load QUIC TLS ticket", e);
            return null;
        }
    }

    /**
     * Overwrites the single slot, replacing any ticket saved for an earlier identity; NO_WRAP
     * output is one line, which the DEFAULT decode in loadCurrentTicket accepts.
     */
    private static void persistCurrentTicket(byte[] ticket) {
        String identity = currentIdentity;
        if (TextUtils.isEmpty(identity) || ticket == null || ticket.length == 0) {
            return;
        }
        try {
            PrefsStore appState = PrefsStore.getInstance();
            appState.putString(PREF_KEY_TLS_TICKET_ID, identity);
            appState.putString(PREF_KEY_TLS_TICKET_B64, Base64.encodeToString(ticket, Base64.NO_WRAP));
        } catch (Throwable e) {
            MyLog.e(TAG, "Failed to persist QUIC TLS ticket", e);
        }
    }
}
