/*
 * Base for paged lists with pull-to-refresh: onCreateView inflates a layout holding a
 * SwipeRefreshLayout, a DropDownListView and an empty view, and subclasses supply loadFirstPage
 * and loadNextPage. A pull or a tap on the empty view resets page to 1 and loads the first page,
 * and the list's bottom listener asks for the next page. Subclasses call advancePage, showContent
 * or showEmptyView and stopRefresh as results come in.
 */
package com.zenvidex.chaojiwan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.DropDownListView;

public abstract class BaseDropDownListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected final int pageSize = 20;

    protected SwipeRefreshLayout refreshLayout;
    protected DropDownListView listView;
    /**
     * Set in onCreateView; showEmptyView, showContent and the empty text and image setters throw
     * NullPointerException if called before it.
     */
    private View emptyView;

    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Set by onRefresh and cleared in this class only by stopRefresh, so subclasses call
     * stopRefresh when a load ends.
     */
    protected boolean refreshing = false;

    /**
     * Starts at 1; onRefresh resets it to 1 and advancePage moves it forward.
     */
    protected int page = 1;



    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        onNoData();
    }

    /**
     * Called when the empty view is shown.
     */
    protected void onNoData() {
    }

    /**
     * Called once the list is set up in onCreateView.
     */
    protected void initList() {
    }

    /**
     * Called when the empty view is clicked: loads the first page again.
     */
    protected void reload() {
        onRefresh();
    }

    protected void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    protected void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /**
     * One flag drives the list's has-more state, footer, bottom auto-load and bottom style
     * together.
     */
    protected void setAutoLoad(boolean b) {
        listView.setHasMore(b);
        listView.updateFooter();
        listView.setAutoLoadOnBottom(b);
        listView.setOnBottomStyle(b);

    }

    protected void showContent() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    // 返回true,page加1
    protected boolean advancePage(int total) {
        // Advances only while page is below total. With total 3, page 1 becomes 2 and returns
        // true, while page 3 stays and returns false.
        boolean hasMore = false;
        if (page < total) {
            hasMore = true;
            page++;
        }
        return hasMore;
    }

    protected void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    protected void stopRefresh() {

        refreshing = false;
        refreshLayout.setRefreshing(false);

    }

    protected DropDownListView getListView() {
        return listView;
    }

    public abstract void loadFirstPage();

    public abstract void loadNextPage();

    protected int getPage(){
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_dropdown_list, container, false);


        emptyView = view.findViewById(R.id.empty);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_img);


        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(0x00, 0x9B, 0x50), Color.rgb(0xD1, 0x36, 0x00));



        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        listView.setItemsCanFocus(true);
        listView.setOnBottomListener(new RetryClickListener());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Called last, once the list, refresh layout and empty view are all set up, so subclasses
        // can configure them.
        initList();

        return view;

    }



    @Override
    public void onRefresh() {
        // The flag and page reset happen before loadFirstPage, so the subclass sees page 1 and can
        // tell a refresh from paging.
        refreshing = true;
        page = 1;

        loadFirstPage();
    }

    protected class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadNextPage();
        }
    }

}
