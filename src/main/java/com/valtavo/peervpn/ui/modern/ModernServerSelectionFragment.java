/*
 * Shows the VPN server list, lets the user pick a cluster, and keeps that choice in sync with the
 * shared RegionCache. onCreateView wires the views, registers the fragment as a RegionCache
 * listener and calls loadServers. That either builds rows at once through onRegionGet or requests
 * regions and waits for the REGION_ACTION broadcast. Picking a row writes the cluster into
 * RegionCache.region, notifies every listener, saves the selection and recent-use counts,
 * broadcasts the change and then closes the screen after a short delay. The public static methods
 * forward to private members so helper classes can call them.
 */
package com.valtavo.peervpn.ui.modern;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernServerSelectionBinding;
import com.valtavo.peervpn.ui.modern.adapters.ModernServerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.core.AppContextHolder;
import app.core.AppUtils;
import app.core.BroadcastActions;
import app.core.ClickHandler;
import app.core.EntryComparator;
import app.core.FragmentCallbacks;
import app.core.FragmentTask;
import app.core.LatencyCallback;
import app.core.LatencyExecutors;
import app.core.LatencyRunnable;
import app.core.LatencyTask;
import app.core.OnServerChangeListener;
import app.core.PrefsStore;
import app.core.RecentServersManager;
import app.core.RegionCache;
import app.core.RegionSelection;
import app.core.ResponseCache;
import app.core.ServerItem;

public class ModernServerSelectionFragment extends BaseChiefFragment implements OnServerChangeListener
    {

    private FragmentModernServerSelectionBinding binding;
    private ModernServerAdapter serverAdapter;
    /**
     * Stays null until the first successful onRegionGet, and filterServers and onRegionChoose
     * return early while it is null. filteredServers is set in the same method, so both are
     * non-null together after that.
     */
    private String expandedRegion = null;
    private List<ServerItem> allServers;

    /**
     * The same list instance is handed to the adapter, then cleared and refilled by filterServers.
     * applyLatency looks up row positions in it.
     */
    private List<ServerItem> filteredServers;
    private List<ServerItem> recentServers;
    private RecentServersManager recentServersManager;

    private void RefreshServers()
        {
        // Shows the spinner at once; it is stopped only by onRegionGet or by the failure branch of
        // dealLocalBroadcast.
        binding.swipeRefresh.setRefreshing(true);
        RegionCache.getInstance();
        // The result is not returned here; it is delivered later as a REGION_ACTION broadcast
        // handled in dealLocalBroadcast.
        ResponseCache.getInstance().request(RegionCache.regionKey);
        }
    
    
    private void animateListEntrance()
        {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.serversRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return;
            
        // Only rows already laid out are animated; rows scrolled in later appear without the
        // effect.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        
        for (int i = firstVisible; i <= lastVisible; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                view.setAlpha(0f);
                view.setTranslationY(50f);
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setStartDelay((i - firstVisible) * 50)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            }
        }
        }

    
    private void handleServerClick(ServerItem item)
        {
        onServerSelected(item);
        }

    
    private void performHapticFeedback()
        {
        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration play even when haptics are turned off in
        // system settings.
        binding.getRoot().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

    
    private void applyLatency(ServerItem serverItem, String latency)
        {
        // The latency is stored on the item even when it is not on screen, so a later filter or
        // rebind shows it.
        serverItem.latency = latency;
        // An item hidden by the current search gives -1, so only the model is updated and no row
        // is refreshed.
        int position = filteredServers.indexOf(serverItem);
        if (position >= 0)
            {
            serverAdapter.notifyItemChanged(position);
            }
        }

    
    // Measures the latency in the background; the callback writes the result back into the item
    private void testServerLatency(ServerItem item)
        {
        List<String> addresses = item.addresses;
        if (addresses != null && !addresses.isEmpty()) {
            List<String> serverAddresses = item.addresses;
            LatencyCallback callback = new LatencyCallback(this, item, 0);
            if (serverAddresses != null) {
                ExecutorService executor = LatencyExecutors.executor;
                if (!serverAddresses.isEmpty()) {
                    // Items with addresses are measured on the shared latency executor, and the
                    // callback receives the outcome. Items without addresses go straight to the
                    // mode-1 runnable instead.
                    LatencyTask task = new LatencyTask(9, serverAddresses, callback);
                    LatencyExecutors.executor.execute(task);
                    return;
                }
            }
            LatencyExecutors.mainHandler.post(new LatencyRunnable(callback, 0));
        } else {
            LatencyCallback callback = new LatencyCallback(this, item, 1);
            LatencyRunnable runnable = new LatencyRunnable(callback, 1);
            LatencyExecutors.executor.execute(runnable);
        }
        }
    

    public static void closeAfterSelection(ModernServerSelectionFragment fragment) {
        fragment.finishSelection();
    }

    public static void handleBackClick(ModernServerSelectionFragment fragment, View v) {
        // The static forms let the click and task helper objects reach these private members.
        fragment.animateBackAndClose(v);
    }

    private void finishSelection()
        {
        finish();
        }

    private void animateBackAndClose(View v)
        {
        // 返回按钮动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.9f, 1f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);
        scaleX.start();
        scaleY.start();
        
        finish();
        }

    public static void runEntranceAnimation(ModernServerSelectionFragment fragment) {
        fragment.animateListEntrance();
    }
    
    private void loadServers()
        {
        // Show loading
        binding.loadingProgress.setVisibility(View.VISIBLE);
        binding.serversRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        
        // Regions already held by RegionCache are shown at once. Only an empty or missing list
        // triggers a network request, whose answer arrives through dealLocalBroadcast.
        List<SectionRegion> regions = RegionCache.getInstance().loadRegions();
        if (regions != null && !regions.isEmpty())
            {
            onRegionGet();
            }
        else
            {
            RefreshServers();
            }
        }

    
    private void onServerSelected(ServerItem serverItem)
        {
        String clusterName = serverItem.clusterName;
        // An item without a cluster name cannot be selected, so the click is ignored with no
        // feedback and no close.
        if (TextUtils.isEmpty(clusterName))
            return;
            
        RegionCache regionManager = RegionCache.getInstance();
        RegionSelection config = regionManager.region;
        // When RegionCache has no region list, only the local adapter, the recent list and the
        // broadcast below are updated; RegionCache and the saved preference are left as they were.
        if (config.regions != null)
            {
            // Update region selection
            config.clusterName = clusterName;
            
            boolean found = false;
            for (SectionRegion region : config.regions)
                {
                if (region.clusters == null)
                    continue;
                for (AllotedCluster cluster : region.clusters)
                    {
                    // The first cluster whose name matches wins. If none matches, clusterName is
                    // still changed above, but addresses and selectedRegion keep their earlier
                    // values.
                    if (AppUtils.equalsText(cluster.clusterName, clusterName))
                        {
                        config.addresses = cluster.address;
                        config.selectedRegion = region;
                        regionManager.updateSortedIpLists();
                        found = true;
                        break;
                        }
                    }
                // The inner break only leaves the cluster loop, so this flag stops the region loop
                // too.
                if (found) break;
                }
                
            // This fragment is one of the listeners, so its own onRegionChoose runs here and
            // re-marks every row from RegionCache.
            for (OnServerChangeListener listener : regionManager.listeners)
                listener.onRegionChoose(clusterName);
            // The whole RegionSelection is saved as JSON so the choice can be restored later.
            PrefsStore.getInstance().putString("regioncontrol_last_saved", AppUtils.toJson(config));
            }
            
        // Update adapter selection
        serverAdapter.updateSelectedServer(clusterName);
        
        // Track recent server usage
        if (!TextUtils.isEmpty(clusterName))
            {
            // Moving the name to the front keeps each name at most once. For example, [a,b,c,d,e]
            // with c chosen becomes [c,a,b,d,e]. With a new name f it becomes [f,a,b,c,d] after
            // trimming to five.
            recentServersManager.recentList.remove(clusterName);
            recentServersManager.recentList.add(0, clusterName);
            while (recentServersManager.recentList.size() > 5)
                {
                recentServersManager.recentList.remove(recentServersManager.recentList.size() - 1);
                }
            // A use count is kept per cluster name and starts from 0 for names not seen before.
            int usageCount = (Integer) recentServersManager.usageCounts.getOrDefault(clusterName, 0);
            recentServersManager.usageCounts.put(clusterName, usageCount + 1);
            SharedPreferences.Editor editor = recentServersManager.prefs.edit();
            editor.putString("recent_list", AppUtils.toJson(recentServersManager.recentList));
            editor.putString("server_usage", AppUtils.toJson(recentServersManager.usageCounts));
            // apply() writes both JSON values in one asynchronous commit.
            editor.apply();
            }
        
        // Broadcast change
        Intent intent = new Intent("ACTION_APPLOCATION_CHANGE");
        intent.putExtra("KEY_APPLOCATION_CHANGE", clusterName);
        AppUtils.sendBroadcast(intent);
        
        // Close fragment with haptic feedback
        performHapticFeedback();
        // The 300 ms delay lets the haptic tick and the new row highlight show before the posted
        // task runs.
        binding.getRoot().postDelayed(new FragmentTask(this, 0), 300);
        }

    private void refreshFromSwipe() {
        RefreshServers();
    }

    private void setupToolbar()
        {
        binding.backButton.setOnClickListener(new ClickHandler(this, 3));
        }

    
    private void setupRecyclerView()
        {
        // The adapter must exist before loadServers, because onRegionGet hands it the built list.
        serverAdapter = new ModernServerAdapter(new FragmentCallbacks(this));
        binding.serversRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.serversRecyclerView.setAdapter(serverAdapter);
        
        binding.serversRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                // Scrolling the list with the search field focused takes the focus away from the
                // field; scrolls with dy of 0 are ignored.
                if (dy != 0 && binding.searchView.hasFocus())
                    {
                    binding.searchView.clearFocus();
                    }
                }
            });
        }

    
    private void setupSearchView()
        {
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
            @Override
            public boolean onQueryTextSubmit(String query)
                {
                // Returning false leaves submit handling to the SearchView, because filtering
                // already happens on every text change.
                return false;
                }

            @Override
            public boolean onQueryTextChange(String newText)
                {
                filterServers(newText);
                return true;
                }
            });
        }

    private void setupSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeResources(R.color.primary_blue);
        // The same callbacks object also serves as the adapter's callback set, and its refresh
        // hook reaches refreshFromSwipe through onSwipeRefresh.
        binding.swipeRefresh.setOnRefreshListener(new FragmentCallbacks(this));
    }


    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        binding = FragmentModernServerSelectionBinding.inflate(inflater, container, false);
        // The root view is also given to the base class before it is returned below.
        setContentView(binding.getRoot());
        
        setupToolbar();
        setupRecyclerView();
        setupSearchView();
        setupSwipeRefresh();
        
        Context context = getContext();
        RecentServersManager manager;
        // Lazy creation of the shared manager is locked on the class, so two fragments starting
        // together cannot create two instances. The application context is used so the singleton
        // does not keep this fragment's context.
        synchronized (RecentServersManager.class)
            {
            if (RecentServersManager.instance == null)
                {
                RecentServersManager.instance = new RecentServersManager(context.getApplicationContext());
                }
            manager = RecentServersManager.instance;
            }
        // recentServersManager must be set before loadServers, because onRegionGet reads its
        // recent list and usage counts.
        recentServersManager = manager;
        
        // Register as region listener
        RegionCache.getInstance().listeners.add(this);
        
        // Load servers
        loadServers();
        
        // Registering the listener before loading means a selection made elsewhere during the load
        // still reaches onRegionChoose.
        return binding.getRoot();
        }
    

    
    @Override
    public void onDestroyView()
        {
        super.onDestroyView();
        
        // Unregister listener
        RegionCache.getInstance().listeners.remove(this);
        
        // binding is cleared after the listener is removed, so later region callbacks do not reach
        // this fragment through RegionCache.
        binding = null;
        }
    

    public static void selectServer(ModernServerSelectionFragment fragment, ServerItem serverItem) {
        fragment.handleServerClick(serverItem);
    }

    public static void onSwipeRefresh(ModernServerSelectionFragment fragment) {
        fragment.refreshFromSwipe();
    }

    public static void updateLatency(ModernServerSelectionFragment fragment, ServerItem serverItem, String latency) {
        fragment.applyLatency(serverItem, latency);
    }

    public static void updateLatencyLater(ModernServerSelectionFragment fragment, ServerItem serverItem, String latency) {
        fragment.applyLatencyLater(serverItem, latency);
    }

    public static FragmentModernServerSelectionBinding getBinding(ModernServerSelectionFragment fragment) {
        return fragment.binding;
    }

    public static void applySearchFilter(ModernServerSelectionFragment fragment, String query) {
        fragment.filterServers(query);
    }

    private void filterServers(String query)
        {
        if (allServers == null)
            return;
            
        // Reusing filteredServers keeps the adapter and applyLatency working on one shared list.
        filteredServers.clear();
        List<ServerItem> recentFiltered = new ArrayList<>();
        List<ServerItem> normalFiltered = new ArrayList<>();
        
        // An empty query keeps every server but still regroups them so favorites come first.
        if (query.isEmpty())
            {
            for (ServerItem server : allServers)
                {
                if (server.favorite)
                    {
                    recentFiltered.add(server);
                    }
                else
                    {
                    normalFiltered.add(server);
                    }
                }
            }
        else
            {
            String lowerQuery = query.toLowerCase();
            for (ServerItem server : allServers)
                {
                // Matching is a case-insensitive substring test on the display name or region
                // code. For example, "ger" matches a row whose display name contains "Germany".
                if (server.displayName.toLowerCase().contains(lowerQuery) ||
                    server.regionCode.toLowerCase().contains(lowerQuery))
                    {
                    if (server.favorite)
                        {
                        recentFiltered.add(server);
                        }
                    else
                        {
                        normalFiltered.add(server);
                        }
                    }
                }
            }
            
        // Add recent servers first, then normal servers
        filteredServers.addAll(recentFiltered);
        filteredServers.addAll(normalFiltered);
        
        serverAdapter.setServers(filteredServers);
        
        // Show/hide recent section
        serverAdapter.setHasRecentServers(!recentFiltered.isEmpty());
        
        // Update UI
        if (filteredServers.isEmpty())
            {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.serversRecyclerView.setVisibility(View.GONE);
            }
        else
            {
            binding.emptyView.setVisibility(View.GONE);
            binding.serversRecyclerView.setVisibility(View.VISIBLE);
            }
        }

    @Override
    public void registerLocalBroadcast(IntentFilter intentFilter) {
        super.registerLocalBroadcast(intentFilter);
        // Adds the region reply action so the request made in RefreshServers is answered in
        // dealLocalBroadcast.
        intentFilter.addAction(BroadcastActions.REGION_ACTION);
    }
        
    @Override
    public void dealLocalBroadcast(Intent intent) {
            super.dealLocalBroadcast(intent);
            if (BroadcastActions.REGION_ACTION.equals(intent.getAction())) {
                    // Only a reply with ret_code 0 rebuilds the list. A failure keeps the list shown
                    // and says so.
                    if (intent.getIntExtra("ret_code", -1) == 0) {
                            onRegionGet();
                    } else if (binding != null) {
                            binding.loadingProgress.setVisibility(View.GONE);
                            binding.swipeRefresh.setRefreshing(false);
                            // The empty view is shown on failure only if no list was ever built;
                            // an earlier list stays on screen.
                            if (allServers == null) {
                                    binding.emptyView.setVisibility(View.VISIBLE);
                            }
                            toast(R.string.servers_refresh_failed);
                    }
            }
    }

    public void onRegionGet(){
        
        // Reloads from RegionCache instead of using the broadcast contents, so the cached copy is
        // the single source of rows.
        List<SectionRegion> regions = RegionCache.getInstance().loadRegions();
        if (regions != null && !regions.isEmpty())
            {
            allServers = new ArrayList<>();
            recentServers = new ArrayList<>();
            
            String currentSelected = RegionCache.getInstance().getClusterName();
            
            // Up to three recent servers, then servers from the usage counts, five at most
            List<String> recentServerNames = new ArrayList<>();
            // Takes at most the first three names from the recent list, newest first.
            for (int i = 0; i < Math.min(3, recentServersManager.recentList.size()); i++)
                {
                recentServerNames.add((String) recentServersManager.recentList.get(i));
                }
            ArrayList usageEntries = new ArrayList<>(recentServersManager.usageCounts.entrySet());
            usageEntries.sort(new EntryComparator(1));
            for (Map.Entry entry : (ArrayList<Map.Entry>) usageEntries)
                {
                // Usage entries, in EntryComparator(1) order, fill the rest up to five names and
                // skip duplicates. For example, recent [a,b,c,d] and entries [d,a,e,f] give
                // [a,b,c,d,e]; f is dropped once five are held.
                if (!recentServerNames.contains(entry.getKey()) && recentServerNames.size() < 5)
                    {
                    recentServerNames.add((String) entry.getKey());
                    }
                }
            
            for (SectionRegion region : regions)
                {
                String regionCode = region.region;
                
                // Create display name
                Locale locale = new Locale(Locale.getDefault().getLanguage(), regionCode);
                String displayName = locale.getDisplayCountry();
                
                // Get icon resource
                String resourceName = "ic_" + regionCode.toLowerCase();
                // Looks up a mipmap named "ic_" plus the lower-case code, such as ic_jp.
                // getIdentifier returns 0 when there is no such icon.
                int iconId = AppContextHolder.context.getResources().getIdentifier(resourceName, "mipmap", AppContextHolder.context.getPackageName());
                
                if (region.clusters != null)
                    {
                    for (AllotedCluster cluster : region.clusters)
                        {
                        // A cluster with an empty name gets only the country, such as "Japan";
                        // otherwise the name is appended, as in "Japan - jp1".
                        String clusterDisplayName = displayName + 
                            (TextUtils.isEmpty(cluster.clusterName) ? "" : " - " + cluster.clusterName);
                        
                        ServerItem serverItem = new ServerItem(clusterDisplayName, regionCode);
                        serverItem.clusterName = cluster.clusterName;
                        // Selection is decided by matching the cluster name against the one
                        // RegionCache currently reports.
                        serverItem.selected = serverItem.clusterName != null && serverItem.clusterName.equals(currentSelected);
                        serverItem.iconId = iconId;
                        serverItem.addresses = cluster.address;
                        
                        Math.random();
                        
                        // Check if this is a recent server
                        if (recentServerNames.contains(cluster.clusterName))
                            {
                            serverItem.favorite = true;
                            serverItem.recent = true;
                            recentServers.add(serverItem);
                            }
                        
                        allServers.add(serverItem);
                        // A latency test starts for each row as it is built, and the results
                        // arrive later through the update methods.
                        testServerLatency(serverItem);
                        }
                    }
                }
                
            // Setup filtered servers for display
            filteredServers = new ArrayList<>();
            // Favorites come first, followed by every non-favorite in region order, the same order
            // filterServers builds for an empty query.
            if (!recentServers.isEmpty())
                {
                filteredServers.addAll(recentServers);
                }
            for (ServerItem server : allServers)
                {
                if (!server.favorite)
                    {
                    filteredServers.add(server);
                    }
                }
            
            serverAdapter.setServers(filteredServers);
            
            // Hide loading
            binding.loadingProgress.setVisibility(View.GONE);
            binding.swipeRefresh.setRefreshing(false);
            
            if (filteredServers.isEmpty())
                {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.serversRecyclerView.setVisibility(View.GONE);
                }
            else
                {
                binding.emptyView.setVisibility(View.GONE);
                binding.serversRecyclerView.setVisibility(View.VISIBLE);
                // Run entrance animation
                binding.serversRecyclerView.post(new FragmentTask(this, 1));
                }
            }
        else
            {
            // Show empty state
            binding.loadingProgress.setVisibility(View.GONE);
            binding.swipeRefresh.setRefreshing(false);
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.serversRecyclerView.setVisibility(View.GONE);
            }
        
    }

    /**
     * Part of OnServerChangeListener; this screen takes no action on cluster updates.
     */
    @Override
    public void onClusterGet(){
    }

    @Override
    public void onRegionChoose(String clusterName)
        {
        if (serverAdapter != null && allServers != null)
            {
            // The selection is read again from RegionCache rather than taken from the argument,
            // so every row matches the manager's current state.
            String currentSelected = RegionCache.getInstance().getClusterName();
            for (ServerItem server : allServers)
                {
                server.selected = server.clusterName != null && server.clusterName.equals(currentSelected);
                }
            // A full refresh is used because the old and the new selected rows can be anywhere in
            // the list.
            serverAdapter.notifyDataSetChanged();
            }
        }

    /**
     * Does the same work as applyLatency, storing the value and refreshing the row only when it is
     * in filteredServers.
     */
    private void applyLatencyLater(ServerItem serverItem, String latency) {
        serverItem.latency = latency;
        int position = filteredServers.indexOf(serverItem);
        if (position >= 0) {
            serverAdapter.notifyItemChanged(position);
        }
    }
}
