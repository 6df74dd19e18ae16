package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

public abstract class FieldKeys {
    public static final JsonReader.Options SINGLE_KEY = JsonReader.Options.of("a");
    /**
     * FLAG_KEYS groups four names in one Options, unlike SINGLE_KEY, which holds only one.
     */
    public static final JsonReader.Options FLAG_KEYS =
        JsonReader.Options.of(
            (
                "fc"
            ),
            (
                "sc"
            ),
            (
                "sw"
            ),
            (
                "t"
            )
        );
}
