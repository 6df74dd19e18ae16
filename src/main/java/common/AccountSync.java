package common;

import android.content.Intent;

import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusRequest;

import app.core.AppSession;
import app.core.RpcClient;
import app.core.UserSession;
import app.core.VerifyCallback;

/**
 * Asks the backend for the logged-in user's status; the reply updates the stored user and is
 * broadcast as action_getuserstatus with ret_code.
 */
public final class AccountSync {

    private AccountSync() {
    }

    public static void sync() {
        UserSession user = AppSession.getInstance().user;
        if (user == null) {
            return;
        }
        GetUserXNetStatusRequest.Builder builder = new GetUserXNetStatusRequest.Builder();
        builder.uid(user.getUid());
        RpcClient.instance.call("account.GetUserXNetStatus", builder.build().toByteArray(), 10000,
                new VerifyCallback(new Intent("action_getuserstatus"), 0));
    }
}
