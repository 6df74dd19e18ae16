/*
 * Forwards a click on a list row to one of three static holder handlers, chosen by an integer code
 * fixed at construction. The holder and item are stored untyped and cast only when the click
 * arrives.
 */
package com.valtavo.peervpn.ui.modern.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import app.core.ServerItem;

public final class HolderClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public HolderClickListener(RecyclerView.ViewHolder holder, Object item, int type) {
        this.type = type;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object item = this.item;
        RecyclerView.ViewHolder holder = this.holder;
        // The type selects which holder handler receives the click
        switch (type) {
            case 0:
                ModernServerAdapter.ServerViewHolder.onItemClick((ModernServerAdapter.ServerViewHolder)holder, (ServerItem)item, view);return;
            case 1:
                ModernServerAdapter.ServerViewHolder.onFavoriteClick((ModernServerAdapter.ServerViewHolder)holder, (ServerItem)item, view);return;
            // Any code other than 0 or 1 lands here, so the holder and item must then be a product
            // holder and a product, or the casts throw ClassCastException.
            default:
                ModernProductAdapter.ProductViewHolder.onItemClick((ModernProductAdapter.ProductViewHolder)holder, (XNetProductPB)item, view);return;
        }
    }
}
