/*
 * Contract for an object that presents a MenuBuilder. initForMenu binds it to a context and menu,
 * and updateMenu refreshes it. expandItem, collapseItem and onSubMenuSelected handle item actions,
 * and saveState and restoreState carry its state through a Parcelable.
 */
package app.core;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuViewPresenter {
    boolean collapseItem(MenuItemImpl menuItem);

    void updateMenu(MenuBuilder menu, boolean z);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    boolean expandItem(MenuItemImpl menuItem);

    int getId();

    void setCallback(SetupCallback setupCallback);

    void setCollapsed(boolean z);

    void initForMenu(Context context, MenuBuilder menu);

    boolean isShowingOverflow();

    Parcelable saveState();

    void restoreState(Parcelable parcelable);

}
