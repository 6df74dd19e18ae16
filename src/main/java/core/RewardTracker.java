package core;

import com.valtavo.peervpn.proto.app.account.proto.AddExpireTimeByTaskRequst;

import app.core.ActionDispatcher;
import app.core.AppSession;
import app.core.RpcClient;
import app.core.UserSession;

/**
 * Reports a finished ad task to the backend, which extends the user's time; the reply (the
 * updated user) is taken by ActionDispatcher kind 27.
 */
public final class RewardTracker {
    private RewardTracker() {
    }

    public static void report(int taskId) {
        UserSession user = AppSession.getInstance().user;
        if (user == null) {
            return;
        }
        AddExpireTimeByTaskRequst request = new AddExpireTimeByTaskRequst(user.getUid(), taskId);
        RpcClient.instance.call("account.AddExpireTimeByTask", request.toByteArray(), 10000,
                new ActionDispatcher(27, 0));
    }
}
