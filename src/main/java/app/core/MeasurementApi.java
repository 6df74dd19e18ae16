/*
 * Measurement calls that check their argument and then act. registerSource, registerTrigger and
 * clearAllData each start an action asynchronously in a scope built from
 * AppDefaults.defaultConfig. They return that job converted to a FutureResult by
 * ContentLimiter.toFuture. deleteData, registerWebSource and registerWebTrigger throw once the
 * argument check passes.
 */
package app.core;

import android.net.Uri;
import android.view.InputEvent;

public final class MeasurementApi extends MeasurementFutures {


    public final AppUtils scope;

    public MeasurementApi(MeasurementConfig commandScope) {
        this.scope = commandScope;
    }

    @Override
    public FutureResult registerSource(Uri attributionSource, InputEvent event) {
        AppUtils.checkNotNull(attributionSource, "attributionSource");
        return ContentLimiter.toFuture(AppUtils.async(AppUtils.scopeOf(AppDefaults.defaultConfig), new RegisterSourceAction(this, attributionSource, event, null)));
    }

    public FutureResult deleteData(DeletionRequest deletionRequest) {
        AppUtils.checkNotNull(deletionRequest, "deletionRequest");
        // throw null raises a NullPointerException.
        throw null;
    }

    public FutureResult clearAllData() {
        return ContentLimiter.toFuture(AppUtils.async(AppUtils.scopeOf(AppDefaults.defaultConfig), new DeleteAllAction(this, null)));
    }

    public FutureResult registerTrigger(Uri trigger) {
        AppUtils.checkNotNull(trigger, "trigger");
        return ContentLimiter.toFuture(AppUtils.async(AppUtils.scopeOf(AppDefaults.defaultConfig), new RegisterTriggerAction(this, trigger, null)));
    }

    public FutureResult registerWebSource(WebSourceRequest request) {
        AppUtils.checkNotNull(request, "request");
        throw null;
    }

    public FutureResult registerWebTrigger(WebTriggerRequest request) {
        AppUtils.checkNotNull(request, "request");
        throw null;
    }
}
