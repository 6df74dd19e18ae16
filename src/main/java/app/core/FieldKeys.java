package app.core;

public abstract class FieldKeys {
    public static final KeyName SINGLE_KEY = KeyName.of("a");
    /**
     * FLAG_KEYS groups four names in one KeyName, unlike SINGLE_KEY, which holds only one.
     */
    public static final KeyName FLAG_KEYS =
        KeyName.of(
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
