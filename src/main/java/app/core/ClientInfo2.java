/*
 * Equality and hashing cover both fields and treat two null fields as equal, so instances built
 * from equal or both-null parts compare equal and hash alike.
 */
package app.core;

/**
 * Immutable value holding the client type and the Android client details.
 */
public final class ClientInfo2 extends ClientInfoBase {
    public final ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public ClientInfo2(ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Any ClientInfoBase is cast to ClientInfo2 to read its fields; both fields must match,
        // each compared with equals or, when null, against null.
        if (other instanceof ClientInfoBase) {
            ClientInfoBase that = (ClientInfoBase) other;
            ClientType clientType = this.clientType;
            if (clientType == null ? ((ClientInfo2) that).clientType == null : clientType.equals(((ClientInfo2) that).clientType)) {
                AndroidClientInfo androidClientInfo = this.androidClientInfo;
                if (androidClientInfo == null ? ((ClientInfo2) that).androidClientInfo == null : androidClientInfo.equals(((ClientInfo2) that).androidClientInfo)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        ClientType clientType = this.clientType;
        // 0xf4243 is 1000003 written in hex; with both fields null the hash is (0 ^ 1000003) *
        // 1000003, which overflows int to -721379959.
        int hash = ((clientType == null ? 0 : clientType.hashCode()) ^ 0xf4243) * 1000003;
        AndroidClientInfo androidClientInfo = this.androidClientInfo;
        return hash ^ (androidClientInfo != null ? androidClientInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + androidClientInfo + "}";
    }
}
