package app.core;

import android.content.Context;
import android.os.Parcelable;

public interface MenuViewPresenter {
    boolean collapseItem(MenuItemModel menuItem);

    void updateMenu(MenuModel menu, boolean z);

    boolean onSubMenuSelected(SubMenuModel subMenu);

    boolean expandItem(MenuItemModel menuItem);

    int getId();

    void setCallback(SetupCallback setupCallback);

    void setCollapsed(boolean z);

    void initForMenu(Context context, MenuModel menu);

    boolean isShowingOverflow();

    Parcelable saveState();

    void restoreState(Parcelable parcelable);

}
