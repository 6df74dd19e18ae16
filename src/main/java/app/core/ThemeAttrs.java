/*
 * One shared, fixed array of attribute ids; code that reads values by index depends on this order.
 */
package app.core;

public abstract class ThemeAttrs {
  public static final int[] THEME_ATTRS = new int[] {
      16842948,
      16842987,
      16842993,
      2130969062,
      2130969063,
      2130969064,
      2130969065,
      2130969066,
      2130969218,
      2130969542,
      2130969599,
      2130969610,
  };
}
