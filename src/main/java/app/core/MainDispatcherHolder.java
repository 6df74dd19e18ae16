/*
 * Chooses and builds the main UI dispatcher once, during class initialization. Provider factories
 * come from an iterator and are collected into a list, and the provider with the highest
 * priority() creates the dispatcher from the whole list. If there is no provider or creation
 * fails, initialization throws, so every access to mainDispatcher fails too.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

public abstract class MainDispatcherHolder {

    static   {
        int initFlag = SystemProps.initFlag;
        UiDispatcher dispatcher = null;
        String str = null;
        DispatcherProvider provider;
        try {
            // A security manager that forbids property reads leaves str null instead of aborting
            // initialization.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException ignored) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }


        Iterator factoryIterator = ErrorThrower.factoryIterator();
        AppUtils.checkNotNull(factoryIterator, "<this>");
        IteratorSequence iteratorSequence = new IteratorSequence(factoryIterator, 2);
        ItemSequence sequence = iteratorSequence;
        // Wrapping makes the iterator-backed sequence single-use, and toList materializes every
        // provider so the list can be scanned and also passed to create.
        List providers = SequenceUtils.toList(!(sequence instanceof SingleUseSequence) ? new SingleUseSequence(iteratorSequence) : sequence);
        Iterator it = providers.iterator();
        if (it.hasNext()) {
            Object best = it.next();
            if (it.hasNext()) {
                int bestPriority = ((DispatcherProvider) best).priority();
                do {
                    Object candidate = it.next();
                    int priority = ((DispatcherProvider) candidate).priority();
                    // The strict comparison keeps the earliest provider on ties, so priorities 1,
                    // 3, 3 select the second.
                    if (bestPriority < priority) {
                        best = candidate;
                        bestPriority = priority;
                    }
                } while (it.hasNext());
            }
            provider = (DispatcherProvider) best;
        } else {
            provider = null;
        }
        if (provider != null) {
            try {
                dispatcher = provider.create(providers);
            } catch (Throwable th) {
                // The failure is reported to the provider and then handled like a missing
                // provider.
                provider.onCreateFailed();
                dispatcher = null;
            }
        }
        if (dispatcher == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }

    public static final UiDispatcher mainDispatcher;
}
