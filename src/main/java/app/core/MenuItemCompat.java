package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

/**
 * Static accessors for {@link MenuItem} shortcut, tint, description and tooltip functionality.
 */
public abstract class MenuItemCompat {

    /**
     * Sets the numeric shortcut key together with its modifier combination.
     *
     * @param item the MenuItem for which to set the numeric shortcut
     * @param numericChar The numeric character to use as the shortcut key.
     * @param numericModifiers The modifier combination for the numeric shortcut.
     *
     * @return This menu item so additional setters can be called
     * @see #setShortcut(MenuItem, char, char, int, int)
     * @see #setAlphabeticShortcut(MenuItem, char, int)
     */
    public static MenuItem setNumericShortcut(MenuItem item, char numericChar,
            int numericModifiers) {
        // These setters pass straight through to the platform MenuItem, which accepts modifier
        // arguments only from API level 26 on.
        return item.setNumericShortcut(numericChar, numericModifiers);
    }

    /**
     * Sets the alphabetic shortcut key together with its modifier combination.
     *
     * @param item the MenuItem for which to set the alphabetic shortcut
     * @param alphaChar The alphabetic character to use as the shortcut key.
     * @param alphaModifiers The modifier combination for the alphabetic shortcut.
     *
     * @return This menu item so additional setters can be called
     * @see #setShortcut(MenuItem, char, char, int, int)
     * @see #setNumericShortcut(MenuItem, char, int)
     */
    public static MenuItem setAlphabeticShortcut(MenuItem item, char alphaChar,
            int alphaModifiers) {
        return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    /**
     * Return the modifier key combination to trigger the numeric shortcut.
     *
     * @param item the MenuItem for which to get the numeric modifiers of the shortcut
     *
     * @return The numeric modifier flags, as specified in {@link android.view.KeyEvent}
     */
    public static int getNumericModifiers(MenuItem item) {
        // The modifier getters read platform MenuItem methods that exist only from API level 26.
        return item.getNumericModifiers();
    }

    /**
     * Return the modifier key combination to trigger the alphabetic
     * shortcut.
     *
     * @param item the MenuItem for which to get the alphabetic modifiers of the shortcut
     *
     * @return The alphabetic modifier flags, as specified in {@link android.view.KeyEvent}
     */
    public static int getAlphabeticModifiers(MenuItem item) {
        return item.getAlphabeticModifiers();
    }

    /**
     * Change both the numeric and alphabetic shortcuts associated with
     * this item, along with their modifiers.
     *
     * @param item the MenuItem for which to set the numeric and alphabetic shortcuts and modifiers
     * @param numericChar The numeric shortcut key.  This is the shortcut when
     * using a numeric (e.g., 12-key) keyboard.
     * @param alphaChar The alphabetic shortcut key.  This is the shortcut when
     * using a keyboard with alphabetic keys.
     * @param numericModifiers The modifier combination for the numeric shortcut.
     * @param alphabeticModifiers The modifier combination for the alphabetic shortcut.
     *
     * @return This menu item so additional setters can be called
     * @see #setNumericShortcut(MenuItem, char, int)
     * @see #setAlphabeticShortcut(MenuItem, char, int)
     */
    public static MenuItem setShortcut(MenuItem item, char numericChar, char alphaChar,
            int numericModifiers, int alphabeticModifiers) {
        // One call sets both keys and both modifier masks, replacing any shortcut set before.
        return item.setShortcut(numericChar, alphaChar, numericModifiers, alphabeticModifiers);
    }

    /**
     * Set the icon tint mode.
     *
     * @param item the MenuItem for which to set the icon tint mode
     * @param iconTintMode the blending mode used to apply the tint, may be
     *                     {@code null} to clear tint
     * @return This menu item so additional setters can be called
     */
    public static MenuItem setIconTintMode(MenuItem item, PorterDuff.Mode iconTintMode) {
        // Passing null for the mode clears the tint mode, as the platform setter documents.
        return item.setIconTintMode(iconTintMode);
    }

    /**
     * Get the icon tint mode.
     *
     * @param item the MenuItem for which to get the icon tint mode
     * @return if set, the icon tint mode will be returned; otherwise null
     */
    public static PorterDuff.Mode getIconTintMode(MenuItem item) {
        return item.getIconTintMode();
    }

    /**
     * Set the icon tint list.
     *
     * @param item the MenuItem for which to set the icon tint list
     * @param iconTintList the tint to apply, may be {@code null} to clear tint
     * @return This menu item so additional setters can be called
     */
    public static MenuItem setIconTintList(MenuItem item, ColorStateList iconTintList) {
        // A null list clears the icon tint; tint list and tint mode are set separately.
        return item.setIconTintList(iconTintList);
    }

    /**
     * Get the icon tint list.
     *
     * @param item the MenuItem for which to get the icon tint list
     * @return if set, the icon tint list will be returned; otherwise null
     */
    public static ColorStateList getIconTintList(MenuItem item) {
        return item.getIconTintList();
    }

    /**
     * Sets the content description for this menu item.
     *
     * @param item the MenuItem for which to set the content description
     * @param contentDescription the content description.
     * @return This menu item so additional setters can be called
     */
    public static MenuItem setContentDescription(MenuItem item,
            CharSequence contentDescription) {
        // Content description and tooltip setters need API level 26 on the platform MenuItem.
        return item.setContentDescription(contentDescription);
    }

    /**
     * Gets the content description for this item.
     *
     * @param item the MenuItem for which to get the content description
     * @return The content description.
     */
    public static CharSequence getContentDescription(MenuItem item) {
        return item.getContentDescription();
    }

    /**
     * Sets the tooltip text for this menu item.
     *
     * @param item the MenuItem for which to set the tooltip text
     * @param tooltipText the tooltip text.
     * @return This menu item so additional setters can be called
     */
    public static MenuItem setTooltipText(MenuItem item, CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }

    /**
     * Gets the tooltip text for this item.
     *
     * @param item the MenuItem for which to get the tooltip text
     * @return The tooltip text.
     */
    public static CharSequence getTooltipText(MenuItem item) {
        return item.getTooltipText();
    }
}
