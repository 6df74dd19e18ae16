package com.valtavo.peervpn.ui.modern.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.peervpn.R;
import com.valtavo.peervpn.databinding.ItemModernServerBinding;
import com.valtavo.peervpn.databinding.ItemServerSectionHeaderBinding;

import java.util.ArrayList;
import java.util.List;

import app.core.FragmentCallbacks;
import app.core.LatencyRunnable;
import app.core.ServerItem;

/**
 * The server location list. Recent servers (favorite) come first; while there are some, a section
 * header opens the recent part and another opens the rest. The headers sit in the rows, so a row's
 * position is its index in the list the screen holds.
 */
public class ModernServerAdapter extends RecyclerView.Adapter<ModernServerAdapter.ServerViewHolder> {
    private final FragmentCallbacks callbacks;
    private List<ServerItem> servers = new ArrayList<>();
    private boolean hasRecentServers;

    public ModernServerAdapter(FragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setServers(List<ServerItem> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }

    public void setHasRecentServers(boolean hasRecentServers) {
        this.hasRecentServers = hasRecentServers;
        notifyDataSetChanged();
    }

    public void updateSelectedServer(String clusterName) {
        for (ServerItem server : servers) {
            server.selected = clusterName != null && clusterName.equals(server.clusterName);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemServerSectionHeaderBinding header = ItemServerSectionHeaderBinding.inflate(inflater, row, true);
        ItemModernServerBinding item = ItemModernServerBinding.inflate(inflater, row, true);
        return new ServerViewHolder(this, row, header, item);
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        ServerItem server = servers.get(position);
        int title = 0;
        if (hasRecentServers && position == 0) {
            title = R.string.servers_recent;
        } else if (hasRecentServers && !server.favorite && servers.get(position - 1).favorite) {
            title = R.string.servers_all;
        }
        holder.bind(server, title);
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        private final ModernServerAdapter adapter;
        private final ItemServerSectionHeaderBinding header;
        private final ItemModernServerBinding binding;

        ServerViewHolder(ModernServerAdapter adapter, View row, ItemServerSectionHeaderBinding header, ItemModernServerBinding binding) {
            super(row);
            this.adapter = adapter;
            this.header = header;
            this.binding = binding;
        }

        void bind(ServerItem item, int sectionTitle) {
            header.getRoot().setVisibility(sectionTitle == 0 ? View.GONE : View.VISIBLE);
            if (sectionTitle != 0) {
                header.sectionTitle.setText(sectionTitle);
            }
            binding.serverName.setText(item.displayName);
            if (item.iconId != 0) {
                binding.flagIcon.setImageResource(item.iconId);
            } else {
                binding.flagIcon.setImageDrawable(null);
            }
            binding.pingText.setText(item.latency == null ? "" : item.latency);
            binding.signalIcon.setVisibility(item.latency == null || LatencyRunnable.NO_LATENCY.equals(item.latency) ? View.INVISIBLE : View.VISIBLE);
            binding.selectedIndicator.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            binding.radioButton.setChecked(item.selected);
            binding.favoriteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), item.favorite ? R.color.favorite_on : R.color.favorite_off));
            binding.getRoot().setOnClickListener(new HolderClickListener(this, item, 0));
            binding.favoriteIcon.setOnClickListener(new HolderClickListener(this, item, 1));
        }

        public static void onItemClick(ServerViewHolder holder, ServerItem item, View view) {
            holder.adapter.callbacks.onServerClick(item);
        }

        /** The star marks a server to list with the recent ones the next time the list is filtered. */
        public static void onFavoriteClick(ServerViewHolder holder, ServerItem item, View view) {
            item.favorite = !item.favorite;
            holder.adapter.notifyItemChanged(holder.getBindingAdapterPosition());
        }
    }
}
