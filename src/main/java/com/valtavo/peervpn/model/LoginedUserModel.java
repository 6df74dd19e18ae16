/*
 * Holds the signed-in account's details on top of the UserSession base, filled from a
 * UserXNetStatusPB message. getUserByPb builds a fresh model from that message, and resetUserByPb
 * overwrites an existing model in place, so callers can keep one instance across refreshes. Expiry
 * is handled two ways: getExpireStr turns the epoch-second timestamp into text, while isExpired
 * relies on the status code and never looks at the time.
 */
package com.valtavo.peervpn.model;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.valtavo.peervpn.proto.app.userdata.proto.EUserStatus;
import com.valtavo.peervpn.proto.app.userdata.proto.UserXNetStatusPB;

import java.math.BigDecimal;

import app.core.UserSession;

public class LoginedUserModel extends UserSession{

    private long created;
    private String email;
    private String passwd;
    private String cliip;
    private long user_texpire;
    private int user_status;

    /**
     * Rounds to one decimal place, half-up; for example 1.25, which a double holds exactly,
     * becomes 1.3.
     */
    private double getSize(double mb) {
        BigDecimal bd = new BigDecimal(mb);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * The user argument must be non-null because its fields are read directly; an empty token
     * leaves the new model without one.
     */
    public static LoginedUserModel getUserByPb(UserXNetStatusPB user) {
        LoginedUserModel model = new LoginedUserModel();
        model.setUid(user.uid);
        if (!TextUtils.isEmpty(user.token)) {
            model.setToken(user.token);
        }
        model.created = user.created;
        model.user_status = user.user_status;
        model.email = user.email;
        model.passwd = user.password;
        model.user_texpire = user.expiretime;

        return model;
    }

    /**
     * A null model makes this a no-op. Unlike getUserByPb, it leaves created and passwd untouched,
     * and an empty token keeps the previous token.
     */
    public static void resetUserByPb(LoginedUserModel model, UserXNetStatusPB user) {
        if (model == null) {
            return;
        }
        model.setUid(user.uid);
        if (!TextUtils.isEmpty(user.token)) {
            model.setToken(user.token);
        }
        model.user_status = user.user_status;
        model.email = user.email;
        model.user_texpire = user.expiretime;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The name the user signs in with: the account's email. */
    public String getUserName() {
        return email;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }


    public int getUser_status() {
        return user_status;
    }

    public String getCliip() {
        return cliip;
    }

    public long getUser_texpire() {
        return user_texpire;
    }

    /**
     * Formats the expiry with 12-hour "hh" and no AM/PM marker, so 13:05 and 01:05 print alike;
     * user_texpire is in epoch seconds.
     */
    public String getExpireStr() {
        DateFormat df = new DateFormat();
        CharSequence str = df.format("yyyy-MM-dd hh:mm:ss", user_texpire * 1000L);
        return str.toString();
    }

    /**
     * A past user_texpire does not count here unless the status code also says expired.
     */
    public boolean isExpired() {
        return (user_status == EUserStatus.ES_EXPIRED.getValue());
    }
}
