package app.core;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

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
            case 0: {
                ((androidx.activity.a) target).invalidateOptionsMenu();
                return;
            }
            case 1: {
                DeferredAction deferredAction = (DeferredAction) target;
                Runnable runnable = deferredAction.action;
                // The action runs at most once. It is cleared only after it returns, so an action
                // that throws stays set and runs again next time.
                if (runnable != null) {
                    runnable.run();
                    deferredAction.action = null;
                    return;
                }
                return;
            }
            case 2: {
                PostedTarget.onPosted((PostedTarget) target);
                return;
            }
            case 5: {
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 6: {
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) target;
                Preconditions.checkParameter(processLifecycleOwner, "this$0");
                // ON_PAUSE is sent only if no resume has happened since this check was posted.
                // ON_STOP needs firstResume, which only this branch sets, so stop never goes out
                // before pause.
                if (processLifecycleOwner.resumedCount == 0) {
                    processLifecycleOwner.firstResume = true;
                    processLifecycleOwner.registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (processLifecycleOwner.startedCount == 0 && processLifecycleOwner.firstResume) {
                    processLifecycleOwner.registry.handleEvent(LifecycleEvent.ON_STOP);
                    processLifecycleOwner.pauseSent = true;
                    return;
                }
                return;
            }
            case 7: {
                InputStream inputStream = (InputStream) target;
                HashMap tasks = CompositionCache.tasks;
                StreamUtils.closeQuietly(inputStream);
                return;
            }
            case 8: {
                HttpRequest httpRequest = (HttpRequest) target;
                Semaphore semaphore = httpRequest.progressLock;
                RootLayer rootLayer = httpRequest.rootLayer;
                // With no root layer nothing is read. Holding progressLock keeps this progress
                // update from overlapping with other holders of the same semaphore.
                if (rootLayer != null) {
                    try {
                        semaphore.acquire();
                        rootLayer.setProgress(httpRequest.animator.getAbsoluteValue());
                        return;
                    } catch (InterruptedException ignored) {
                        return;
                    } finally {
                        semaphore.release();
                    }
                }
                return;
            }
            case 9: {
                ResultTask resultTask = (ResultTask) target;
                TaskResult taskResult = resultTask.result;
                // A non-null value goes to the success listeners; otherwise the exception goes to
                // the failure listeners. Each list is copied first, so a listener may add or
                // remove listeners during delivery.
                if (taskResult != null) {
                    Object value = taskResult.value;
                    if (value != null) {
                        synchronized (resultTask) {
                            Iterator iterator = new ArrayList(resultTask.successListeners).iterator();
                            while (iterator.hasNext()) {
                                ((ResultListener) iterator.next()).onResult(value);
                            }
                        }
                        return;
                    }
                    Throwable exception = taskResult.exception;
                    synchronized (resultTask) {
                        ArrayList listeners = new ArrayList(resultTask.failureListeners);
                        // With no failure listener the error is only logged, not rethrown.
                        if (listeners.isEmpty()) {
                            LogHelper.warning("Lottie encountered an error but no failure listener was added:", exception);
                            return;
                        }
                        Iterator listenerIterator = listeners.iterator();
                        while (listenerIterator.hasNext()) {
                            ((ResultListener) listenerIterator.next()).onResult(exception);
                        }
                        return;
                    }
                }
                return;
            }
            case 10: {
                TaskScheduler taskScheduler = (TaskScheduler) target;
                taskScheduler.getClass();
                ContextHolder holder = new ContextHolder(taskScheduler, 6);
                ((TaskQueue) taskScheduler.queue).enqueue(holder);
                return;
            }
            case 11: {
                ((CarouselLayoutManager) target).aq();
                return;
            }
            case 13: {
                SettleTracker settleTracker = (SettleTracker) target;
                // Cleared first so settleTo can post this tracker again while settling goes on.
                settleTracker.settlePosted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTracker.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                // Keeps settling while the drag helper still moves. Once it stops, A is called
                // with the target state only if h is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTracker.settleTo(settleTracker.targetState);
                    return;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.A(settleTracker.targetState);
                    return;
                } else {
                    return;
                }
            }
            case 14: {
                ((ClearTextEndIconDelegate) target).animateEndIcon(true);
                return;
            }
            case 15: {
                DropdownIconDelegate dropdownIconDelegate = (DropdownIconDelegate) target;
                boolean isPopupShowing = dropdownIconDelegate.autoCompleteView.isPopupShowing();
                dropdownIconDelegate.setIconChecked(isPopupShowing);
                // Stored after the icon update, so the next change is compared with the state just
                // shown.
                dropdownIconDelegate.popupShowing = isPopupShowing;
                return;
            }
            case 16: {
                ((TextInputLayout) target).g.requestLayout();
                return;
            }
            case 17: {
                ChiefVpnService service;
                service = (ChiefVpnService) target;
                int serviceTag = ChiefVpnService.serviceTag;
                service.getClass();
                try {
                    // Auto-update is on by default and the DoH self-check is off. Any exception
                    // skips the remaining steps with no report.
                    if (AppPreferences.getInstance().getBoolean("dns_enable_auto_update", true)) {
                        AppRegistry registry = new AppRegistry(service, 2);
                        if (!registry.initialized) {
                            // The flag stops this registry from posting its refresh twice. The
                            // first refresh runs 60000 ms, one minute, later.
                            registry.initialized = true;
                            ((Handler) registry.dnsManager).postDelayed((Runnable) registry.domainCache, 60000L);
                        }
                    }
                    if (AppPreferences.getInstance().getBoolean("run_doh_selfcheck_on_start", false)) {
                        DohSelfCheck.start();
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 18: {
                ResultContract contract;
                contract = (ResultContract) target;
                contract.getClass();
                try {
                    if (AppPreferences.getInstance().getBoolean("dns_enable_preload", true)) {
                        AppRegistry registry = AppRegistry.getInstance((ChiefVpnService) contract.target);
                        registry.getClass();
                        // Runs on a new thread because the preload waits 100 ms for each domain.
                        new Thread(new TaskRunner(registry, 21)).start();
                        int serviceTag = ChiefVpnService.serviceTag;
                    }
                } catch (Exception ignored) {
                    int serviceTag = ChiefVpnService.serviceTag;
                }
                return;
            }
            case 19: {
                BillingConnection manager;
                manager = (BillingConnection) target;
                int resultOk = BillingConnection.RESULT_OK;
                manager.getClass();
                try {
                    manager.session = new CacheManager(AppHolder.context, manager);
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
            case 20: {
                ScheduledTask task = (ScheduledTask) this.target;
                AppRegistry reg = (AppRegistry) task.target;
                reg.getClass();
                try {
                    String url = "https://domains.example/static/domain.json";
                    Response response = HttpRequestHelper.URL_TO_STRING(url, "", null);
                    if (response != null && response.isSuccessful()) {
                        String body = response.body().string();
                        JSONObject json = new JSONObject(body);
                        // A missing version reads as "0.0.0". The domain list is rebuilt only when
                        // the version differs from the stored one.
                        String version = json.optString("version", "0.0.0");
                        if (!version.equals((String) reg.domains)) {
                            Set<String> allDomains = new HashSet();
                            JSONObject categories = json.optJSONObject("categories");
                            if (categories != null) {
                                Iterator<String> keys = categories.keys();
                                while (keys.hasNext()) {
                                    String cat = keys.next();
                                    JSONObject catData = categories.getJSONObject(cat);
                                    JSONArray domains = catData.optJSONArray("domains");
                                    if (domains != null) {
                                        for (int i = 0; i < domains.length(); i++) {
                                            // Lowercased into a set, so entries differing only in
                                            // case count once.
                                            allDomains.add(domains.getString(i).toLowerCase());
                                        }
                                    }
                                }
                            }
                            // An empty result keeps the old domains and version, so the next fetch
                            // tries again.
                            if (!allDomains.isEmpty()) {
                                reg.updateDomains(allDomains, version);
                                reg.domains = version;
                                allDomains.size();
                            }
                        }
                    } else {
                        Objects.toString(response != null ? Integer.valueOf(response.code()) : "null response");
                    }
                } catch (Exception ignored) {
                }
                // Re-posts every 600000 ms, ten minutes, whether the fetch worked or not, for as
                // long as the registry stays initialized.
                if (reg.initialized) {
                    ((Handler) reg.dnsManager).postDelayed(task, 600000L);
                }
                return;
            }
            case 22: {
                ExpiringCache cache = (ExpiringCache) target;
                cache.getClass();
                try {
                    // One timestamp is taken so both maps expire against the same instant. A
                    // Throwable from either removal is swallowed.
                    long currentTimeMillis = System.currentTimeMillis();
                    cache.entries.entrySet().removeIf(new ExpiryFilter(currentTimeMillis, 0));
                    cache.secondaryEntries.entrySet().removeIf(new ExpiryFilter(currentTimeMillis, 1));
                } catch (Throwable ignored) {
                }
                return;
            }
            default:
                ((FakeIpPool) this.target).evictExpired();
        }
    }
}
