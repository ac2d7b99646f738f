/*
 * Lists the comments of one product in a pull-to-refresh, paged list shown inside
 * GoodsCommentListActivity. The arguments give the comment type, product id and sc. loadFirstPage,
 * loadNextPage and reload each copy the base class's current page into page3 and then call
 * loadComments, which sends the request. Its callback appends each page to the list the adapter
 * shows, clearing it first on a refresh. It also passes the per-type comment counts to the host
 * activity for its tabs.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsCommentListActivity;
import com.zenvidex.chaojiwan.adapter3.CommentAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.fragment.BaseDropDownListFragment;
import com.zenvidex.chaojiwan.model.PageBean;
import com.zenvidex.chaojiwan.model.market.MarketComment;
import com.zenvidex.chaojiwan.model.market.MarketCommentList;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseDropDownListFragment {

    private String type, prodId;
    private String sc;

    private List<MarketComment> comments;
    private CommentAdapter adapter;

    private PageBean page3;

    /**
     * The three fields are read from the arguments again on every load, so they get the same
     * values onCreate set.
     */
    private void loadComments() {
        type = getArguments().getString("type");
        prodId = getArguments().getString("prod_id");
        sc = getArguments().getString("extra_sc");

        ResultCallback<MarketCommentList> callback = new ResultCallback<MarketCommentList>() {
            @Override
            public void onSuccess(MarketCommentList data) {
                // On a refresh the old rows are dropped before the new page is added, so a
                // pull-down shows the new first page alone rather than after the earlier pages.
                if (isRefreshing()) {
                    comments.clear();
                }
                stopRefresh();
                showList();

                // The host must be a GoodsCommentListActivity for this cast; the four counts G, M,
                // B and P are passed on only when G is not empty.
                if (data != null && CheckUtil.isNotEmpty(data.comment_type.G))
                    ((GoodsCommentListActivity) getActivity()).updateTabCounts(
                            data.comment_type.G, data.comment_type.M,
                            data.comment_type.B, data.comment_type.P);
                if (data != null && data.comment != null
                        && data.comment.size() > 0) {
                    comments.addAll(data.comment);
                    adapter.setComments(comments);
                    // Only a non-empty page reaches advancePage with total_page; a null answer or
                    // an empty page shows the empty view instead.
                    setAutoLoad(advancePage(data.total_page));
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stopRefresh();
                showList();
            }
        };

        ProgressSubscriber<MarketCommentList> subscriber = new ProgressSubscriber<MarketCommentList>((BaseActivity) getActivity(), callback);
        ApiClient.getInstance().getMarketCommentPage(subscriber,prodId, type, page3, sc);
        subscriptions.add(subscriber);
    }

    @Override
    public void loadFirstPage() {
        // page3 is created on first use and reused, so every request sends the same PageBean with
        // only its current page updated.
        if (page3 == null)
            page3 = new PageBean();
        page3.setCurrent(getPage());

        loadComments();
    }

    @Override
    public void loadNextPage() {
        if (page3 == null)
            page3 = new PageBean();
        page3.setCurrent(getPage());

        loadComments();
    }

    @Override
    protected void reload() {
        if (page3 == null)
            page3 = new PageBean();
        page3.setCurrent(getPage());

        loadComments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        type = bundle.getString("type");
        prodId = bundle.getString("prod_id");
        sc = bundle.getString("extra_sc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list is created before onRefresh starts the first load, and the adapter is given
        // this list to draw.
        comments = new ArrayList<MarketComment>();
        adapter = new CommentAdapter(getActivity(), comments);

        getListView().setDividerHeight(20);
        getListView().setDivider(null);
        getListView().setAdapter(adapter);
        // the first page loads with the view (as OrderFragment does)
        onRefresh();
        return view;
    }

}
