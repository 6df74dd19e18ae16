package com.valtavo.peervpn.ui.modern.adapters;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.databinding.ItemModernProductBinding;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The plans the backend sells, one card each: name, description, price (cents, in US dollars) and
 * the original price struck through when it is higher; hot products carry the recommended badge.
 * A tap hands the product to the listener.
 */
public class ModernProductAdapter extends RecyclerView.Adapter<ModernProductAdapter.ProductViewHolder> {

    public interface OnProductClickListener {
        void onProductClick(XNetProductPB product);
    }

    private final OnProductClickListener listener;
    private List<XNetProductPB> products = new ArrayList<>();

    public ModernProductAdapter(OnProductClickListener listener) {
        this.listener = listener;
    }

    public void setProducts(List<XNetProductPB> products) {
        this.products = new ArrayList<>(products);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(this, ItemModernProductBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(products.get(position));
    }

    static String price(Integer cents) {
        return cents == null ? "" : String.format(Locale.US, "$%.2f", cents / 100f);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ModernProductAdapter adapter;
        private final ItemModernProductBinding binding;

        ProductViewHolder(ModernProductAdapter adapter, ItemModernProductBinding binding) {
            super(binding.getRoot());
            this.adapter = adapter;
            this.binding = binding;
        }

        void bind(XNetProductPB product) {
            binding.productName.setText(TextUtils.isEmpty(product.productname)
                    ? itemView.getContext().getString(R.string.subscription_plan) : product.productname);
            binding.productDescription.setText(product.product_desc == null ? "" : product.product_desc);
            binding.productPrice.setText(price(product.price));
            boolean discounted = product.origprice != null && product.price != null && product.origprice > product.price;
            binding.originalPrice.setText(discounted ? price(product.origprice) : "");
            binding.originalPrice.setPaintFlags(binding.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.recommendedBadge.setVisibility(product.hot != null && product.hot == 1 ? View.VISIBLE : View.GONE);
            binding.getRoot().setOnClickListener(new HolderClickListener(this, product, 2));
        }

        public static void onItemClick(ProductViewHolder holder, XNetProductPB product, View view) {
            holder.adapter.listener.onProductClick(product);
        }
    }
}
