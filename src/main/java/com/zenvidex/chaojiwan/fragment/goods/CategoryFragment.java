/*
 * Shows a two-pane category browser: a ListView of top-level categories on the left and a
 * MarketCategoryView beside it for the chosen category. onCreateView finds the views and asks
 * ApiClient for all categories, for MyApplication.areaId and the sc passed to newInstance. The
 * answer arrives in showCategories. It wraps each category with a selection flag, fills the list
 * and shows the first category in the right pane. A click on the list rebinds the right pane,
 * moves the highlight to the clicked row and repaints the rows.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.MarketCategoryView;
import com.zenvidex.chaojiwan.fragment.RxFragment;
import com.zenvidex.chaojiwan.model.Wrapper;
import com.zenvidex.chaojiwan.model.market.MarketCategoryAll;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends RxFragment {
    /**
     * Starts as the "extra_sc" argument and is sent with the request; showCategories replaces it
     * with the sc of the response and passes that to categoryView.
     */
    private String sc;

    private ScrollView scrollView;
    private ListView categoryList;
    private MarketCategoryView categoryView;

    private void showCategories(MarketCategoryAll result) {
        sc = result.sc;

        // Only index 0 starts selected, so three categories give the flags true, false, false, and
        // the first row is highlighted to match the category set on categoryView below.
        final List<Wrapper<MarketCategoryAll.CategoryBean>> wrappers = new ArrayList<Wrapper<MarketCategoryAll.CategoryBean>>(
                1);
        for (int i = 0, size = result.category.size(); i < size; i++) {
            if (i == 0) {
                wrappers.add(new Wrapper<MarketCategoryAll.CategoryBean>(true,
                        result.category.get(i)));
            } else {
                wrappers.add(new Wrapper<MarketCategoryAll.CategoryBean>(
                        false, result.category.get(i)));
            }
        }

        final CategoryAdapter adapter = new CategoryAdapter(getActivity(),
                wrappers);
        categoryList.setAdapter(adapter);

        // The right pane shows the first category before any click; later clicks use bindCategory
        // instead of setCategory.
        categoryView.setSc(sc);
        categoryView.setCategory(result.category.get(0));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The flags are changed on the same wrapper objects that were given to the
                // adapter, and notifyDataSetChanged at the end asks the list to redraw its rows.
                Wrapper<MarketCategoryAll.CategoryBean> wrapper = wrappers.get(position);
                categoryView.bindCategory(wrapper.getWrapper());
                // Scrolls the right pane back to the top, so a newly bound category is seen from
                // its start.
                scrollView.smoothScrollTo(0, 0);

                // toggle runs only for an unselected row, so a click on the row that is already
                // selected leaves its flag alone.
                if (!wrapper.isSelected()) {
                    wrapper.toggle();
                }
                // While the clicked wrapper is selected, every other wrapper is cleared, so one
                // row stays highlighted; the equals test keeps the clicked wrapper out of the
                // clearing.
                if (wrapper.isSelected()) {
                    for (Wrapper<MarketCategoryAll.CategoryBean> temp : wrappers) {
                        if (!wrapper.equals(temp))
                            temp.setSelected(false);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sc = getArguments().getString("extra_sc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_category,
                container, false);
        scrollView = (ScrollView) view.findViewById(R.id.content_scroll);
        categoryList = (ListView) view
                .findViewById(R.id.fragment_market_category_left_listView);
        categoryView = (MarketCategoryView) view.findViewById(R.id.shop_info);


        // Only a non-null answer reaches showCategories; onFailure does nothing, so the list stays
        // empty.
        ResultCallback<MarketCategoryAll> marketCategoryAllListener = new ResultCallback<MarketCategoryAll>() {
            @Override
            public void onSuccess(MarketCategoryAll data) {
                if (data != null) {
                    showCategories(data);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };

        // The host activity must be a BaseActivity for this cast to succeed.
        ProgressSubscriber<MarketCategoryAll> subscriber = new ProgressSubscriber<MarketCategoryAll>((BaseActivity) getActivity(), marketCategoryAllListener);
        ApiClient.getInstance().getMarketCategoryAll(subscriber,MyApplication.areaId, sc);
        subscriptions.add(subscriber);



        return view;
    }

    public static CategoryFragment newInstance(String sc) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("extra_sc", sc);
        fragment.setArguments(args);
        return fragment;
    }

    public static class CategoryAdapter extends
            GenericListAdapter<Wrapper<MarketCategoryAll.CategoryBean>> {

        public CategoryAdapter(Context context,
                               List<Wrapper<MarketCategoryAll.CategoryBean>> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row looks up its title and divider once and stores the
            // ViewHolder as its tag, and a reused row reads them back from that tag.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.adapter_item_my_classfiy, parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.adapter_item_my_classify_textview);
                holder.divider = convertView
                        .findViewById(R.id.adapter_item_my_classify_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Wrapper<MarketCategoryAll.CategoryBean> wrapper = items.get(position);
            MarketCategoryAll.CategoryBean item = wrapper.getWrapper();
            holder.title.setText(item.name);
            // Both branches below set the colour and background on every call, because a recycled
            // row may still carry the look of another item.
            holder.title.setBackgroundResource(R.drawable.list_item_selector2);
            if (wrapper.isSelected()) {
                holder.divider.setBackground(convertView.getResources()
                        .getDrawable(R.drawable.category_left_red_bg));
                holder.title.setTextColor(convertView.getResources().getColor(
                        R.color.app_red));
            } else {
                holder.divider.setBackgroundColor(Color.TRANSPARENT);
                holder.title.setTextColor(convertView.getResources().getColor(
                        R.color.viewfinder_frame));
            }
            return convertView;
        }

        /**
         * 内部类，单纯的优化作用
         */
        public static class ViewHolder {
            public TextView title;
            public View divider;
        }
    }
}
