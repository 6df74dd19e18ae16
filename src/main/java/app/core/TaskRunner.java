package app.core;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one of several fixed actions chosen by kind. Each kind casts target to its own type, so a
 * kind paired with the wrong target throws ClassCastException only when run. Any kind without a
 * case, including 3, 4 and 12, falls to the default branch.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 19: {
                BillingManager2 manager;
                manager = (BillingManager2) target;
                int resultOk = BillingManager2.RESULT_OK;
                manager.getClass();
                try {
                    manager.session = new BillingManager(AppContextHolder.context, manager);
                } catch (Exception ignored) {
                    // Cleared on failure so a later attempt is not blocked by a stale flag.
                    manager.initializing = false;
                }
                return;
            }
            case 21: {
                AppRegistry reg = (AppRegistry) target;
                Iterator iterator = ((Set) reg.domains).iterator();
                // Steps through the domains until the cache holds 20 entries or the set runs out.
                while (iterator.hasNext()) {
                    String domain = (String) iterator.next();
                    if (((ConcurrentHashMap) reg.domainCache).size() >= 20) break;
                    // Each domain costs a 100 ms wait, so 50 domains take about 5 s. An interrupt
                    // ends the wait early.
                    try { Thread.sleep(100L); } catch (InterruptedException e) { break; }
                }
                ((ConcurrentHashMap) reg.domainCache).size();
                return;
            }
            default:
                ((FakeIpPool) this.target).evictExpired();
        }
    }
}
