/*
 * Thirteen attribute id values in a fixed order, exposed as one shared static array.
 */
package app.core;

public abstract class ThemeAttrIds {
    public static final int[] attrs = new int[]
            {16843071, 16843072, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752,
                    2130968753, 2130968915, 2130968916, 2130968918, 2130968919, 2130968921
            };
}
