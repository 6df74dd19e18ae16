/*
 * A list row that shows the top layout and binds nothing, keeping the base's no-op choose and
 * false region match.
 */
package com.valtavo.peervpn.application.activity.main.chooselocation.itemdata;

import com.valtavo.peervpn.R;

import app.core.ItemViewHolder;

public class LocationTopItemData extends LocationBaseData {
    @Override
    public int getItemLayout() {
        return R.layout.list_item_top;
    }

    @Override
    public void drawItemView(ItemViewHolder holder, int position) {

    }
}
