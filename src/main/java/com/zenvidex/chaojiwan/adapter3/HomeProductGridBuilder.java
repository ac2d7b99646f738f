/*
 * Builds the home-page product grid from homeInfo.prod. Every even index opens a horizontal row
 * holding a product image and a 1-pixel vertical separator. Every odd index finishes the row and
 * puts a 1-pixel horizontal separator under it, and an odd count pads the last row with a spacer.
 * Row height comes from the left product's pic_width and pic_height. Tapping an image opens
 * GoodsDetailActivity with the product's sku_id and its own sc value, and bindContainer clears and
 * refills the container each time it is called.
 */
package com.zenvidex.chaojiwan.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketProduct.MarketProductBean;

import java.util.List;

public class HomeProductGridBuilder {
    private HomeAllInfo homeInfo;
    private Context context;
    private LinearLayout container;
    /**
     * Read from homeInfo.prod in the constructor, so homeInfo must be non-null; a null or empty
     * list just leaves the container cleared.
     */
    private List<MarketProductBean> products;

    public HomeProductGridBuilder(Context context, HomeAllInfo homeInfo){
        this.context=context;
        this.homeInfo=homeInfo;
        products=this.homeInfo.prod;
    }

    /**
     * Left cells get a height that keeps the picture's aspect ratio at half the screen width, e.g.
     * a 400x600 picture on a 1080-pixel screen gives 540 * 600 / 400 = 810. Right cells take
     * MATCH_PARENT height and follow the row. A null product in the left cell yields null params.
     */
    private LinearLayout.LayoutParams createProductParams(MarketProductBean product, int index){
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        LinearLayout.LayoutParams params = null;
        if (index % 2 == 0) {
            if (product != null) {
                // A pic_width of 0 is treated as 1 so the integer division cannot throw; the
                // height then becomes half the screen width times pic_height.
                int product_width = product.pic_width==0?1:product.pic_width;
                int product_height = product.pic_height;
                int height = (width / 2) * product_height / product_width;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.weight = 1;
            }
        }else{
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
        }
        return params;
    }

    /**
     * A null product still yields an empty image view that keeps its slot in the row, but it has
     * no picture and no tap handler.
     */
    private SmartImageView createProductImage(final MarketProductBean product){
        SmartImageView image = new SmartImageView(context);
        if (product != null) {
            image.setImageUrl(product.pic);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(GoodsDetailActivity.createIntent(
                            context, product.sku_id, product.sc));
                }
            });
        }
        return image;
    }

    private void populateViews() {
        container.removeAllViews();
        if (products == null || products.size() <= 0) {
            return;
        }
        LinearLayout layout = null;
        for (int i = 0; i < products.size(); i++) {
            MarketProductBean product = products.get(i);
            if (i % 2 == 0) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(createProductImage(product), createProductParams(product, i));
                layout.addView(createVerticalSeparatorView(),createVerticalSeparatorParams());
                container.addView(layout);
            }else{
                // Index 0 is even, so layout is already set whenever an odd index is reached; this
                // check only guards that invariant.
                if(layout!=null) {
                    layout.addView(createProductImage(product), createProductParams(product, i));
                }
                container.addView(createHorizontalSeparatorView(),createHorizontalSeparatorParams());
            }
            if (i == products.size() - 1 && i % 2 == 0&&layout!=null) {
                layout.addView(createSpacerView(), createSpacerParams());
            }
        }
        container.addView(createHorizontalSeparatorView(),createVerticalSeparatorParams());
    }

    private View createSpacerView() {
        return new View(context);
    }

    private LinearLayout.LayoutParams createSpacerParams() {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        // The spacer is 2/5 of the screen width tall, e.g. 432 pixels on a 1080-pixel screen, and
        // weight 1 lets it take the empty right half.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 2 / 5);
        params.weight = 1;
        return params;
    }

    private View createVerticalSeparatorView(){
        View view = new View(context);
        // sep_bgcolor is kept without '#', which is prepended here. Empty or null uses the fixed
        // default color, and text Color.parseColor cannot read throws IllegalArgumentException.
        if(TextUtils.isEmpty(homeInfo.sep_bgcolor)) {
            view.setBackgroundColor(0xffe1e1e1);
        }else{
            view.setBackgroundColor(Color.parseColor("#"+homeInfo.sep_bgcolor));
        }
        return view;
    }

    private LinearLayout.LayoutParams createVerticalSeparatorParams(){
        return new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private View createHorizontalSeparatorView(){
        View view = new View(context);
        if(TextUtils.isEmpty(homeInfo.sep_bgcolor)) {
            view.setBackgroundColor(0xffe1e1e1);
        }else{
            view.setBackgroundColor(Color.parseColor("#"+homeInfo.sep_bgcolor));
        }
        return view;
    }

    private LinearLayout.LayoutParams createHorizontalSeparatorParams(){
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    public void bindContainer(LinearLayout container) {
        this.container = container;
        populateViews();
    }
}
