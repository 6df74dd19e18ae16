package app.core;

public abstract class MetadataKeys {
    /**
     * The three names are passed to KeyName.of in this order.
     */
    public static final KeyName keys = KeyName.of("nm", "r", "hd");
}
