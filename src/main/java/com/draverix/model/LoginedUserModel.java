/*
 * Extends the session user with account fields decoded from a UserXNetStatusPB. getUserByPb builds
 * a fresh model from every mapped field of the message. resetUserByPb refreshes an existing model
 * in place and leaves created and passwd as they were. Expiry is exposed as the raw user_texpire
 * value and as a formatted string, while isExpired looks only at the status code.
 */
package com.draverix.model;

import android.text.TextUtils;
import android.text.format.DateFormat;

import session.LoggedInUser;

import com.draverix.proto.app.userdata.proto.EUserStatus;
import com.draverix.proto.app.userdata.proto.UserXNetStatusPB;

import java.math.BigDecimal;

public class LoginedUserModel extends LoggedInUser {
    private long created;
    private int user_status;

    private String email;

    private String passwd;

    private long user_texpire;

    private String cliip;

    /**
     * Rounds to one decimal place, half-up, through BigDecimal; for example, 2.25 becomes 2.3 and
     * 1.04 becomes 1.0.
     */
    private double getSize(double sum) {
        BigDecimal bx = new BigDecimal(sum);
        bx = bx.setScale(1, BigDecimal.ROUND_HALF_UP);
        double d = bx.doubleValue();
        return d;
    }

    public static LoginedUserModel getUserByPb(UserXNetStatusPB pb) {
        LoginedUserModel retUser = new LoginedUserModel();
        retUser.setUid(pb.uid);

        // TextUtils.isEmpty is true for null or a zero-length string, so a message without a token
        // leaves the token field unset.
        if (!TextUtils.isEmpty(pb.token)) {
            retUser.setToken(pb.token);
        }
        retUser.setCreated(pb.created);
        retUser.user_status = pb.user_status;
        retUser.setEmail(pb.email);
        retUser.setPasswd(pb.password);
        retUser.user_texpire = pb.expiretime;

        return retUser;
    }

    /**
     * A null retUser makes this a no-op. Unlike getUserByPb, it never touches created or passwd,
     * so those keep whatever the model already held.
     */
    public static void resetUserByPb(LoginedUserModel retUser, UserXNetStatusPB pb) {
        if(null==retUser){
            return;
        }

        retUser.setUid(pb.uid);

        if (!TextUtils.isEmpty(pb.token)) {
            retUser.setToken(pb.token);
        }

        retUser.user_status = pb.user_status;
        retUser.setEmail(pb.email);

        retUser.user_texpire = pb.expiretime;

        return;
    }

    public String getCliip() {
        return cliip;
    }

    public long getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    /**
     * DateFormat.format reads user_texpire as milliseconds since the epoch and renders it in the
     * device's local time zone.
     */
    public String getExpireStr() {
        DateFormat df = new DateFormat();
        return DateFormat.format("yyyy-MM-dd hh:mm:ss", user_texpire).toString();
    }

    public String getPasswd() {
        return passwd;
    }

    public int getUser_status() {
        return user_status;
    }

    public long getUser_texpire() {
        return user_texpire;
    }

    /**
     * Only the status code decides this; user_texpire is never compared with the current time
     * here.
     */
    public boolean isExpired(){
        if(user_status == EUserStatus.ES_EXPIRED.getValue()){
            return true;
        }

        return false;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

}
