package app.core;

/**
 * The domain-list refresh that AppRegistry (mode 2) posts a minute after the VPN service starts
 * (TaskRunner kind 17); TaskRunner kind 20 reads it back as its task, fetches the list and posts
 * it again every ten minutes.
 */
public final class DispatchCallback implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new TaskRunner(this, 20).run();
    }
}
