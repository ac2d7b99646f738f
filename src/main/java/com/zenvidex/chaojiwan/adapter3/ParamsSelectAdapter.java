/*
 * Shows each property as a header row that expands to a grid of value buttons. getView writes the
 * property name and rebuilds the child area from the property's prop_value map, one button per
 * entry. The map key is the value id and the map value is its label. Tapping the header toggles
 * the grid. Tapping a button sends a new MarketPropItem with that id and label to
 * ParamsSelectActivity.returnSelected.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.ParamsSelectActivity;
import com.zenvidex.chaojiwan.model.market.MarketPropItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParamsSelectAdapter extends BaseAdapter {
  private Context context;
  private List<MarketPropItem> propItems;

  public ParamsSelectAdapter(Context context, List<MarketPropItem> propItems) {
    this.context = context;
    this.propItems = propItems;
  }

  /**
   * Empty view used only as a weighted filler to pad a short row.
   */
  private View createSpacer() {
    return new View(context);
  }

  /**
   * With an empty or null propId, the button is still returned and added but has no text and no
   * listener. The click path casts the context to ParamsSelectActivity, so the adapter must be
   * built with that activity.
   */
  private View createParamButton(final String propId, final String name) {
    RadioButton button = (RadioButton) LayoutInflater.from(context)
        .inflate(R.layout.product_detail_sku_item_param, null);
    if (!TextUtils.isEmpty(propId)) {
      button.setText(name);
      button.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          MarketPropItem item = new MarketPropItem();
          item.prop_id = propId;
          item.name    = name;
          ((ParamsSelectActivity)context).returnSelected(item);
        }
      });
    }

    return button;
  }

  /**
   * Weight 1 with the same params on every child shares the row width equally. Margins are raw
   * pixel counts, not dp.
   */
  private LinearLayout.LayoutParams createWideParams() {
    LinearLayout.LayoutParams wideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    wideParams.weight = 1.0f;
    wideParams.leftMargin = wideParams.rightMargin = 16;
    wideParams.topMargin  = wideParams.bottomMargin= 12;
    return wideParams;
  }

  /**
   * Same equal-weight sharing as createWideParams, with smaller raw pixel margins.
   */
  private LinearLayout.LayoutParams createNarrowParams() {
    LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    middleParams.weight = 1.0f;
    middleParams.leftMargin = middleParams.rightMargin = 8;
    middleParams.topMargin  = middleParams.bottomMargin= 8;
    return middleParams;
  }

  @Override public int getCount() {
    return propItems.size();
  }

  @Override public Object getItem(int i) {
    return propItems.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override public View getView(int i, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.adapter_params_select_parent_item, null);
    }

    View parent = view.findViewById(R.id.params_select_parent_item_parent);
    final LinearLayout child = (LinearLayout) view.findViewById(R.id.params_select_parent_item_child);
    TextView name = (TextView) view.findViewById(R.id.params_select_parent_item_name);
    ImageView arrow = (ImageView) view.findViewById(R.id.params_select_parent_item_arrow);
    name.setText(propItems.get(i).name);
    arrow.setVisibility(View.GONE);

    Map<String, String> propValue = propItems.get(i).prop_value;
    // Cleared before rebuilding because a recycled row still holds the previous property's
    // buttons.
    child.removeAllViews();
    if (propValue != null && propValue.size() > 0) {
      int count = 0;
      LinearLayout lines = null;
      for (Iterator<Map.Entry<String, String>> iterator = propValue.entrySet().iterator();iterator.hasNext();) {
        Map.Entry<String, String> valueEntry = iterator.next();
        count++;
        // Every third entry starts a new row; other entries join the current row, or create one at
        // the first entry. Entries 1 and 2 fill the first row, 3 to 5 the second, 6 to 8 the
        // third.
        if(count % 3 == 0) {
          lines = new LinearLayout(context);
          View param = createParamButton(valueEntry.getKey(), valueEntry.getValue());
          lines.addView(param, createNarrowParams());
          child.addView(lines);
        } else {
          View param = createParamButton(valueEntry.getKey(), valueEntry.getValue());
          if (lines == null) {
            lines = new LinearLayout(context);
            lines.addView(param, createNarrowParams());
            child.addView(lines);
          } else {
            lines.addView(param, createNarrowParams());
          }
        }
        // Checked on the second-to-last entry. For example, with four entries, count reaches 3
        // there, so two wide spacers go into the row holding entry 3 before entry 4 is appended. A
        // single entry never matches, because count starts at 1.
        if (count == propValue.size() - 1) {
          if(count % 3 == 0) {
            lines.addView(createSpacer(), createWideParams());
            lines.addView(createSpacer(), createWideParams());
          } else if (count % 3 == 1) {
            lines.addView(createSpacer(), createWideParams());
          }
        }
      }
    }

    // Header taps only flip the grid's visibility; the grid is rebuilt regardless of state on each
    // bind.
    parent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if(child.getVisibility() == View.VISIBLE) {
          child.setVisibility(View.GONE);
        } else {
          child.setVisibility(View.VISIBLE);
        }
      }
    });

    return view;
  }
}
