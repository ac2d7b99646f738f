/*
 * Builds the city picker inside a given LinearLayout. The non-clickable "coming soon" group comes
 * first, then one clickable group per key of the area map in sorted key order. Each group lays out
 * its cities three to a row and fills a short last row with blank spacers. show must be called to
 * set the container and startMain before anything is built. A city click saves the choice, then
 * either opens MainActivity or returns RESULT_OK, and finishes the screen.
 */
package com.zenvidex.chaojiwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.model.user.Area;
import com.zenvidex.chaojiwan.model.user.AreaAll;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * 选择城市
 */
public class CityListBuilder {

    private Context context;
    private AreaAll areas;
    /**
     * Read when a city is clicked, so it takes the value passed to the latest show call.
     */
    private boolean startMain;
    private LinearLayout container;

    public CityListBuilder(Context context, AreaAll areas) {
        this.context = context;
        this.areas = areas;
    }

    /**
     * clickable is false for the "coming soon" group, so those cities show their names but do
     * nothing when tapped.
     */
    private View createCityView(final Area area, final boolean clickable) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.city_list_item, null);

        TextView cityText = (TextView) view.findViewById(R.id.city_list_item_text);
        if (null != area) {
            cityText.setText(area.name);
            if (clickable) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the in-memory statics and the persisted cache are updated;
                        // MyApplication.onCreate reads the cache back on the next launch.
                        MyApplication.areaId = area.id;
                        MyApplication.areaName = area.name;
                        MyApplication.cache.setAreaId(area.id);
                        MyApplication.cache.setAreaName(area.name);
                        // context must be an Activity, because the click ends by casting it to
                        // finish the screen.
                        if (startMain) {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        } else {
                            ((Activity) context).setResult(Activity.RESULT_OK);
                        }
                        ((Activity) context).finish();
                    }
                });
            }
        }

        return view;
    }

    private View createGroupView(String text, List<Area> list, boolean clickable) {

        // The current row; a new one is started at indexes 0, 3, 6 and so on, and the following
        // two cities join it.
        LinearLayout layout = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_city_list_item, null);
        TextView nameText = (TextView) view.findViewById(R.id.select_city_list_item_name);
        LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.select_city_list_item_layout);
        if (CheckUtil.isNotEmpty(text)) {
            nameText.setText(text);
        }

        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Area area = list.get(i);
                // Example: five cities give rows [0,1,2] and [3,4].
                if (0 == i % 3) {
                    layout = new LinearLayout(context);
                    layout.addView(createCityView(area, clickable), createMarginParams());
                    containerLayout.addView(layout);
                } else {
                    View cityView = createCityView(area, clickable);
                    if (null == layout) {
                        layout = new LinearLayout(context);
                        layout.addView(cityView, createMarginParams());
                        containerLayout.addView(layout);
                    } else {
                        layout.addView(cityView, createMarginParams());
                    }
                }

                // 最后一行不足3个时用空白View补齐
                if (i == list.size() - 1) {
                    // Pads the last row to three cells. Example: seven cities end at i = 6, and 6
                    // % 3 == 0 adds two spacers; five cities end at i = 4, and 4 % 3 == 1 adds
                    // one; at 2 the row is already full.
                    if (0 == i % 3) {
                        // Spacers take weight 1 like the city cells, so the cities in a short last
                        // row keep roughly the width they have in full rows.
                        layout.addView(createSpacer(), createWeightParams());
                        layout.addView(createSpacer(), createWeightParams());
                    } else if (1 == i % 3) {
                        layout.addView(createSpacer(), createWeightParams());
                    }
                }
            }
        }

        return view;
    }

    private void addGroups() {
        // The non-clickable "coming soon" group is added first, and only when the list is
        // non-empty.
        if (null != areas.prepare && areas.prepare.size() > 0) {
            container.addView(createGroupView("即将开通城市", areas.prepare, false));
        }
        if (null != areas.area && areas.area.size() > 0) {
            // Copying into a TreeMap orders the group keys by natural String order, e.g. "A"
            // before "B", whatever order the source map has.
            TreeMap<String, List<Area>> sortList = new TreeMap<>(areas.area);
            for (String key : sortList.keySet()) {
                List<Area> list = sortList.get(key);
                container.addView(createGroupView(key, list, true));
            }
        }
    }

    private View createSpacer() {
        return new View(context);
    }

    private LinearLayout.LayoutParams createWeightParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    private LinearLayout.LayoutParams createMarginParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // Margins are converted from dp to pixels, so spacing follows screen density; spacers get
        // weight only and no margins.
        params.leftMargin = ScreenUtil.dpToPx(10);
        params.rightMargin = ScreenUtil.dpToPx(10);
        params.topMargin = ScreenUtil.dpToPx(11);
        params.bottomMargin = ScreenUtil.dpToPx(11);
        return params;
    }

    /**
     * Groups are appended without clearing the container, so calling show twice adds every group
     * again.
     */
    public void show(LinearLayout container, boolean startMain) {
        this.container = container;
        this.startMain = startMain;
        addGroups();
    }
}
