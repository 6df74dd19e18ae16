/*
 * Holds five fixed arrays of integer attribute identifiers as shared constants, and nothing in
 * this class reads or changes them.
 */
package app.core;

public abstract class AttrIds {
    public static final int[] ATTR_IDS_A = {
        16843173, 16843551,
        16844359, 2130968625,
        2130969208};
    public static final int[] ATTR_IDS_B = {
        2130969104, 2130969105,
        2130969106, 2130969107,
        2130969108, 2130969109,
        2130969110
    };
    public static final int[] ATTR_IDS_C = {
        16844082,
        16844083,
        16844095, 16844143,
        16844144, 2130969102,
        2130969111, 2130969112,
        2130969113,
        2130969827
    };
    public static final int[] ATTR_IDS_D = {
        16843165,
        16843166, 16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051};
    /**
     * Unlike the other arrays, this one is filled in the static initializer, and its first entry
     * equals the first entry of ATTR_IDS_A.
     */
    public static final int[] ATTR_IDS_E;

    static {
        // Being final fixes only the array reference, so any caller can still overwrite its
        // elements.
        int[] ids = new int[2];
        ATTR_IDS_E = ids;
        ids[0] = 16843173;
        ids[1] = 16844052;
    }
}
