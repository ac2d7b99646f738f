/*
 * Builds the home page's block sections into a LinearLayout. Each MarketBlockItem becomes an
 * inflated section with an optional title and icon, and its grid entries become Item1Layout to
 * Item4Layout rows chosen by display_type. Consecutive entries of type 2, 3 or 4 are merged into
 * one row holding up to that many items. Rows receive the source code, the fragment and, for types
 * 2 to 4, the home info and compact flag, and a separator follows each row unless compact is true.
 * setFragment has to come before renderInto, which stores the container and runs the whole render.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item1Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item2Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item3Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item4Layout;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.List;

public class HomeBlockRenderer {
    private Context context;
    private LinearLayout container;
    private Fragment fragment;
    private List<MarketBlockItem> blocks;
    /**
     * When true, it is passed to the type 2 to 4 rows, and no separators are added between rows.
     */
    private boolean compact = false;
    private HomeAllInfo homeInfo;
    /**
     * Handed to every row through setSc.
     */
    private String sourceCode;

    // -----------------------------------------------------
    // ---------------------  Ctor  ------------------------
    // -----------------------------------------------------
    public HomeBlockRenderer(Context context, HomeAllInfo homeInfo, List<MarketBlockItem> blocks, boolean compact, String sourceCode) {
        this.context = context;
        this.blocks = blocks;
        this.homeInfo = homeInfo;
        this.compact = compact;
        this.sourceCode = sourceCode;
    }

    /**
     * Takes the block list from homeInfo.block, so homeInfo must not be null here. The other
     * constructor accepts a separate list.
     */
    public HomeBlockRenderer(Context context, HomeAllInfo homeInfo, boolean compact, String sourceCode) {
        this.context = context;
        this.homeInfo = homeInfo;
        this.blocks = homeInfo.block;
        this.compact = compact;
        this.sourceCode = sourceCode;
    }

    // -----------------------------------------------------
    // ---------------------  Private  ---------------------
    // -----------------------------------------------------
    private void renderBlocks() {
        // The container is cleared before the checks. A render with a null context or no blocks
        // therefore leaves it empty, and a second render replaces the rows instead of appending to
        // them.
        container.removeAllViews();
        if (context == null || blocks == null || blocks.size() <= 0) {
            return;
        }
        for (MarketBlockItem block : blocks) {
            View item = LayoutInflater.from(context).inflate(R.layout.market_block_item, container, false);
            SmartImageView icon = (SmartImageView) item.findViewById(R.id.market_block_item_icon);
            TextView name = (TextView) item.findViewById(R.id.market_block_item_name);
            LinearLayout content = (LinearLayout) item.findViewById(R.id.market_block_item_content);

            // With no name the whole title bar is hidden, icon included. With a name, the icon
            // shows only when its URL is not empty.
            if (CheckUtil.isNotEmpty(block.name)) {
                if (CheckUtil.isNotEmpty(block.icon)) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageUrl(block.icon);
                } else {
                    icon.setVisibility(View.GONE);
                }
                name.setText(block.name);
            } else {
                item.findViewById(R.id.market_block_item_titleLayout).setVisibility(View.GONE);
            }
            // A block without grid entries is never added to the container, so no empty section
            // appears.
            if (block.grid != null && block.grid.size() > 0) {
                int grids = block.grid.size();
                for (int index = 0; index < grids; index++) {
                    MarketBlockItem.MarketBlockGridItem gridItem = block.grid.get(index);
                    // A switch on a String throws NullPointerException if display_type is null.
                    // Values other than "1" to "4" add nothing, not even a separator.
                    switch (gridItem.display_type) {
                        case "1": {
                            // Type 1 takes a single entry per row and does not receive homeInfo or
                            // compact.
                            Item1Layout item1 = new Item1Layout(context);
                            item1.setSc(sourceCode);
                            item1.setGridItem(gridItem);
                            item1.setFragment(fragment);
                            content.addView(item1);
                            addSeparator(content);
                            break;
                        }
                        case "2": {
                            Item2Layout item2 = new Item2Layout(context, homeInfo, compact);
                            item2.setSc(sourceCode);
                            // Type 2 pairs an entry with the next one only if that one is also
                            // type 2. The index++ below plus the loop's own increment skips the
                            // entry that was consumed. For types 2,2,2 the first row gets entries
                            // 0 and 1, and the second row gets entry 2 with a null second slot.
                            MarketBlockItem.MarketBlockGridItem[] gridItem2 = new MarketBlockItem.MarketBlockGridItem[2];
                            gridItem2[0] = gridItem;

                            int nextIndex = index + 1;
                            if (nextIndex < grids && block.grid.get(nextIndex).display_type.equals("2")) {
                                gridItem2[1] = block.grid.get(nextIndex);
                                index++;
                            }
                            item2.setGridItems(gridItem2);
                            item2.setFragment(fragment);
                            content.addView(item2);
                            addSeparator(content);
                            break;
                        }
                        case "3": {
                            Item3Layout item3 = new Item3Layout(context, homeInfo, compact);
                            item3.setSc(sourceCode);
                            // For types 3,3,1 the row gets entries 0 and 1 with slot 2 null. index
                            // ends at 1, and the loop continues at entry 2 as a type 1 row.
                            MarketBlockItem.MarketBlockGridItem[] gridItem3 = new MarketBlockItem.MarketBlockGridItem[3];
                            gridItem3[0] = gridItem;

                            // Offsets 1 and 2 are checked in turn for type "3", stopping at the
                            // first miss. Every hit fills its slot and advances index by one;
                            // slots without a hit stay null.
                            int nextIndex = index + 1;
                            int nextIndex2 = nextIndex + 1;
                            if (nextIndex < grids && block.grid.get(nextIndex).display_type.equals("3")) {
                                gridItem3[1] = block.grid.get(nextIndex);
                                index++;
                            }
                            if (gridItem3[1] != null && nextIndex2 < grids && block.grid.get(nextIndex2).display_type.equals("3")) {
                                gridItem3[2] = block.grid.get(nextIndex2);
                                index++;
                            }
                            item3.setGridItems(gridItem3);
                            item3.setFragment(fragment);
                            content.addView(item3);
                            addSeparator(content);
                            break;
                        }
                        case "4": {
                            Item4Layout item4 = new Item4Layout(context, homeInfo, compact);
                            item4.setSc(sourceCode);
                            // For types 4,4,4,4,4 the first row takes entries 0 to 3, and the
                            // fifth entry starts a new row with three null slots.
                            MarketBlockItem.MarketBlockGridItem[] gridItem4 = new MarketBlockItem.MarketBlockGridItem[4];

                            gridItem4[0] = gridItem;

                            // Same as type "3" but with four slots: offsets 1, 2 and 3 are checked
                            // in turn against "4", stopping at the first miss. Each hit advances
                            // index, and each miss leaves a null slot.
                            int nextIndex = index + 1;
                            int nextIndex2 = nextIndex + 1;
                            int nextIndex3 = nextIndex2 + 1;

                            if (nextIndex < grids && block.grid.get(nextIndex).display_type.equals("4")) {
                                gridItem4[1] = block.grid.get(nextIndex);
                                index++;
                            }
                            if (gridItem4[1] != null && nextIndex2 < grids && block.grid.get(nextIndex2).display_type.equals("4")) {
                                gridItem4[2] = block.grid.get(nextIndex2);
                                index++;
                            }
                            if (gridItem4[2] != null && nextIndex3 < grids && block.grid.get(nextIndex3).display_type.equals("4")) {
                                gridItem4[3] = block.grid.get(nextIndex3);
                                index++;
                            }

                            item4.setGridItems(gridItem4);
                            item4.setFragment(fragment);
                            content.addView(item4);
                            addSeparator(content);
                            break;
                        }
                        default:
                            break;
                    }
                }
                container.addView(item);
            }


        }
    }

    /**
     * Compact mode or a missing homeInfo gives a fixed opaque color. Otherwise sep_bgcolor is read
     * as a hex color without its leading #, and an empty value leaves the separator with no
     * background. A malformed value makes Color.parseColor throw IllegalArgumentException.
     */
    private View createSeparator() {
        View sep = new View(context);
        if (homeInfo == null || compact) {
            sep.setBackgroundColor(0xffe1e1e1);
        } else {
            if (CheckUtil.isNotEmpty(homeInfo.sep_bgcolor)) {
                sep.setBackgroundColor(Color.parseColor("#" + homeInfo.sep_bgcolor));
            }
        }
        return sep;
    }

    private void addSeparator(LinearLayout parent) {
        if (!compact) {
            parent.addView(createSeparator(), createSeparatorParams());
        }
    }

    /**
     * Full width, 1 pixel high.
     */
    private LinearLayout.LayoutParams createSeparatorParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    // -----------------------------------------------------
    // -------------------  Public--------------------------
    // -----------------------------------------------------
    public void setFragment(Fragment fragment) {
        // Stored and passed to each row at render time. Rows built before this call get whatever
        // fragment was set then, which is null by default.
        this.fragment = fragment;
    }

    /**
     * Stores the container that renderBlocks clears and fills, then renders at once. Calling it
     * again rebuilds the whole container from the same blocks.
     */
    public void renderInto(LinearLayout container) {
        this.container = container;
        renderBlocks();
    }
}
