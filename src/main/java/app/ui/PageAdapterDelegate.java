/*
 * Paging contract: loadPages fetches one page of pageSize items and reports the result through the
 * callback, and createHolder builds a PageViewHolder under a given parent.
 */
package app.ui;

import android.view.ViewGroup;

import com.jallarix.kankan.ui.view.PageRecyclerView;

import org.jetbrains.annotations.NotNull;

public interface PageAdapterDelegate {
    void loadPages(int page, int pageSize, @NotNull DataLoadCallback<Object> callback);

    @NotNull
    PageRecyclerView.PageViewHolder createHolder(@NotNull ViewGroup parent);
}
