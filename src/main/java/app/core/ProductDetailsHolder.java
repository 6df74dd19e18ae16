/*
 * Wraps the indexable object held in a NetworkCallbackHandler's holder field and reads the
 * productId of its first entry, treated as ProductDetailParams.
 */
package app.core;

import com.google.android.gms.internal.play_billing.zzu;

public final class ProductDetailsHolder {
    public final zzu details;

    public ProductDetailsHolder(NetworkCallbackHandler holder) {
        this.details = (zzu) holder.holder;
    }

    public final String getFirstProductId() {
        return ((ProductDetailParams) this.details.get(0)).productId;
    }
}
