/*
 * Builds the Bundle that saves a registry's state. It starts from any bundle restored earlier,
 * then adds each registered handle's own saved state on top under that handle's key. The handle
 * store is created lazily from the owner on first use, and each save clears isDirty.
 */
package app.core;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedStateBundleProvider implements SavedStateSource {
    public final LazyValue componentsLazy;
    public Bundle restoredState;
    public final StateRegistry registry;
    public boolean isDirty;

    public SavedStateBundleProvider(StateRegistry savedStateRegistry, androidx.fragment.app.i owner) {
        Checks.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        this.registry = savedStateRegistry;
        LazyInitializer initializer = new LazyInitializer(owner, 3);

        this.componentsLazy = new LazyValue(initializer);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle bundle2 = this.restoredState;
        if (bundle2 != null) {
            // Restored keys go in first so that a handle's fresh bundle replaces the old value
            // under the same key, while keys with no live handle carry over.
            bundle.putAll(bundle2);
        }
        for (Map.Entry entry : (Set<Map.Entry>) ((StateHandleStore) this.componentsLazy.getValue()).handles.entrySet()) {
            String stringValue = (String) entry.getKey();
            Bundle bundleValue = ((StateHandle) entry.getValue()).savedStateProvider.saveState();
            // A handle that returns Bundle.EMPTY adds nothing, so any restored value under its key
            // stays.
            if (!Checks.areEqual(bundleValue, Bundle.EMPTY)) {
                bundle.putBundle(stringValue, bundleValue);
            }
        }
        this.isDirty = false;
        return bundle;
    }
}
