package app.core;

/**
 * The domain-list refresh that AppRegistry (mode 2) posts a minute after the VPN starts (kind 17);
 * TaskRunner kind 20 reads it back as its task, fetches the list and posts it again every ten
 * minutes. Not joined yet: TaskRunner comes into the build with the VPN service (issue 6), and
 * then run() hands over to new TaskRunner(this, 20).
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
    }
}
