package common;

import com.valtavo.peervpn.proto.app.signup.proto.XNetActiveAnonymousRequest;
import com.valtavo.peervpn.proto.app.signup.proto.XNetLoginByUidRequest;

import app.core.ActionDispatcher;
import app.core.RpcClient;

/**
 * The two login requests; ActionDispatcher stores the user of a ret 0 reply and reports every
 * reply as ACTION_LOGIN with ret_code.
 */
public final class AuthRequests {

    private AuthRequests() {
    }

    public static void loginGuest() {
        XNetActiveAnonymousRequest.Builder builder = new XNetActiveAnonymousRequest.Builder();
        builder.holder(1);
        RpcClient.instance.call("signup.ActiveAnonymous", builder.build().toByteArray(), 10000,
                new ActionDispatcher(28, 0));
    }

    public static void loginWithCredentials(String account, String password) {
        XNetLoginByUidRequest.Builder builder = new XNetLoginByUidRequest.Builder();
        builder.account(account);
        builder.password(password);
        RpcClient.instance.call("signup.LoginByUid", builder.build().toByteArray(), 10000,
                new ActionDispatcher(29, 0));
    }
}
