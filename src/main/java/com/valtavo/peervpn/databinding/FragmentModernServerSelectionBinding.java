/*
 * Wraps the views of the fragment_modern_server_selection layout in one object, so callers reach
 * them as typed final fields instead of repeated id lookups. Either inflate overload builds the
 * view tree and passes its root to bind. bind resolves each required child by id and casts it to
 * its widget class, and only then runs the private constructor. bind can also be called directly
 * on a tree inflated elsewhere. If a required child is missing, no binding is built and a
 * NullPointerException names the first absent id. The binding sets no listeners or content; all
 * wiring is left to the caller.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernServerSelectionBinding implements ViewBinding {
  /**
   * Root of the tree, reachable only through getRoot. bind casts the passed view to
   * CoordinatorLayout after all child lookups, so a layout with another root class fails with
   * ClassCastException rather than the missing-id error.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ChipGroup filterChipGroup;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * This is the appcompat SearchView, not the framework one. bind's cast succeeds only if the
   * layout element is this class or a subclass.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView selectedServerName;

  @NonNull
  public final FrameLayout selectionOverlay;

  @NonNull
  public final RecyclerView serversRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentModernServerSelectionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull LinearLayout emptyView,
      @NonNull ChipGroup filterChipGroup, @NonNull ProgressBar loadingProgress,
      @NonNull SearchView searchView, @NonNull TextView selectedServerName,
      @NonNull FrameLayout selectionOverlay, @NonNull RecyclerView serversRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.filterChipGroup = filterChipGroup;
    this.loadingProgress = loadingProgress;
    this.searchView = searchView;
    this.selectedServerName = selectedServerName;
    this.selectionOverlay = selectionOverlay;
    this.serversRecyclerView = serversRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernServerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is always inflated with attachToRoot false, so the parent only supplies layout params
   * for the root. Attaching, when requested, is done afterwards with addView. A null parent with
   * attachToParent true therefore fails with NullPointerException at addView.
   */
  @NonNull
  public static FragmentModernServerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_server_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernServerSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below. id is set
    // before each lookup, so on a jump it still holds the id that was not found. Example: if
    // emptyView is absent, the jump happens with id equal to R.id.emptyView, the remaining seven
    // lookups are skipped, and the message names emptyView.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.emptyView);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filterChipGroup;
      ChipGroup filterChipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, R.id.filterChipGroup);
      if (filterChipGroup == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.loadingProgress);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, R.id.searchView);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.selectedServerName;
      TextView selectedServerName = (TextView) ViewBindings.findChildViewById(rootView, R.id.selectedServerName);
      if (selectedServerName == null) {
        break missingId;
      }

      id = R.id.selectionOverlay;
      FrameLayout selectionOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.selectionOverlay);
      if (selectionOverlay == null) {
        break missingId;
      }

      id = R.id.serversRecyclerView;
      RecyclerView serversRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.serversRecyclerView);
      if (serversRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.swipeRefresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. The root cast happens here, after the
      // children, so a missing child is reported before a wrong root class.
      return new FragmentModernServerSelectionBinding((CoordinatorLayout) rootView, backButton,
          emptyView, filterChipGroup, loadingProgress, searchView, selectedServerName,
          selectionOverlay, serversRecyclerView, swipeRefresh);
    }
    // getResourceName turns the numeric id into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
