/*
 * Handles the server's reply to a push-token upload. onSuccess decodes the reply bytes with Wire
 * into an UploadPushTokenResponse and logs its ret code. When ret is 0, it writes the token onto
 * the session user and saves that user. Only a user whose uid matches the one captured at
 * construction gets the token.
 */
package com.draverix.bizservice;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.proto.app.account.proto.UploadPushTokenResponse;
import com.squareup.wire.Wire;

import session.LoggedInUser;
import session.UserSession;

class UploadPushTokenCallback implements RpcCallBack {
    final long uid;
    final String token;

    UploadPushTokenCallback(long uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    @Override
    public void onSuccess(byte[] resp) {
        // Exceptions thrown while decoding, while unboxing ret, or by the session calls end the
        // handler early.
        try {
            Wire wire = new Wire();
            UploadPushTokenResponse res =
                    wire.parseFrom(resp, UploadPushTokenResponse.class);
            int ret = res.ret;
            logging.Logger.print(
                    ServiceLifecycle.TAG,
                    "UpdatePushTokenRequest ret = " + ret);

            // ret 0 is the only value that reaches the session; any other code is only logged.
            if (ret == 0) {
                // Save fcm token
                LoggedInUser user =
                        UserSession.getInstance().getUser();
                if (user.getUid() == uid) {
                    user.setFcmToken(token);
                }
                // saveUser runs whenever ret is 0, so a user whose uid did not match is still
                // saved, just without a new token.
                UserSession.getInstance().saveUser(user);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFail(int reason, String msg) {

    }
}
