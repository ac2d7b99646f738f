/*
 * Renders a list of shop blocks into a LinearLayout given to bindContainer, inflating one
 * market_shop_block_item per block. Each block shows an optional name, then its banners grouped
 * into Item1Layout to Item4Layout rows by display_type, then its products two per row as tappable
 * cards. The source passed to the constructor is handed to every banner row. It is also the
 * fallback source for products that lack one when their card is tapped. bindContainer clears and
 * rebuilds everything on each call.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item1Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item2Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item3Layout;
import com.zenvidex.chaojiwan.component.GridWithTitleLayout.Item4Layout;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.Banner;
import com.zenvidex.chaojiwan.model.market.MarketProduct.MarketProductBean;
import com.zenvidex.chaojiwan.model.market.MarketShopBlock;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.List;

public class ShopBlockListBuilder {

    private Context context;
    private LinearLayout container;
    private List<MarketShopBlock> blocks;
    /**
     * Block-level source: set on every banner layout and copied into a product's sc on tap when
     * the product has none.
     */
    private String source;

    public ShopBlockListBuilder(Context context, List<MarketShopBlock> blocks, String source) {
        this.context = context;
        this.blocks = blocks;
        this.source = source;
    }

    /**
     * A null product gets a blank card with no tap handler.
     */
    private View createProductView(MarketProductBean product) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_goods, null);
        SmartImageView image = (SmartImageView) view.findViewById(R.id.product_list_item_image);
        TextView title = (TextView) view.findViewById(R.id.product_list_item_title);
        TextView price = (TextView) view.findViewById(R.id.product_list_item_price);
        if (product != null) {
            loadImage(image, product.pic);
            title.setText(product.name);
            price.setText("￥" + product.price);
            view.setOnClickListener(new onClick(product));
        }
        return view;
    }

    /**
     * Holds its own product, so each card's tap acts on the bean it was built from.
     */
    class onClick implements OnClickListener {

        private MarketProductBean product;

        public onClick(MarketProductBean product) {

            this.product = product;
        }

        @Override
        public void onClick(View v) {
            // Products without their own source fall back to the block's source
            if (CheckUtil.isEmpty(product.sc)) {
                // This writes into the bean itself, so the source stays on product.sc for later
                // taps and for any other code holding the same object.
                product.sc = source;
            }
            context.startActivity(GoodsDetailActivity.createIntent(context, product.sku_id, product.sc));
        }
    }

    private void loadImage(SmartImageView imageView, String url) {
        int width = (context.getResources().getDisplayMetrics().widthPixels - 48) / 2;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
        imageView.setImageUrl(url);
    }

    /**
     * Margins are raw pixels. The left card gets 8 on each side and the right card 8 on its right,
     * giving 8 | card | 8 | card | 8 across a row, plus 16 above.
     */
    private LinearLayout.LayoutParams createItemParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        if (index % 2 == 0) {
            params.leftMargin = 8;
        }
        params.rightMargin = 8;
        params.topMargin = 16;
        return params;
    }

    private void populateViews() {
        container.removeAllViews();
        if (blocks == null || blocks.size() <= 0) {
            return;
        }
        for (MarketShopBlock block : blocks) {
            // Inflated with container as parent but not attached, so its layout params are
            // resolved against the container; it is added at the end of the loop once filled.
            View view = LayoutInflater.from(context).inflate(R.layout.market_shop_block_item, container, false);
            LinearLayout bannerList = (LinearLayout) view.findViewById(R.id.market_shop_block_item_bannerlist);
            TextView name = (TextView) view.findViewById(R.id.market_shop_block_item_name);
            LinearLayout listView = (LinearLayout) view.findViewById(R.id.market_shop_block_item_listview);

            if (CheckUtil.isNotEmpty(block.name)) {
                name.setText(block.name);
            } else {
                name.setVisibility(View.GONE);
            }

            Banner banner;
            if (block.banner != null && block.banner.size() > 0) {
                bannerList.setVisibility(View.VISIBLE);
                int len = block.banner.size();
                // Consecutive banners of the same display type are grouped into one row layout
                for (int i = 0; i < len; i++) {
                    banner = block.banner.get(i);
                    // Unknown display_type values match no case and are skipped. Example: types
                    // 1,2,2,2,3,4,4 give Item1[b0], Item2[b1,b2], Item2[b3,null],
                    // Item3[b4,null,null] and Item4[b5,b6,null,null]; unfilled slots stay null and
                    // are passed to the layouts that way.
                    switch (banner.display_type) {
                        case "1":
                            Item1Layout item1Layout = new Item1Layout(context);
                            item1Layout.setBanner(banner);
                            item1Layout.setSc(source);
                            bannerList.addView(item1Layout);
                            break;
                        case "2":
                            Item2Layout item2Layout = new Item2Layout(context);
                            item2Layout.setSc(source);
                            Banner[] banners = new Banner[2];
                            banners[0] = banner;
                            // Each banner absorbed into the row advances i, so the loop's own
                            // increment then lands on the first banner not yet used.
                            int index1 = i + 1;
                            if (index1 < len && block.banner.get(index1).display_type.equals("2")) {
                                banners[1] = block.banner.get(index1);
                                i++;
                            }
                            item2Layout.setBanners(banners);
                            bannerList.addView(item2Layout);
                            break;
                        case "3":
                            Item3Layout item3Layout = new Item3Layout(context);
                            item3Layout.setSc(source);
                            Banner[] banners3 = new Banner[3];
                            banners3[0] = banner;
                            int index2 = i + 1;
                            int index3 = i + 2;
                            if (index2 < len && block.banner.get(index2).display_type.equals("3")) {
                                banners3[1] = block.banner.get(index2);
                                i++;
                            }
                            // The third slot is filled only if the second was, so grouping stops
                            // at the first banner of another type: types 3,1,3 give
                            // Item3[b0,null,null], then the type 1 row, then a new Item3 for the
                            // last banner.
                            if (banners3[1] != null && index3 < len && block.banner.get(index3).display_type.equals("3")) {
                                banners3[2] = block.banner.get(index3);
                                i++;
                            }
                            item3Layout.setBanners(banners3);
                            bannerList.addView(item3Layout);
                            break;
                        case "4":
                            Banner[] banners4 = new Banner[4];
                            banners4[0] = banner;
                            Item4Layout item4Layout = new Item4Layout(context);
                            item4Layout.setSc(source);
                            // index1 is the variable declared under case "2". All cases of a
                            // switch share one scope, and it is reassigned here before use.
                            index1 = i + 1;
                            int index4 = i + 2;
                            int index5 = i + 3;
                            if (index1 < len && block.banner.get(index1).display_type.equals("4")) {
                                banners4[1] = block.banner.get(index1);
                                i++;
                            }
                            if (banners4[1] != null && index4 < len && block.banner.get(index4).display_type.equals("4")) {
                                banners4[2] = block.banner.get(index4);
                                i++;
                            }
                            if (banners4[2] != null && index5 < len && block.banner.get(index5).display_type.equals("4")) {
                                banners4[3] = block.banner.get(index5);
                                i++;
                            }
                            item4Layout.setBanners(banners4);
                            bannerList.addView(item4Layout);
                            break;
                    }
                }
            } else {
                bannerList.setVisibility(View.GONE);
            }

            // Declared per block, so a block never appends to the previous block's last product
            // row.
            LinearLayout layout = null;
            if (block.prod != null && block.prod.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < block.prod.size(); i++) {
                    MarketProductBean product = block.prod.get(i);
                    if (i % 2 == 0) {
                        layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.addView(createProductView(product), createItemParams(i));
                        listView.addView(layout);
                    } else {
                        if (layout != null) {
                            layout.addView(createProductView(product), createItemParams(i));
                        }
                    }
                    // With an odd product count the last row gets a weighted empty TextView, so
                    // the lone card keeps half the width.
                    if (i == block.prod.size() - 1 && i % 2 == 0&&layout!=null) {
                        layout.addView(createSpacerView(), createSpacerParams());
                    }
                }
            } else {
                listView.setVisibility(View.GONE);
            }
            container.addView(view);
        }
    }

    private View createSpacerView() {
        return new TextView(context);
    }

    private LinearLayout.LayoutParams createSpacerParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    /**
     * Nothing is shown until this is called, since container is set only here.
     */
    public void bindContainer(LinearLayout container) {
        this.container = container;
        populateViews();
    }

}
