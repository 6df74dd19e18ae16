package common;

/**
 * Work the TV screen posts for a little later, by kind: 2 sets up the charge processor's store
 * billing for a user already logged in (the login reply does it for a new login).
 */
public final class DelayedTask implements Runnable {
    private final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AppContainer.getInstance().getChargeProcessor().checkGooglePlayServiceOk();
    }
}
