/*
 * Wraps a paged list in a pull-to-refresh frame. Pulling down or calling refresh loads page 0, and
 * reaching the end of the list loads the next page; both go through the PageAdapterDelegate given
 * to setPageGenerater. The same delegate creates the row holders. Results come back through one
 * DataLoadCallback, which either replaces or extends the shared items list and then notifies the
 * adapter. currentPage holds the page most recently requested: answers for any other page are
 * dropped, and a failed later page steps it back by one.
 */
package com.jallarix.kankan.ui.view;

import app.util2.AppLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallarix.kankan.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import databinding.PageBinding;
import app.ui.DataLoadCallback;
import app.ui.LoadMoreFooterView;
import app.ui.PageAdapterDelegate;

import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import kotlin.jvm.internal.Intrinsics;

import app.utils2.DpUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageRecyclerView extends FrameLayout {
    
    
    private final PageAdapter adapter = new PageAdapter();
    
    
    /**
     * Holds the rows of every loaded page in order, and both the adapter and the load callback
     * read it.
     */
    private final ArrayList<Object> items = new ArrayList();
    /**
     * This is a zero-based index and starts at 0; it is changed before each request so the
     * callback can match answers to it.
     */
    private int currentPage;
    /**
     * It is reset to 1 on a page-0 result and goes up by one for each later page that is received.
     */
    private int loadedPageCount;
    /**
     * This same size is passed to every loadPages call.
     */
    private int pageSize = 10;
    
    
    private DefaultItemDecoration itemDecoration;
    private PageAdapterDelegate pageGenerater;
    
    
    
    
    private final DataLoadCallback<Object> loadCallback = new DataLoadCallback<Object>()
    {
        
        @Override
        public void onDataLoaded(int page, @NotNull List<? extends Object> datas)
        {
            // Results of an outdated request are ignored.
            if (page == PageRecyclerView.this.currentPage) {
                binding.ptrLayout.refreshComplete();
                // Page 0 replaces everything and redraws all rows, while later pages only announce
                // the inserted range; for example, with 10 rows shown, a second page of 10 inserts
                // positions 10 through 19.
                if (page == 0) {
                    PageRecyclerView.this.items.clear();
                    PageRecyclerView.this.items.addAll(datas);
                    PageRecyclerView.this.loadedPageCount = 1;
                    PageRecyclerView.this.adapter.notifyDataSetChanged();
                } else {
                    int startPosition = PageRecyclerView.this.items.size();
                    PageRecyclerView.this.items.addAll(datas);
                    PageRecyclerView.this.loadedPageCount++;
                    PageRecyclerView.this.adapter.notifyItemRangeInserted(startPosition, datas.size());
                }
                // A non-empty page makes the second loadMoreFinish argument true and an empty page
                // makes it false; the first argument is true only when no items are loaded at all.
                boolean isLastPage = !datas.isEmpty();
                binding.rvPageList.loadMoreFinish(PageRecyclerView.this.items == null || PageRecyclerView.this.items.isEmpty(), isLastPage);
            }
        }

        
        @Override
        public void onDataError(int page,  String msg) {

            if (page == PageRecyclerView.this.currentPage) {
                binding.ptrLayout.refreshComplete();
                // The footer error is given code -1, and a null message becomes an empty string.
                binding.rvPageList.loadMoreError(-1, msg != null ? msg : "");
                // A failed later page is requested again on the next load-more.
                if (page > 0) {
                    // For example, if load-more raised currentPage from 2 to 3 and page 3 fails,
                    // it drops back to 2, so the next load-more asks for 3 again.
                    PageRecyclerView.this.currentPage--;
                }

            }
        }
    };
    
    @NotNull
    private PageBinding binding;
    
    
    
    
    
    public PageRecyclerView(@NotNull final Context context,  AttributeSet attrs) {
        super(context, attrs);


        // The binding's layout is inflated directly into this frame.
        PageBinding __binding = PageBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = __binding;

        // The header draws the app name and is registered both as the header view and as a UI
        // handler, so it follows the pull progress.
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setPadding(0, DpUtils.dpToPx(context, 15f), 0, 0);
        header.initWithString(AppConstants.Companion.getAppName());
        header.setTextColor(getContext().getColor(R.color.white));
        binding.ptrLayout.setHeaderView(header);
        binding.ptrLayout.addPtrUIHandler(header);
        binding.ptrLayout.setPtrHandler(new PtrHandler()
        {
            
            @Override
            public void onRefreshBegin( PtrFrameLayout frame) {
                AppLogger.INSTANCE.debug("PageRecyclerView onRefreshBegin");
                // Resetting to 0 before the request makes the callback drop any late answer to an
                // earlier load-more page.
                PageRecyclerView.this.currentPage = 0;
                PageAdapterDelegate pageGenerater =  PageRecyclerView.this.pageGenerater;
                if (pageGenerater != null) {
                    pageGenerater.loadPages(PageRecyclerView.this.currentPage, PageRecyclerView.this.pageSize, PageRecyclerView.this.loadCallback);
                }
            }

            
            @Override
            public boolean checkCanDoRefresh( PtrFrameLayout frame,  View content,  View header) {
                // Refresh is allowed only when the library's default check says the content can be
                // pulled down.
                boolean pulledDown = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                AppLogger.INSTANCE.debug(Intrinsics.stringPlus("PageRecyclerView checkCanDoRefresh  ", Boolean.valueOf(pulledDown)));
                return pulledDown;
            }
        });

        binding.rvPageList.setLayoutManager(new LinearLayoutManager(context));
        // The decoration uses the loading-circle color with a width and height of 1.
        itemDecoration = new DefaultItemDecoration(ContextCompat.getColor(context, R.color.loading_circle_color), 1, 1);
        binding.rvPageList.addItemDecoration(itemDecoration);

        // The same footer view is added to the list and set as the load-more view, so the
        // load-more state is shown at the end of the rows.
        LoadMoreFooterView loadmoreView = new LoadMoreFooterView(context);
        binding.rvPageList.addFooterView(loadmoreView);
        binding.rvPageList.setLoadMoreView(loadmoreView);


        binding.rvPageList.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                AppLogger.INSTANCE.debug("PageRecyclerView onLoadMore");
                // The counter goes up before the request so the callback's page check matches it,
                // and it goes up even when no delegate is set.
                PageRecyclerView.this.currentPage++;

                PageAdapterDelegate pageGenerater = PageRecyclerView.this.pageGenerater;
                if (pageGenerater != null) {
                    pageGenerater.loadPages(PageRecyclerView.this.currentPage, PageRecyclerView.this.pageSize, PageRecyclerView.this.loadCallback);
                }
            }

        });
        binding.rvPageList.setAdapter(adapter);

    }

    // Restarts from the first page through the pull-to-refresh handler.
    public final void refresh() {
        this.currentPage = 0;
        // autoRefresh leads to onRefreshBegin, which sets the page to 0 again and makes the
        // request.
        binding.ptrLayout.autoRefresh();
    }
    
    @NotNull
    public final SwipeRecyclerView getRecyclerView() {
        SwipeRecyclerView swipeRecyclerView = binding.rvPageList;
        return swipeRecyclerView;
    }
    
    public final void setItemDecoration(@NotNull DefaultItemDecoration item) {
        this.itemDecoration = item;
        // The decoration is added alongside any that are already on the list.
        binding.rvPageList.addItemDecoration(item);
    }
    
    public final void setPageGenerater(@NotNull PageAdapterDelegate generater) {
        this.pageGenerater = generater;
    }

    
    public final class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {
        
        @Override
        public void onBindViewHolder( PageViewHolder pageViewHolder, int i) {
            // Rows are bound by position from items, and the delegate's holders decide how each
            // object is shown.
            pageViewHolder.bindItem(PageRecyclerView.this.items.get(i));
        }
        
        @Override
        public PageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            PageAdapterDelegate pageGenerater = PageRecyclerView.this.pageGenerater;
            // viewType is ignored, so every row uses the single holder kind that the delegate
            // creates.
            return pageGenerater.createHolder(parent);
        }
        
        @Override
        public int getItemCount() {
            return PageRecyclerView.this.items.size();
        }
        
    }
    /**
     * bindItem takes an Object because items can hold rows of any type that the delegate loads.
     */
    public abstract static class PageViewHolder extends RecyclerView.ViewHolder {
        public abstract void bindItem(@Nullable Object item);
        
        public PageViewHolder(@NotNull View itemView) {
            super(itemView);
        }
        
        
    }
}
