/*
 * Renders the price block of a product detail screen for one SKU, choosing among a presale layout,
 * a flash-sale layout with a countdown, and a plain price layout. The layout is inflated once at
 * construction. bindData then stores the product and SKU id, looks the SKU up through
 * getProductSku, and shows, hides, colours and fills the inflated children for the case that
 * applies. Presale is checked before flash sale, and flash sale before the plain case.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;
import com.zenvidex.chaojiwan.model.market.ProductSku;
import com.zenvidex.chaojiwan.util.ScreenUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

public class GoodsDetailPriceView extends LinearLayout{

    private String skuId;
    private View contentView;
    private MarketProductDetail productDetail;

    public GoodsDetailPriceView(Context context) {
        super(context);
        initView();
    }

    public GoodsDetailPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * A SKU counts as presale only when it has a presale object whose prepayment text is
     * non-empty; a null SKU or presale object gives false.
     */
    private boolean isPresale(ProductSku sku) {
        return (sku != null && sku.presale != null) && !TextUtils.isEmpty(sku.presale.getPrepayment());
    }

    /**
     * Zero as the order start timestamp is treated as no flash sale, as is a missing lighting
     * object.
     */
    private boolean isFlashSale(ProductSku sku) {
        return (sku != null && sku.lighting != null) && sku.lighting.getOrderStartTimestamp() != 0;
    }

    /**
     * Returns the first SKU whose sku_id equals skuId, so with duplicate ids the earliest wins; a
     * null product, a null or empty list, or no match gives null.
     */
    private ProductSku getProductSku() {
        if (productDetail == null || productDetail.prod_sku == null) {
            return null;
        }
        ProductSku skuInfo = null;
        if (productDetail.prod_sku != null && productDetail.prod_sku.size()>0) {
            for (ProductSku productSku : productDetail.prod_sku) {
                if (productSku.sku_id.equals(skuId)) {
                    skuInfo = productSku;
                    break;
                }
            }
        }
        return skuInfo;
    }

    void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this view and the lookups below search its children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_detail_price, this);
    }

    /**
     * The fields are stored before the null checks, and an early return leaves the views as the
     * previous call set them.
     */
    public void bindData(MarketProductDetail productDetail, String skuId) {
        this.productDetail = productDetail;
        this.skuId = skuId;

        if (productDetail == null) {
            return;
        }
        ProductSku productSku = getProductSku();
        if (productSku == null) {
            return;
        }
        Resources resources = getContext().getResources();

        final CountdownView countDown = (CountdownView) contentView.findViewById(R.id.count_down);

        TextView symbol = (TextView) contentView.findViewById(R.id.symbol);
        TextView goodsPrice = (TextView) contentView.findViewById(R.id.goods_price);
        TextView originalPrice = (TextView) contentView.findViewById(R.id.original_price);
        TextView payDeadTime = (TextView) contentView.findViewById(R.id.pay_dead_time);//尾款支付时间
        TextView goodType = (TextView) contentView.findViewById(R.id.good_type);
        TextView detailStatus = (TextView) contentView.findViewById(R.id.detail_status);
        TextView lastTime = (TextView) contentView.findViewById(R.id.last_time);


        // A "#" is prepended, so tag_color and tag_bgcolor must hold bare hex digits such as
        // "FF0000"; a value Color.parseColor can't read makes it throw.
        if (!TextUtils.isEmpty(productSku.tag)) {
            TextView tagView = (TextView) contentView.findViewById(R.id.goods_tag);
            tagView.setVisibility(VISIBLE);
            tagView.setText(productSku.tag);
            tagView.setTextColor(Color.parseColor("#" + productSku.tag_color));
            tagView.setBackgroundColor(Color.parseColor("#" + productSku.tag_bgcolor));
        }

        // Checked first, so a SKU that has both a presale and a flash sale gets the presale
        // layout.
        if (isPresale(productSku)) {
            contentView.findViewById(R.id.count_down_group).setVisibility(VISIBLE);
            goodType.setText("预售");
            detailStatus.setText("已开始");
            lastTime.setText("距结束:");
            countDown.setVisibility(VISIBLE);
            countDown.setTimestamp(productSku.presale.getOrderLimitTimestamp());
            //显示
            contentView.findViewById(R.id.booking_text).setVisibility(VISIBLE);

            symbol.setTextColor(resources.getColor(R.color.app_red));
            goodsPrice.setTextColor(resources.getColor(R.color.app_red));

            contentView.findViewById(R.id.pre_text).setVisibility(VISIBLE);
            contentView.findViewById(R.id.pre_symbol).setVisibility(VISIBLE);
            TextView prePriceView = (TextView) contentView.findViewById(R.id.pre_price);
            prePriceView.setVisibility(VISIBLE);

            // The full SKU price goes to the secondary pre_price line, while the large price shows
            // the prepayment set just below.
            prePriceView.setText("￥" + productSku.getPrice());

            goodsPrice.setText(productSku.presale.getPrepayment());
            originalPrice.setVisibility(GONE);
            contentView.findViewById(R.id.balance_amount).setVisibility(GONE);
            payDeadTime.setVisibility(VISIBLE);  //显示
            payDeadTime.setText("支付尾款时间:" + productSku.presale.pay_begin_time + " ~ " + productSku.presale.pay_end_time);
        } else if (isFlashSale(productSku)) {
            contentView.findViewById(R.id.count_down_group).setVisibility(VISIBLE);
            goodType.setText("限时抢购");
            // Timestamps are compared with System.currentTimeMillis, so they are in milliseconds;
            // a start 5000 ms in the past counts as started and the countdown runs to the order
            // limit, while a start in the future makes it run to the start.
            if (productSku.lighting.getOrderStartTimestamp() < System.currentTimeMillis()) {
                detailStatus.setText("已开始");
                lastTime.setText("距结束:");
                countDown.setTimestamp(productSku.lighting.getOrderLimitTimestamp());
            } else {
                detailStatus.setText("未开始");
                lastTime.setText("距开始:");
                countDown.setTimestamp(productSku.lighting.getOrderStartTimestamp());
            }
            countDown.setVisibility(VISIBLE);
            symbol.setTextColor(resources.getColor(R.color.app_red));
            symbol.setPadding(ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(23), 0, 0);
            goodsPrice.setTextColor(resources.getColor(R.color.app_red));
            originalPrice.setVisibility(VISIBLE);
            originalPrice.setText("￥" + productSku.getMarket_price());
            // setFlags sets the paint's whole flag set to strike-through alone rather than adding
            // to the existing flags.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            TextView balanceView = (TextView) contentView.findViewById(R.id.balance_amount);
            balanceView.setVisibility(VISIBLE);
            // Remaining stock is the SKU amount followed by the product's unit, so amount 12 with
            // unit "pcs" shows the label then "12pcs".
            balanceView.setText("仅剩:" + productSku.amount + this.productDetail.unit);
            goodsPrice.setText(productSku.getPrice());
            payDeadTime.setVisibility(GONE);
        } else {
            //普通商品
            //不显示倒计时时间
            contentView.findViewById(R.id.count_down_group).setVisibility(GONE);
            contentView.findViewById(R.id.price_group).setBackgroundColor(Color.WHITE);

            symbol.setTextColor(resources.getColor(R.color.goods_detail_price));
            symbol.setPadding(ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(23), 0, 0);
            goodsPrice.setTextColor(resources.getColor(R.color.goods_detail_price));
            originalPrice.setVisibility(GONE);
            goodsPrice.setText(productSku.getPrice());
            payDeadTime.setVisibility(GONE);
            contentView.findViewById(R.id.booking_text).setVisibility(GONE);
            contentView.findViewById(R.id.pre_text).setVisibility(GONE);
            contentView.findViewById(R.id.pre_symbol).setVisibility(GONE);
            contentView.findViewById(R.id.pre_price).setVisibility(GONE);
        }
        // Attached on every bind that gets past the null checks, whichever branch ran; it shows a
        // toast when the countdown finishes.
        countDown.setFinishListener(new CountdownView.OnFinishListener() {
            @Override
            public void onFinish() {
                ToastUtil.showAppToast("结束");
            }
        });
    }


}
