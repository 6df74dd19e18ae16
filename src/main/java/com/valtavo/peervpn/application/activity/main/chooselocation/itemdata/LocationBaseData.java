/*
 * Base for choose-location list rows: subclasses supply the row layout and bind it, while choosing
 * does nothing and region matching returns false.
 */
package com.valtavo.peervpn.application.activity.main.chooselocation.itemdata;

import app.core.BaseItemData;
import app.core.ItemViewHolder;

public abstract class LocationBaseData extends BaseItemData {

    public abstract int getItemLayout();

    public abstract void drawItemView(ItemViewHolder holder, int position);

    public void setChoose(boolean choose) {

    }

    public boolean isRegion(String curRegion) {
        return false;
    }
}
