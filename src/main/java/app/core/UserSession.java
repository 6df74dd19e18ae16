package app.core;

/**
 * Who is logged in: the uid and token the backend issued, and the push token.
 */
public class UserSession {
    private long uid;
    private String token;
    private String fcmToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    /** The id the user is known by to the stores: the uid. */
    public String getLoginId() {
        return String.valueOf(uid);
    }
}
