/*
 * Runs one of two SearchView actions chosen by action: 0 calls t() on the view, and any other
 * value clears the cursor of the suggestions adapter when it is a SuggestionsCursorAdapter.
 */
package app.core;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int action;
    public final SearchView searchView;

    public SearchViewRunnable(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.searchView.t();
                return;
            default:
                BaseCursorAdapter adapter = this.searchView.S;
                if (adapter instanceof SuggestionsCursorAdapter) {
                    adapter.changeCursor(null);
                    return;
                }
                return;
        }
    }
}
