/*
 * Runnable that performs one of several background jobs chosen by kind, and each job casts target
 * to the type it expects. Kinds 17 and 18 start DNS work for the VPN service based on preferences;
 * 18 spawns a thread that runs kind 21 on the registry. Kind 20 refreshes the domain list over
 * HTTP and reposts itself on the registry's handler. Kind 22 and the default purge expired
 * entries. Kinds 17 to 20 and 22 catch their own exceptions, so their failures stay inside run.
 */
package app.core;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valtavo.peervpn.application.activity.service.ChiefVpnService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind not listed falls to the default, which casts target to FakeIpPool, so a
        // mismatched target fails with ClassCastException.
        switch (this.kind) {
            // Shows the soft keyboard for the target View, with flags 0 for default behavior.
            case 5: {
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 17: {
                ChiefVpnService service;
                service = (ChiefVpnService) target;
                int serviceTag = ChiefVpnService.serviceTag;
                service.getClass();
                try {
                    // Auto-update defaults to on when the preference is absent. The initialized
                    // flag guards the posting of the registry's domainCache task, which first runs
                    // 60 s later.
                    if (PrefsStore.getInstance().getBoolean("dns_enable_auto_update", true)) {
                        AppRegistry registry = new AppRegistry(service, 2);
                        if (!registry.initialized) {
                            registry.initialized = true;
                            ((Handler) registry.dnsManager).postDelayed((Runnable) registry.domainCache, 60000L);
                        }
                    }
                    // The self-check runs only when explicitly enabled, since its default is
                    // false.
                    if (PrefsStore.getInstance().getBoolean("run_doh_selfcheck_on_start", false)) {
                        DohSelfCheck.start();
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 18: {
                VerifyCallback contract;
                contract = (VerifyCallback) target;
                contract.getClass();
                try {
                    // Preloading defaults to on. It runs kind 21 on a new thread because that job
                    // sleeps 100 ms per domain.
                    if (PrefsStore.getInstance().getBoolean("dns_enable_preload", true)) {
                        AppRegistry registry = AppRegistry.getInstance((ChiefVpnService) contract.target);
                        registry.getClass();
                        new Thread(new TaskRunner(registry, 21)).start();
                        int serviceTag = ChiefVpnService.serviceTag;
                    }
                } catch (Exception ignored) {
                    int serviceTag = ChiefVpnService.serviceTag;
                }
                return;
            }
            case 19: {
                BillingManager2 manager;
                manager = (BillingManager2) target;
                int resultOk = BillingManager2.RESULT_OK;
                manager.getClass();
                try {
                    // If creating the session throws, initializing is cleared.
                    manager.session = new BillingManager(AppContextHolder.context, manager);
                } catch (Exception ignored) {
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
                    // Each domain costs at least 100 ms, so 50 domains take about 5 s if the cache
                    // stays under 20 entries; an interrupt ends the loop early.
                    try { Thread.sleep(100L); } catch (InterruptedException e) { break; }
                }
                ((ConcurrentHashMap) reg.domainCache).size();
                return;
            }
            case 20: {
                DispatchCallback task = (DispatchCallback) this.target;
                AppRegistry reg = (AppRegistry) task.target;
                reg.getClass();
                try {
                    // A null or non-success response skips the update but still reaches the
                    // reschedule below.
                    String url = AppConfig.domainListUrl();
                    Response response = HttpRequestHelper.URL_TO_STRING(url, "", null);
                    if (response != null && response.isSuccessful()) {
                        String body = response.body().string();
                        JSONObject json = new JSONObject(body);
                        // A missing version reads as "0.0.0", and the list is rebuilt only when
                        // the version differs from the stored one.
                        String version = json.optString("version", "0.0.0");
                        if (!version.equals((String) reg.domains)) {
                            // Domains from every category's domains array are lowercased into one
                            // set, so duplicates merge: ["A.com", "a.com"] yields only a.com.
                            // Categories without that array are skipped, while a category that is
                            // not an object throws and abandons this round.
                            HashSet<String> allDomains = new HashSet<>();
                            JSONObject categories = json.optJSONObject("categories");
                            if (categories != null) {
                                Iterator<String> keys = categories.keys();
                                while (keys.hasNext()) {
                                    String cat = keys.next();
                                    JSONObject catData = categories.getJSONObject(cat);
                                    JSONArray domains = catData.optJSONArray("domains");
                                    if (domains != null) {
                                        for (int i = 0; i < domains.length(); i++) {
                                            allDomains.add(domains.getString(i).toLowerCase());
                                        }
                                    }
                                }
                            }
                            // An empty result keeps the old domains and version, so the next round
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
                // Rescheduling happens after success, failure or exception alike, every 10
                // minutes, for as long as the registry stays initialized.
                if (reg.initialized) {
                    ((Handler) reg.dnsManager).postDelayed(task, 600000L);
                }
                return;
            }
            case 22: {
                ExpiringCache cache = (ExpiringCache) target;
                cache.getClass();
                try {
                    // Both passes share one timestamp, so both maps expire against the same
                    // instant; any Throwable is swallowed.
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
