/*
 * Single-method predicate deciding whether a given menu item is accepted.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface CarouselItemFilter {

    boolean matches(MenuItemImpl item);

}
