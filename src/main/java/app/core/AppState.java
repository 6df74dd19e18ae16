package app.core;

import android.content.Intent;

import com.valtavo.peervpn.proto.app.account.proto.GetUserXNetStatusRequest;

/**
 * The app's status value that the RPC reply handlers read.
 */
public final class AppState {
    public static volatile int status;

    private AppState() {
    }

    /**
     * After the backend accepted a purchase: asks it for the user's status, whose reply stores
     * the user with the expiry the backend now holds and sends action_getuserstatus.
     */
    public static void onPurchaseSuccess() {
        UserSession user = AppSession.getInstance().user;
        if (user != null) {
            byte[] request = new GetUserXNetStatusRequest.Builder().uid(user.getUid()).build().toByteArray();
            RpcClient.instance.call("account.GetUserXNetStatus", request, 8000, new VerifyCallback(new Intent("action_getuserstatus"), 0));
        }
    }
}
