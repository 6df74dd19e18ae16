package app.core;

/** Stand-in for Play Billing's one-element list factory (not served). */
public final class ImmutableListFactory {
    private ImmutableListFactory() {
    }

    public static ProductParamsList of(Object item) {
        ProductParamsList list = new ProductParamsList();
        list.add(item);
        return list;
    }
}
