/*
 * Base for paged grids with pull-to-refresh: onCreateView inflates a SwipeRefreshLayout, a
 * GridView and an empty view, and subclasses implement loadFirstPage and loadNextPage. A pull or a
 * tap on the empty view resets page to 1 and reloads. When scrolling comes to rest with the last
 * item visible, the LoadMoreHelper is called, and by default it loads the next page. Subclasses
 * report results through advancePage, showContent or showEmptyView and stopRefresh.
 */
package com.zenvidex.chaojiwan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

public abstract class BaseGridListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected final int pageSize = 20;

    protected SwipeRefreshLayout refreshLayout;
    protected GridView gridView;
    private View emptyView;

    private TextView emptyText;

    private boolean refreshing = false;



    /**
     * Starts at 1; onRefresh resets it to 1 and advancePage raises it.
     */
    private int page = 1;

    /**
     * Replaceable with a subclass to handle paging differently; the scroll listener calls whatever
     * is set here.
     */
    private LoadMoreHelper loadMoreHelper;

    /**
     * Only advancePage writes it in this class, and only to true.
     */
    protected boolean hasMore = false;

    protected void showEmptyView() {
        // AdapterView shows emptyView in place of the grid whenever its adapter is null or empty.
        gridView.setEmptyView(emptyView);
        gridView.setVisibility(View.VISIBLE);

    }



    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    // 需要帮助类去自主处理的页数,不需要listview监听
    protected void setLoadMoreHelper(LoadMoreHelper loadMoreHelper) {
        this.loadMoreHelper = loadMoreHelper;
    }

    protected void setAutoLoad(boolean b) {

    }

    // 返回true,page加1
    protected boolean advancePage(int total) {
        // Advances while page is at most total. With total 3, page 3 becomes 4 and returns true,
        // while page 4 stays; hasMore keeps its previous value when nothing advances.
        if (page < total + 1) {
            hasMore = true;
            page++;
        }
        return hasMore;
    }

    protected void showContent() {
        gridView.setVisibility(View.VISIBLE);
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    protected void stopRefresh() {

        refreshing = false;
        refreshLayout.setRefreshing(false);

    }

    protected GridView getGridView() {
        return gridView;
    }

    protected abstract void loadFirstPage();

    /**
     * Called when the empty view is clicked: loads the first page again.
     */
    protected void reload() {
        onRefresh();
    }

    /**
     * Loads the next page on request.
     */
    protected void loadMore() {
        loadNextPage();
    }

    protected abstract void loadNextPage();

    protected int getPage(){
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_dropdown_gridlist, container, false);


        emptyView = view.findViewById(R.id.empty);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(0x00, 0x9B, 0x50), Color.rgb(0xD1, 0x36, 0x00));

        gridView = (GridView) view.findViewById(R.id.drop_down_list);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当滚动到最底部时,加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition()
                        == view.getCount() - 1) {
                    loadMoreHelper.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // Set before the view is returned and can scroll, so loadMoreHelper is non-null whenever
        // the scroll listener runs.
        setLoadMoreHelper(new LoadMoreHelper()); // 初始化监听，如果使用其他的再传递参数即可
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        return view;

    }

    @Override
    public void onRefresh() {
        // Set before loadFirstPage, so the subclass sees page 1; stopRefresh clears both the flag
        // and the spinner.
        refreshing = true;
        page = 1;

        loadFirstPage();
    }

    protected class LoadMoreHelper {
        public void onLoadMore() {
            loadNextPage();
        }
    }



}
