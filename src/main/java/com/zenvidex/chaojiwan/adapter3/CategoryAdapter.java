/*
 * Fills a list with expo category names, reusing the category row layout with its side marker
 * hidden.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.GenericListAdapter;
import com.zenvidex.chaojiwan.model.expo.ExpoCategory;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

/**
 * List of expo category names (the row of CategoryAdapter2, without a selected state).
 */
public class CategoryAdapter extends GenericListAdapter<ExpoCategory.ExpoCategoryBean> {

    public CategoryAdapter(Context context, List<ExpoCategory.ExpoCategoryBean> categories) {
        super(context, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : inflater.inflate(R.layout.adapter_item_my_classfiy, parent, false);
        TextView name = (TextView) ViewFinderUtil.findViewCached(item, R.id.adapter_item_my_classify_textview);
        // The marker is hidden and the selector background set on every bind, so each row looks
        // the same however it was recycled.
        ViewFinderUtil.findViewCached(item, R.id.adapter_item_my_classify_view).setVisibility(View.GONE);
        name.setBackgroundResource(R.drawable.list_item_selector);
        ExpoCategory.ExpoCategoryBean category = items.get(position);
        // A null entry is skipped, leaving whatever text the row already had.
        if (category != null) {
            name.setText(category.name);
        }
        return item;
    }
}
