package app.core;

/**
 * Returns true when the given menu item passes this filter.
 */
public interface CarouselItemFilter {

    boolean matches(MenuItemImpl item);

}
