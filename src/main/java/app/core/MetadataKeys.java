package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

public abstract class MetadataKeys {
    /**
     * The three names are passed to JsonReader.Options.of in this order.
     */
    public static final JsonReader.Options keys = JsonReader.Options.of("nm", "r", "hd");
}
