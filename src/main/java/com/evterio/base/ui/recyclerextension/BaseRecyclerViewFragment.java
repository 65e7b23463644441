/*
 * Subclasses supply the adapter, the title visibility and requestData; the fragment asks for page
 * 1 on start and on pull-to-refresh, and for the next page when the last row scrolls into view.
 * Results come back through requestComplete, requestEmpty or hasMoreData, which stop the refresh
 * spinner; the last two also update the paging state. The fields page, hasMore and loading are
 * shared by the scroll listener, refresh and these callbacks.
 */
package com.evterio.base.ui.recyclerextension;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterio.base.R;

/**
 * A paged list: title bar, pull to refresh, the next page asked for at the list's end while more
 * data is expected, and an empty state.
 */
public abstract class BaseRecyclerViewFragment extends Fragment {
    public static final int PAGE_SIZE = 10;
    protected RecyclerView recyclerView;
    protected View commonTitle;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * The last page asked for, counted from 1; refresh resets it to 1.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * True while a page is awaited, so reaching the end of the list cannot ask for the same page
     * twice.
     */
    private boolean loading;

    public abstract void getDataFromBundle();

    public abstract void requestData(int page);

    public abstract RecyclerView.Adapter getAdapter();

    public abstract int getTitleVisible();

    /**
     * Sets the list up; true asks for page 1 at once.
     */
    protected boolean init() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_recycler_fragment_layout, container, false);
        commonTitle = view.findViewById(R.id.commonTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = view.findViewById(R.id.emptyView);
        // Runs before getTitleVisible and getAdapter, so those can use values read from the
        // arguments.
        getDataFromBundle();
        commonTitle.setVisibility(getTitleVisible());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int last = layoutManager.findLastVisibleItemPosition();
                // last is -1 when no row is visible, and the check skips that case; with 10 rows,
                // row 9 visible gives 9 == 10 - 1 and asks for the next page.
                if (hasMore && !loading && last >= 0 && last == layoutManager.getItemCount() - 1) {
                    loading = true;
                    // page is raised before the call, so after page 1 this asks for page 2.
                    requestData(++page);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::refresh);
        // A subclass whose init returns false makes no request until the user pulls to refresh.
        if (init()) {
            refresh();
        }
        return view;
    }

    private void refresh() {
        page = 1;
        // Resets paging so a refresh starts over from page 1, even after the end was reached.
        hasMore = true;
        loading = true;
        requestData(page);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        Toolbar toolbar = commonTitle.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Page 1 arrived with data.
     */
    public void requestComplete() {
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Page 1 arrived empty.
     */
    public void requestEmpty() {
        refreshLayout.setRefreshing(false);
        loading = false;
        // hasMore false stops the scroll listener from asking for further pages.
        hasMore = false;
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A page of size items arrived; fewer than a page's size means no more. Answers whether more
     * is expected.
     */
    public boolean hasMoreData(int size, int page) {
        refreshLayout.setRefreshing(false);
        // Takes the page number the subclass reports, so the next request uses that page + 1.
        this.page = page;
        // For example, size 10 keeps paging, while size 7 is a short last page and stops it.
        hasMore = size >= PAGE_SIZE;
        loading = false;
        return hasMore;
    }
}
