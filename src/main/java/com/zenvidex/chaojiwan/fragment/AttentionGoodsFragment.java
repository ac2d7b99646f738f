/*
 * Lists the products a user follows, opening a product's detail screen on tap and, unless the
 * fragment's type is review, unfollowing it on long press. The unfollow request runs through a
 * ProgressSubscriber tracked in the inherited subscriptions, so pausing the fragment cancels it.
 * On success the product is removed from goodsList and the adapter is refreshed. The list and the
 * extra_sc value arrive in the arguments bundle written by newInstance and read back in onCreate.
 */
package com.zenvidex.chaojiwan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.adapter3.ProductAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.EmptyView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.user.FocusList;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttentionGoodsFragment extends RxFragment {

    private List<MarketProduct.MarketProductBean> goodsList;
    private ProductAdapter adapter;

    private String selectedSkuId;
    /**
     * Read from the 'type' argument, defaulting to an empty string; newInstance never sets it, so
     * instances built there allow unfollowing.
     */
    private String type;

    /**
     * Passed unchanged to the detail screen and to the unfollow request.
     */
    private String extraSc;

    /**
     * @param focus      关注列表
     */
    public static AttentionGoodsFragment newInstance(FocusList focus, String SCHEMD_URL) {
        AttentionGoodsFragment fragment = new AttentionGoodsFragment();
        Bundle bundle = new Bundle();
        // The raw cast needs getProd() to return an ArrayList at run time; otherwise it throws
        // ClassCastException.
        bundle.putSerializable("goods_list", (ArrayList) focus.getProd());
        bundle.putString("extra_sc", SCHEMD_URL);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void removeGoods(String skuId) {

        // Removes every entry with a matching sku_id, duplicates included; an entry whose sku_id
        // is null would throw on equals.
        Iterator<MarketProduct.MarketProductBean> it = goodsList.iterator();
        while (it.hasNext()) {
            String id = it.next().sku_id;
            if (id.equals(skuId)) {
                it.remove();
            }
        }
        adapter.setProducts(goodsList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the subscriptions container that the long-press handler adds to.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            goodsList = (List<MarketProduct.MarketProductBean>) args.getSerializable("goods_list");
            type = args.getString("type", "");
            extraSc = args.getString("extra_sc");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_attention_goods, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        // A null or empty list shows the empty view instead, and the review type swaps in its own
        // text and image.
        if (goodsList != null && goodsList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_view);
            emptyView.setVisibility(View.VISIBLE);

            if ("review".equals(type)) {
                emptyView.setEmptyTv("您还没有相关记录");
                Drawable drawable = getResources().getDrawable(R.drawable.bg_empty_browse);
                emptyView.setEmptyImg(drawable);
            }
        }

        adapter = new ProductAdapter(getActivity(), goodsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's item at the tapped position, so the detail screen opens for
                // whatever the adapter currently holds there.
                MarketProduct.MarketProductBean b = (MarketProduct.MarketProductBean) adapter.getItem(position);
                Intent intent = GoodsDetailActivity.createIntent(getActivity(), b.sku_id, extraSc);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // review类型下长按不取消关注
                if (!(CheckUtil.isNotEmpty(type) && type.equals("review"))) {

                    MarketProduct.MarketProductBean b = (MarketProduct.MarketProductBean) adapter.getItem(position);
                    selectedSkuId = b.sku_id;

                    ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean returnValue) {

                            CheckUtil.showToast(getActivity(), "取消关注成功");
                            // 取消关注成功
                            removeGoods(selectedSkuId);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    };
                    // Shows the activity's progress dialog while the request runs; the cast
                    // requires the host activity to be a BaseActivity.
                    ProgressSubscriber<Boolean> subscriber =
                            new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
                    ApiClient.getInstance().cancelFocusGoods(subscriber, selectedSkuId, extraSc);
                    // Added so that RxFragment.onPause unsubscribes the request if the fragment
                    // pauses before it finishes.
                    subscriptions.add(subscriber);
                    // Returning true consumes the long press, so no item click follows.
                    return true;

                }


                return false;
            }
        });

        return view;
    }
}
