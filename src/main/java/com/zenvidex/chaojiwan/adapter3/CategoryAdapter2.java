/*
 * Adapts a list of MarketCategory entries to rows that show each category name and mark one row as
 * selected. The style number chosen at construction picks the background drawables, text colors
 * and indicator visibility for selected and unselected rows. setSelectedPosition and setCategories
 * replace state and call notifyDataSetChanged, so the list redraws its rows through getView.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.MarketCategory;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private Context context;
    private List<MarketCategory> categories;
    /**
     * Defaults to 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * Only 0, 1 and 2 have branches in getView. Any other value changes no background, color or
     * visibility, so a recycled row keeps what it had.
     */
    private int style;

    // -----------------------------------------------------
    // ---------------------   Ctor  -----------------------
    // -----------------------------------------------------
    public CategoryAdapter2(Context context, List<MarketCategory> categories, int style) {
        super();
        this.context = context;
        this.categories = categories;
        this.style = style;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The new list is kept by reference, and getCount and getItem read it directly, so it must not
     * be null.
     */
    public void setCategories(List<MarketCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        if (convertView != null) {
            item = convertView;
        } else {
            item = LayoutInflater.from(context).inflate(R.layout.adapter_item_my_classfiy, parent, false);
        }
        TextView button = (TextView) ViewFinderUtil.findViewCached(item, R.id.adapter_item_my_classify_textview);
        // Indicator view beside the name. It is shown only for the selected row in styles 0 and 1.
        View view = ViewFinderUtil.findViewCached(item,R.id.adapter_item_my_classify_view);
        MarketCategory category = categories.get(position);
        if (category != null) {
            button.setText(category.name);
        }
        // This base background is set first. For styles 0 and 1 both branches below replace it, so
        // it lasts only for style 2.
        switch (style) {
            case 0:
                button.setBackgroundResource(R.drawable.list_item_selector);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.list_item_selector2);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.list_item_selector);
                break;
        }


        // Rows are recycled, so each style 0 and 1 branch sets background, text color and
        // indicator again. This keeps a row from carrying over state from its previous position.
        // Style 2 only hides the indicator in both cases.
        if (selectedPosition == position) {
            switch (style) {
                case 0:
                    button.setBackgroundResource(R.drawable.selector_selected_color);
                    button.setTextColor(0xffb12704);
                    view.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    button.setBackgroundResource(R.drawable.selector_color);
                    button.setTextColor(0xffb12704);
                    view.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            switch (style) {
                case 0:
                    button.setBackgroundResource(R.drawable.selector_color);
                    button.setTextColor(0xff000000);
                    view.setVisibility(View.GONE);
                    break;
                case 1:
                    button.setBackgroundResource(R.drawable.selector_selected_color);
                    button.setTextColor(0xff000000);
                    view.setVisibility(View.GONE);
                    break;
                case 2:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        return item;
    }
}
