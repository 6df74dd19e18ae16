/*
 * Resolves a DNS name by handing the same query to several resolvers at once and returning
 * whichever answer comes first. The resolve method submits one HedgedCall per resolver to a shared
 * fixed pool through a completion service. It then takes results in the order they finish, within
 * what remains of one timeout, and cancels the other calls once one succeeds. The resolver list
 * and executor are filled once in the constructor and shared by every query.
 */
package app.core;

import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Resolver that races several resolvers in parallel for a single query.
 *
 * <p>The same query is submitted to every resolver concurrently. The first successful
 * response is returned and all other pending calls are cancelled. All calls share one
 * time budget, the given timeout.
 */
public final class HedgedResolver implements DnsQueryResolver {
    public final java.util.ArrayList resolvers = new java.util.ArrayList();
    public final java.util.concurrent.ExecutorService executor;

    /**
     * Construct hedged resolver with list of paths. Null entries are skipped.
     * The thread pool holds min(3, resolver count) threads, at least one.
     */
    public HedgedResolver(DnsQueryResolver... resolvers) {
        for (DnsQueryResolver r : resolvers) {
            if (r != null) {
                this.resolvers.add(r);
            }
        }
        // The pool size caps hedging at three threads: five resolvers give 3 threads, two give 2,
        // and none still gives 1. Extra submitted calls queue until a thread frees up.
        int hedgeCount = Math.max(1, Math.min(3, this.resolvers.size()));
        this.executor = java.util.concurrent.Executors.newFixedThreadPool(
            hedgeCount,
            new PoolThreadFactory(this, 2)
        );
        this.resolvers.size();
    }

    @Override
    @SneakyThrows
    public final DnsResult resolve(int timeoutMs, String domain) {
        java.util.ArrayList resolverList = resolvers;
        if (resolverList.isEmpty()) {
            throw new IOException("No resolvers configured");
        }
        // A lone resolver is called directly on the caller's thread, so neither the pool nor the
        // elapsed-time check is involved.
        if (resolverList.size() == 1) {
            return ((DnsQueryResolver) resolverList.get(0)).resolve(timeoutMs, domain);
        }
        long startTimeMs = System.currentTimeMillis();
        java.util.concurrent.ExecutorCompletionService<DnsResult> completionService =
            new java.util.concurrent.ExecutorCompletionService(executor);
        java.util.ArrayList futures = new java.util.ArrayList();
        for (DnsQueryResolver resolver : (java.util.ArrayList<DnsQueryResolver>) resolverList) {
            // Every call gets the full timeoutMs, while the loop below enforces the shared budget
            // counted from startTimeMs.
            futures.add(completionService.submit(new HedgedCall(resolver, domain, timeoutMs)));
        }
        IOException lastException = null;
        try {
            // Runs once per submitted call, so attempt counts completions in the order they
            // finish, not the resolver's position in the list.
            for (int attempt = 0; attempt < resolverList.size(); attempt++) {
                try {
                    long elapsed = System.currentTimeMillis() - startTimeMs;
                    // With timeoutMs 2000 and 2100 ms already spent, remaining is -100 and the
                    // query fails before waiting again; with 500 ms spent, the next poll waits up
                    // to 1500 ms.
                    long remaining = (long) timeoutMs - elapsed;
                    if (remaining <= 0L) {
                        throw new IOException("Hedged resolver timeout after " + elapsed + "ms");
                    }
                    java.util.concurrent.TimeUnit timeUnit = java.util.concurrent.TimeUnit.MILLISECONDS;
                    java.util.concurrent.Future<DnsResult> future =
                        completionService.poll(remaining, timeUnit);
                    if (future == null) {
                        throw new IOException("Hedged resolver timeout");
                    }
                    try {
                        // The future is already complete, so a zero wait is enough; a call that
                        // threw surfaces here as ExecutionException.
                        DnsResult result = future.get(0L, timeUnit);
                        java.util.Iterator iter = futures.iterator();
                        while (iter.hasNext()) {
                            java.util.concurrent.Future f =
                                (java.util.concurrent.Future) iter.next();
                            // Cancelling with true interrupts resolvers still running on pool
                            // threads, freeing them for later queries.
                            if (f != future) {
                                f.cancel(true);
                            }
                        }
                        long durationMs = System.currentTimeMillis() - startTimeMs;
                        String.format("✅ %s resolved (hedged: %d/%d, %dms)", new Object[] {
                            domain,
                            attempt + 1,
                            resolverList.size(),
                            durationMs
                        });
                        return result;
                    } catch (java.util.concurrent.ExecutionException | java.util.concurrent.TimeoutException e) {
                        // Only the most recent failure is kept, and the loop moves on to wait for
                        // the next call to finish.
                        lastException = new IOException("Resolver failed", e.getCause());
                        String.format("%s: resolver %d/%d failed: %s", new Object[] {
                            domain,
                            attempt + 1,
                            resolverList.size(),
                            e.getCause() != null ? e.getCause().getMessage() : "unknown"
                        });
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that poll cleared, so code further up the stack
                    // can still see it.
                    Thread.currentThread().interrupt();
                    throw new IOException("Hedged resolver interrupted", e);
                }
            }
            if (lastException != null) {
                throw lastException;
            }
            // Reached only if the loop ends with no success and no recorded failure.
            throw new IOException("All " + resolverList.size() + " resolvers failed for " + domain);
        } finally {
            // Runs on every exit path, including timeouts and the success return; cancelling a
            // future that has already completed has no effect.
            java.util.Iterator fExitIter = futures.iterator();
            while (fExitIter.hasNext()) {
                ((java.util.concurrent.Future)
                    fExitIter.next()).cancel(true);
            }
        }
    }

    /**
     * The label holds only the count of non-null resolvers kept by the constructor.
     */
    public final String describe() {
        return "hedged-" + resolvers.size();
    }
}
