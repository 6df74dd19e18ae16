/*
 * Holds the static field-name sets "ef" and "nm", "v", plus five public rule and listener slots
 * that stay null until callers assign them.
 */
package app.core;

public final class FieldFilters {
    public static final FieldNameSet primaryKeys = FieldNameSet.of("ef");
    public static final FieldNameSet secondaryKeys = FieldNameSet.of("nm", "v");
    public RuleSet primary;
    public ListenerRegistry secondary;
    public ListenerRegistry tertiary;
    public ListenerRegistry quaternary;
    public ListenerRegistry quinary;

    public FieldFilters() {
    }
}
