/*
 * Supplies a pinned-header list of shops grouped by letter. Each ShopWrapper is one group: its
 * header shows its letter and its children are its shops. Both row kinds keep a holder in the view
 * tag, so recycled rows skip the view lookup. Selected shops are drawn in highlight colours, and
 * the rest get a white background and the title text colour.
 */
package com.zenvidex.chaojiwan.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.PinnedHeaderListView;
import com.zenvidex.chaojiwan.model.expo.Shop;
import com.zenvidex.chaojiwan.model.expo.wrapper.ShopWrapper;

import java.util.List;

public class ShopBrandAdapter extends PinnedHeaderListView.PinnedSectionAdapter {

    private LayoutInflater inflater;
    private List<ShopWrapper> groups;

    public ShopBrandAdapter(Context context, List<ShopWrapper> groups) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the group's shops list directly, so every ShopWrapper needs that list set; an
        // empty list gives a header with no rows.
        return groups.get(groupPosition).shops.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        Shop.ShopBean shop = groups.get(groupPosition).shops.get(childPosition);
        BrandHolder holder;
        // Only a freshly inflated row gets a new holder. Recycled rows reuse the one stored in
        // their tag, which holds only because every child row comes from the same layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_brand, parent, false);
            holder = new BrandHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.brand_item_name);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }
        holder.nameView.setText(shop.name);
        Resources resources = parent.getResources();
        boolean isSelected = shop.isSelected();
        // Both branches set the text and background colour, so a recycled row never keeps the
        // previous shop's colours.
        if (isSelected) {
            holder.nameView.setTextColor(resources.getColor(R.color.bg_btn));
            holder.nameView.setBackgroundColor(resources.getColor(R.color.list_brand));
        } else {
            holder.nameView.setSelected(true);
            holder.nameView.setBackgroundColor(resources.getColor(R.color.white));
            holder.nameView.setTextColor(resources.getColor(R.color.login_text_title));
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        LetterHolder holder;
        // Header rows use their own layout and holder type, kept apart from the brand rows' tags.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_brand_head, parent, false);
            holder = new LetterHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.head_letter);
            convertView.setTag(holder);
        } else {
            holder = (LetterHolder) convertView.getTag();
        }
        String letter = groups.get(groupPosition).getLetter();
        holder.letterView.setText(letter);
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).shops.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns the index within the group, so the same id appears in every group that has a
        // child at that index.
        return childPosition;
    }

    /**
     * Stored in a brand row's tag so the name view is found only once per inflated row.
     */
    private static class BrandHolder {
        public TextView nameView;
    }

    /**
     * Stored in a header row's tag so the letter view is found only once per inflated header.
     */
    private static class LetterHolder {
        public TextView letterView;
    }
}
