package app.core;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtavo.peervpn.ui.modern.ModernServerSelectionFragment;

/**
 * The server screen's callbacks: a swipe refresh asks allot again, a tapped row picks its server.
 */
public final class FragmentCallbacks implements SwipeRefreshLayout.OnRefreshListener {
    public final ModernServerSelectionFragment fragment;

    public FragmentCallbacks(ModernServerSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ModernServerSelectionFragment.onSwipeRefresh(fragment);
    }

    public void onServerClick(ServerItem item) {
        ModernServerSelectionFragment.selectServer(fragment, item);
    }
}
