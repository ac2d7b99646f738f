/*
 * Shows one product's detail page for a selected SKU: banner, price, service tags, shop card,
 * preorder strip, comments, description images and recommendations, plus a bottom bar to follow,
 * open the cart or buy. onCreate takes the product and starting SKU id from the arguments, and
 * onCreateView binds views and calls selectSku. The host activity can call selectSku again through
 * selectSkuById. selectSku chooses showPresale or bindAll, and both re-run the same binders over
 * the shared fields productDetail, sku, skuId and quantity. Requests go through ApiClient, and
 * each subscriber is added to the inherited subscriptions.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.MapActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsCommentListActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsCouponListActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailParamsActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailServicesActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailSkuItemActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopFenbuActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.PreBillConfirmActivity;
import com.zenvidex.chaojiwan.activity.shopcar.ShopCarActivity;
import com.zenvidex.chaojiwan.adapter3.GoodsGridBuilder;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.CommentImgsView;
import com.zenvidex.chaojiwan.component.CommentStarView;
import com.zenvidex.chaojiwan.component.GoodsDetailPriceView;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.fragment.RxFragment;
import com.zenvidex.chaojiwan.model.expo.ImageItem;
import com.zenvidex.chaojiwan.model.market.MarketComment;
import com.zenvidex.chaojiwan.model.market.MarketFrontShop;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.market.ProductServiceTag;
import com.zenvidex.chaojiwan.model.market.ProductSku;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;
import com.zenvidex.chaojiwan.util.ProductSkuUtil;
import com.zenvidex.chaojiwan.util.ScreenUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailFragment extends RxFragment {

    /**
     * Id of the SKU being shown; read from the arguments, replaced by selectSkuById, and used for
     * price binding, requests and intent extras.
     */
    private String skuId;
    /**
     * Product restored from the arguments; every binder reads it, and updateSkuFocus edits its SKU
     * list in place after a follow change.
     */
    private MarketProductDetail productDetail;
    /**
     * SKU currently bound; stays null until selectSku receives a non-null value, and the binders
     * run only from selectSku after it is assigned.
     */
    private ProductSku sku;
    /**
     * Quantity used for the selected-text line, add-to-cart and instant buy; updateSelectedText
     * can rewrite it to 0 or 1.
     */
    private int quantity = 1;
    /**
     * Set by the phone click just before callShopPhone, and read again in
     * onRequestPermissionsResult, because the permission answer arrives later.
     */
    private int phoneType; //拨打的是销售电话(1）还是服务电话(2)

    private LinearLayout bannerLayout;
    private TextView headerTitle;
    private TextView headerDesc;
    private TextView selectButton;
    private RelativeLayout commentAll;
    private TextView commentScore;
    private TextView commentNum;
    private View shopLayout;
    private SmartImageView shopLogo;
    private TextView shopTitle;
    private TextView shopPhone1;
    private TextView shopPhone2;
    private TextView shopAddress;
    private TextView shopAllBtn;
    private TextView shopBtn;
    private LinearLayout couponView;
    private TextView couponDetail;
    private SmartImageView couponImage1;
    private SmartImageView couponImage2;
    private SmartImageView couponImage3;
    private ImageView couponAddBtn1;
    private ImageView couponAddBtn2;
    private LinearLayout priceLayout;
    private LinearLayout headerTagLayout;
    private FrameLayout headerView;
    private LinearLayout commentList;
    private LinearLayout commentUseful;

    private TextView carNum;
    private TextView addCartBtn;
    private View carLayout;


    private LinearLayout descriptionLayout;
    private LinearLayout productTabLayout;
    private TextView browseText;
    private TextView prePayText;
    /**
     * Text the prepay button has in the layout, captured once in bindViews so showPresale can
     * restore it after a previous SKU replaced it.
     */
    private CharSequence prePayDefaultText;
    /**
     * Kept as a ConstantState so each restore in showPresale gets a fresh drawable from
     * newDrawable; it is null when the layout gave no background.
     */
    private Drawable.ConstantState prePayDefaultBackground;

    private TextView followBtn;

    private CommentStarView commentStar;

    private TextView smileBtn;
    private TextView shopEntryBtn;
    private TextView carBtn;


    /**
     * Stores the SKU id and the serializable product under the keys "sku_id" and "detail" that
     * onCreate reads, so a recreated fragment gets the same data back.
     */
    public static GoodsDetailFragment newInstance(String skuId, MarketProductDetail productDetail) {
        Bundle args = new Bundle();
        args.putString("sku_id", skuId);
        args.putSerializable("detail", productDetail);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear scan for the first SKU whose sku_id equals the id. It returns null when there is no
     * product, the list is empty or nothing matches, and selectSku then binds nothing.
     */
    private ProductSku findSkuById(String skuId) {
        ProductSku result = null;
        if (productDetail != null && productDetail.prod_sku != null && productDetail.prod_sku.size() > 0) {
            for (ProductSku item : productDetail.prod_sku) {
                if (item.sku_id.equals(skuId)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 更新关注按钮的状态
     */
    private void updateFollowButton() {
        // Label and top drawable follow ProductSkuUtil.isFocused(sku); this runs on every bind and
        // again after a follow or unfollow request succeeds.
        if (!ProductSkuUtil.isFocused(sku)) { //是否已经关注了
            followBtn.setText("关注");
            followBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.mipmap.icon_follow), null, null);
        } else {
            if (ProductSkuUtil.isFocused(sku)) { //是否已经关注了
                followBtn.setText("取消关注");
                followBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.mipmap.icon_follow_sbg), null, null);
            }
        }
    }

    /**
     * 有货可以正常购买的状态
     *
     * @param quantity 选中的数量
     */
    private void bindAll(int quantity) {

        // First resets every section to visible, because showPresale may have hidden them for an
        // earlier SKU. The binders below can hide sections again depending on the data.
        headerView.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        shopLayout.setVisibility(View.VISIBLE);
        couponView.setVisibility(View.VISIBLE);
        commentAll.setVisibility(View.VISIBLE);
        commentUseful.setVisibility(View.VISIBLE);
        addCartBtn.setVisibility(View.VISIBLE);

        prePayText.setVisibility(View.GONE); //只有预售时显示

        updateFollowButton(); //收藏状态的更新
        updateCartBadge(); //购物车数量的更新
        // setServiceTags can set headerView back to GONE when there are no tags, and bindCoupon
        // and bindComments do the same for their sections, so the visibility set above is only a
        // default.
        setServiceTags(productDetail.service_tag); //服务标签的布局更新
        updateSelectedText(quantity); //已选宝贝的更新

        bindShop(); //商铺信息
        bindCoupon(); //优惠券
        bindComments(); //评价
        bindRemark(); //商品详情中详情的描述（多图）
        bindRecommend(); //大家都在浏览

        // A new price view is built on each bind, so the price follows the current skuId.
        showPriceView(); //金额价格的展示

        headerTitle.setText(productDetail.name); //商品标题

        //活动标题
        if (CheckUtil.isNotEmpty(productDetail.adwords)) {
            headerDesc.setVisibility(View.VISIBLE);
            headerDesc.setText(productDetail.adwords);
        } else {
            headerDesc.setVisibility(View.GONE);
        }

        //加入购物车部分的更新
        if (sku != null && ProductSkuUtil.isNotQualified(sku)) {
            carLayout.setVisibility(View.GONE);
            addCartBtn.setText(sku.buy_button_text); //button文案
            addCartBtn.setBackgroundColor(getResources().getColor(R.color.color_AA)); //button背景颜色
            addCartBtn.setEnabled(false);
            addCartBtn.setClickable(false);
        } else if (sku != null && ProductSkuUtil.isSoldOut(sku)) { //是否已经售罄了
            carLayout.setVisibility(View.GONE);
            addCartBtn.setText("已售罄");
            addCartBtn.setBackgroundColor(getResources().getColor(R.color.color_AA));
            addCartBtn.setEnabled(false);
            addCartBtn.setClickable(false);
        } else if (sku != null && ProductSkuUtil.isBuyInstantly(sku)) { //是否是抢购的状态
            carLayout.setVisibility(View.GONE);
            if (ProductSkuUtil.isSoldOut(sku)) { //是否已售罄
                addCartBtn.setText("已售罄");
                addCartBtn.setBackgroundColor(getResources().getColor(R.color.color_AA));
                addCartBtn.setEnabled(false);
                addCartBtn.setClickable(false);
            } else { //抢购按钮(未售罄)
                // Instant-buy button stays enabled; the add-cart click handler sends it to the
                // instant-buy bill page instead of the cart request.
                addCartBtn.setBackgroundColor(getResources().getColor(R.color.goods_detail_price));
                addCartBtn.setText("立即抢购");
                addCartBtn.setEnabled(true);
                addCartBtn.setClickable(true);
            }
        } else { //默认状态(正常购买）
            addCartBtn.setBackgroundColor(getResources().getColor(R.color.goods_detail_price));
            carLayout.setVisibility(View.VISIBLE);
            addCartBtn.setEnabled(true);
            addCartBtn.setClickable(true);
            addCartBtn.setText("加入购物车");
        }

    }

    /**
     * Caches every view the binders use, so it must run before selectSku. onCreateView calls it
     * first.
     */
    private void bindViews(View rootView) {
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.goods_detail_banner);
        headerTitle = (TextView) rootView.findViewById(R.id.goods_detail_header_title);
        headerDesc = (TextView) rootView.findViewById(R.id.goods_detail_header_desc);
        selectButton = (TextView) rootView.findViewById(R.id.goods_detail_select);
        shopLayout = rootView.findViewById(R.id.goods_detail_shop_layout);
        shopLogo = (SmartImageView) rootView.findViewById(R.id.goods_detail_shop_layout_logo);
        shopTitle = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_title);
        shopPhone1 = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_phone_1);
        shopPhone2 = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_phone_2);
        shopAddress = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_address);
        shopAllBtn = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_all_btn);
        shopBtn = (TextView) rootView.findViewById(R.id.goods_detail_shop_layout_shop_btn);
        couponView = (LinearLayout) rootView.findViewById(R.id.goods_detail_coupon_view);
        couponDetail = (TextView) rootView.findViewById(R.id.goods_detail_coupon_detail);
        couponImage1 = (SmartImageView) rootView.findViewById(R.id.goods_detail_coupon_layout_image_1);
        couponImage2 = (SmartImageView) rootView.findViewById(R.id.goods_detail_coupon_layout_image_2);
        couponImage3 = (SmartImageView) rootView.findViewById(R.id.goods_detail_coupon_layout_image_3);
        couponAddBtn1 = (ImageView) rootView.findViewById(R.id.goods_detail_coupon_layout_add_1);
        couponAddBtn2 = (ImageView) rootView.findViewById(R.id.goods_detail_coupon_layout_add_2);
        commentAll = (RelativeLayout) rootView.findViewById(R.id.goods_detail_comment_all);
        commentScore = (TextView) rootView.findViewById(R.id.goods_detail_comment_score);
        commentNum = (TextView) rootView.findViewById(R.id.goods_detail_comment_num);
        headerTagLayout = (LinearLayout) rootView.findViewById(R.id.goods_detail_header_layout);
        headerView = (FrameLayout) rootView.findViewById(R.id.goods_detail_header_view);
        commentList = (LinearLayout) rootView.findViewById(R.id.goods_detail_comment_list);
        commentUseful = (LinearLayout) rootView.findViewById(R.id.goods_detail_comment_useful);
        smileBtn = (TextView) rootView.findViewById(R.id.goods_detail_btn_smile);
        shopEntryBtn = (TextView) rootView.findViewById(R.id.goods_detail_btn_shop);
        followBtn = (TextView) rootView.findViewById(R.id.goods_detail_btn_follow);
        carBtn = (TextView) rootView.findViewById(R.id.goods_detail_btn_car);
        carNum = (TextView) rootView.findViewById(R.id.goods_detail_car_num);
        addCartBtn = (TextView) rootView.findViewById(R.id.goods_detail_btn_addcar);
        carLayout = rootView.findViewById(R.id.goods_detail_car_layout);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.goods_detail_price);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.goods_detail_description);
        productTabLayout = (LinearLayout) rootView.findViewById(R.id.goods_detail_tab_product_layout);
        browseText = (TextView) rootView.findViewById(R.id.browse_text);
        prePayText = (TextView) rootView.findViewById(R.id.pay_per);
        // Captured before any SKU is bound, so this is the layout's original text and not one set
        // by showPresale.
        prePayDefaultText = prePayText.getText();
        prePayDefaultBackground = prePayText.getBackground() != null ? prePayText.getBackground().getConstantState() : null;
        //评价星级布局
        commentStar = (CommentStarView) rootView.findViewById(R.id.goods_detail_comment_star);
    }


    /**
     * Fits the image to the screen width and keeps its aspect ratio. For example, a 1080 px screen
     * and a 750×1500 image give a height of 1080*1500/750 = 2160. When the width is 0, the raw
     * height is used unscaled.
     */
    private void setImageSize(SmartImageView imageView, ImageItem imageItem) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageWidth = screenWidth;
        int imageHeight = imageItem.height;
        if (imageItem.width != 0) {
            // Multiplies before dividing so integer division does not drop the ratio to 0 or 1.
            imageHeight = (screenWidth * imageHeight) / imageItem.width;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageUrl(imageItem.pic_url);
    }

    /**
     * 更新收藏状态
     *
     * @param skuId   sku的id
     * @param isFocus 是否关注
     */
    private void updateSkuFocus(String skuId, String isFocus) {
        // Writes the new focus flag onto every SKU in the product list with the same id, so a
        // later findSkuById, or the product passed to the SKU picker, carries the change.
        if (productDetail != null && productDetail.prod_sku != null && productDetail.prod_sku.size() > 0) {
            for (ProductSku productSku : productDetail.prod_sku) {
                if (productSku.sku_id.equals(skuId)) {
                    productSku.is_focus = isFocus;
                }
            }
        }
    }

    /**
     * Rebuilds the tag row from scratch on each bind and shows at most the first four tags. For
     * example, 6 tags give 4 views and 3 tags give 3.
     */
    private void setServiceTags(final List<ProductServiceTag> tagList) {
        headerTagLayout.removeAllViews();
        if (tagList != null && tagList.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            // len is capped at 4, or the list size when the list is smaller.
            int len = 4;
            if (tagList.size() <= 4) {
                len = tagList.size();
            }
            for (int i = 0; i < len; i++) {
                ProductServiceTag tag = tagList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_detail_tag_item, null);
                TextView nameTv = (TextView) view.findViewById(R.id.product_detail_tag_item_text);
                nameTv.setText(tag.name);
                nameTv.setTextColor(0xff666666);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Layout margins are in pixels, so this gap is 24 px whatever the screen density.
                layoutParams.rightMargin = 24;
                headerTagLayout.addView(view, layoutParams);
            }

            // The click passes the whole tag list as an ArrayList extra, not only the four shown.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsDetailServicesActivity.class);
                    intent.putExtra("list", (ArrayList) tagList);
                    startActivity(intent);
                }
            });

        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置所有的bannerView(有sku的bannerView和普通的bannerView)
     *
     * @param skuBanner sku的图片
     * @param banner    商品的图片
     */
    private void setBanner(String[] skuBanner, String[] banner) {
        List<String> imageUrls = new ArrayList<>();
        if (skuBanner != null) {
            imageUrls.addAll(Arrays.asList(skuBanner));
        }
        if (banner != null) {
            imageUrls.addAll(Arrays.asList(banner));
        }
        //设置banner轮播图
        bannerLayout.removeAllViews();
        InfiniteIndicatorLayout indicatorLayout = new InfiniteIndicatorLayout(getActivity());
        for (int i = 0; i < imageUrls.size(); i++) {
            cn.lightsky.infiniteindicator.slideview.DefaultSliderView textSliderView = new cn.lightsky.infiniteindicator.slideview.DefaultSliderView(getActivity());
            String path = imageUrls.get(i);
            // Every occurrence of "https" in the URL string is replaced with "http" before the
            // slide loads it.
            if (path.contains("https")) {
                path = path.replace("https", "http");
            }
            // Empty or failed loads show default_bg.
            textSliderView.image(path).setScaleType(BaseSliderView.ScaleType.FitCenter).showImageResForEmpty(R.drawable.default_bg).showImageResForError(R.drawable.default_bg);
            indicatorLayout.addSlider(textSliderView);
        }
        indicatorLayout.setIndicatorPosition(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Height equals screen width, so the banner is square.
        int screenWidth = ScreenUtil.getScreenWidth();
        int height = screenWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        bannerLayout.setLayoutParams(layoutParams);
        bannerLayout.addView(indicatorLayout);
    }

    /**
     * 预售的状态
     */
    private void showPresale() {
        // Presale layout hides coupons, comments, the cart entry and the add button, and shows the
        // prepay button. It then runs the same binders as bindAll, so bindCoupon and bindComments
        // can still show their sections when the data has them.
        headerView.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        shopLayout.setVisibility(View.VISIBLE);
        couponView.setVisibility(View.GONE);
        commentAll.setVisibility(View.GONE);
        commentUseful.setVisibility(View.GONE);
        carLayout.setVisibility(View.GONE);
        addCartBtn.setVisibility(View.GONE);
        prePayText.setVisibility(View.VISIBLE);

        updateFollowButton();
        setServiceTags(productDetail.service_tag);
        updateSelectedText(quantity);
        bindShop();
        bindCoupon();
        bindComments();
        bindRemark();
        bindRecommend();

        showPriceView();

        headerTitle.setText(productDetail.name);

        if (CheckUtil.isNotEmpty(productDetail.adwords)) {
            headerDesc.setVisibility(View.VISIBLE);
            headerDesc.setText(productDetail.adwords);
        } else {
            headerDesc.setVisibility(View.GONE);
        }

        // A not-qualified SKU greys out and disables the prepay button with the SKU's own text.
        // Otherwise the default text and background from bindViews are restored, because an
        // earlier SKU may have left the button disabled.
        if (sku != null && ProductSkuUtil.isNotQualified(sku)) {
            prePayText.setText(sku.buy_button_text);
            prePayText.setBackgroundColor(getResources().getColor(R.color.color_AA));
            addCartBtn.setEnabled(false);
            addCartBtn.setClickable(false);
            prePayText.setBackgroundColor(getResources().getColor(R.color.color_AA));
            prePayText.setEnabled(false);
            prePayText.setClickable(false);
        } else {
            prePayText.setText(prePayDefaultText);
            if (prePayDefaultBackground != null) {
                prePayText.setBackgroundDrawable(prePayDefaultBackground.newDrawable());
            }
            prePayText.setEnabled(true);
            prePayText.setClickable(true);
        }

        // The listener reads sku, skuId and productDetail when clicked, so it uses whatever SKU is
        // current then, and it passes prepayment details to PreBillConfirmActivity.
        prePayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreBillConfirmActivity.class);
                intent.putExtra("shop_id", productDetail.shop.shop_id);
                intent.putExtra("presale", sku.presale);
                intent.putExtra("price", sku.getPrice());
                intent.putExtra("prod_id", productDetail.prod_id);
                intent.putExtra("sku_id", skuId);
                // Sends the first thumbnail as the product image.
                intent.putExtra("prod_image", sku.pic_thumb[0]);
                intent.putExtra("prod_name", productDetail.name);
                intent.putExtra("shop_name", productDetail.shop.name);
                intent.putExtra("extra_sc", productDetail.sc);
                startActivity(intent);
            }
        });
    }

    /**
     * 更新已选宝贝的数量和信息
     *
     * @param quantity 选中的数量
     */
    private void updateSelectedText(int quantity) {
        // Quantity rules in order: the requested value if stock is positive, else 0. A buy limit
        // then forces 1, even when stock is 0. For example, amount 5, request 3 and no limit keep
        // 3.
        if (sku.amount > 0) {
            this.quantity = quantity;
        } else {
            this.quantity = 0;
        }
        if (ProductSkuUtil.hasBuyLimit(sku)) {
            this.quantity = 1;
        }
        // Builds "已选" plus the spaces, then the prop values and quantity with the product unit.
        // For example, values "A" and "B", quantity 3 and unit "U" give "已选     A  B  3U". A
        // quantity of 0 omits the count.
        String text = "已选     ";
        if (CheckUtil.isNotEmpty(sku.prop.value)) {
            text = "已选     " + sku.prop.value;
        }
        if (sku.prop2 != null && (CheckUtil.isNotEmpty(sku.prop2.value))) {
            text = text + "  " + sku.prop2.value;
        }
        if (this.quantity > 0) {
            text = text + "  " + this.quantity + productDetail.unit;
        }
        selectButton.setText(text);
    }

    private void showPriceView() {
        // Removes the previous price view so repeated binds do not stack them.
        priceLayout.removeAllViews();
        GoodsDetailPriceView view = new GoodsDetailPriceView(getActivity());
        view.bindData(productDetail, skuId);
        priceLayout.addView(view);
    }


    /**
     * 商铺信息
     */
    private void bindShop() {
        // When the product has no shop, the whole shop card is left unbound.
        if (productDetail.shop != null) {
            shopLogo.setImageUrl(productDetail.shop.logo); //设置商铺的logo
            shopTitle.setText(productDetail.shop.name); //设置商铺的名字
            if (CheckUtil.isNotEmpty(productDetail.shop.sales_phone)) { //设置商铺的销售电话
                shopPhone1.setText(productDetail.shop.sales_phone);
                shopPhone1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sales number is type 1; callShopPhone and the permission callback pick
                        // the number from this value.
                        phoneType = 1;
                        callShopPhone();
                    }
                });
            } else {
                // An empty sales phone hides its view.
                shopPhone1.setVisibility(View.GONE);
            }
            if (CheckUtil.isNotEmpty(productDetail.shop.service_phone)) {
                shopPhone2.setText(productDetail.shop.service_phone); //设置商铺的服务电话
                shopPhone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Service number is type 2.
                        phoneType = 2;
                        callShopPhone();
                    }
                });
            } else {
                shopPhone2.setVisibility(View.GONE);
            }
            shopAddress.setText(productDetail.shop.address); //商铺的地址

            shopAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the shop's stores and opens the map only when the result and its
                    // front list are non-null. A failed request has an empty handler, so it shows
                    // nothing.
                    ProgressSubscriber<MarketFrontShop> subscriber = new ProgressSubscriber<>((BaseActivity) getActivity(),
                            new ResultCallback<MarketFrontShop>() {
                                @Override
                                public void onSuccess(MarketFrontShop result) {
                                    if (result != null && result.front != null) {
                                        Intent intent = new Intent(getActivity(), MapActivity.class);
                                        intent.putExtra("shop_list", (ArrayList) result.front);
                                        intent.putExtra("extra_sc", result.sc);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {

                                }
                            });
                    ApiClient.getInstance().getFrontShop(subscriber, productDetail.shop.shop_id, productDetail.sc);
                    // Registered in the inherited subscriptions alongside every other request from
                    // this fragment.
                    subscriptions.add(subscriber);
                }
            });

            shopAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty string passed as the third argument.
                    startActivity(MarketShopStoresListActivity.createIntent(getActivity(),
                            productDetail.shop.shop_id, "", productDetail.sc));
                }
            });
            shopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MarketShopActivity.buildIntent(getActivity(), productDetail.shop.shop_id, productDetail.sc));
                }
            });
        }
    }


    private void bindCoupon() {
        // Shows the preorder strip only when the SKU has a preorder with a non-empty preorder_id;
        // otherwise it is hidden.
        if (sku == null || sku.preorder == null || !CheckUtil.isNotEmpty(sku.preorder.preorder_id)) {
            couponView.setVisibility(View.GONE); //一种状态为不支持预约
        } else {
            couponView.setVisibility(View.VISIBLE); //可以预约的状态
            // Opens the coupon list for this shop and the current skuId.
            couponDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GoodsCouponListActivity.createIntent(getActivity(), productDetail.shop.shop_id,
                            skuId, productDetail.sc));
                }
            });
            // Picture count is capped at 3. For example, 5 pictures show three images and both
            // plus icons, and 2 pictures show two images and one plus icon. With zero pictures no
            // case matches, and the image and plus views keep their earlier state.
            int length = 3;
            // 0= nopic ; 1= singlepic; 2 =twopic ; 3 = triplepic
            if (sku.preorder.pic.length < 3) {
                length = sku.preorder.pic.length;
            }
            switch (length) {  //图片列表根据pic.length来判断
                //单张图片的展示
                case 1:
                    couponAddBtn1.setVisibility(View.GONE);
                    couponAddBtn2.setVisibility(View.GONE);
                    couponImage1.setImageUrl(sku.preorder.pic[0]);
                    couponImage1.setVisibility(View.VISIBLE);
                    couponImage2.setVisibility(View.GONE);
                    couponImage3.setVisibility(View.GONE);
                    break;
                //两张图片的展示
                case 2:
                    couponAddBtn1.setVisibility(View.VISIBLE);
                    couponAddBtn2.setVisibility(View.GONE);
                    couponImage1.setImageUrl(sku.preorder.pic[0]); //第一张图片
                    couponImage2.setImageUrl(sku.preorder.pic[1]); //第二张图片
                    couponImage1.setVisibility(View.VISIBLE);
                    couponImage2.setVisibility(View.VISIBLE);
                    couponImage3.setVisibility(View.GONE);
                    break;
                //3张图片的展示
                case 3:
                    couponAddBtn1.setVisibility(View.VISIBLE);
                    couponAddBtn2.setVisibility(View.VISIBLE);
                    couponImage1.setImageUrl(sku.preorder.pic[0]); //第一张图片
                    couponImage2.setImageUrl(sku.preorder.pic[1]); //第二张图片
                    couponImage3.setImageUrl(sku.preorder.pic[2]); //第三张图片
                    couponImage1.setVisibility(View.VISIBLE);
                    couponImage2.setVisibility(View.VISIBLE);
                    couponImage3.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


    /**
     * comment_num is parsed as an integer; a value of 0 or less hides both comment sections.
     */
    private void bindComments() {
        //评论数为0的时候不显示评论
        if (NumberUtil.parseInt(productDetail.comment_num) <= 0) {
            commentAll.setVisibility(View.GONE);
            commentUseful.setVisibility(View.GONE);
        } else { //不为0的时候展示
            commentAll.setVisibility(View.VISIBLE);
            commentUseful.setVisibility(View.VISIBLE);
            // Score text is shown as received; only the star count is parsed.
            commentScore.setText(productDetail.comment_score); //设置评论的分数
            commentNum.setText("评价(" + productDetail.comment_num + ")");//评论的数量

            int starNum = NumberUtil.parseInt(productDetail.comment_star);
            commentStar.setStartNum(starNum); //评论的星级
            // May hide the useful-comments section again when the product has no comment list,
            // even though the count is positive.
            bindCommentList();
        }
    }

    private void bindCommentList() {

        //没有评论列表的时候不显示评论
        if (productDetail.comment != null && productDetail.comment.size() > 0) {
            commentUseful.setVisibility(View.VISIBLE); //有用的评论是否显示
            // Cleared first so a rebind for another SKU does not add the comments twice.
            commentList.removeAllViews();
            for (int i = 0; i < productDetail.comment.size(); i++) {
                MarketComment marketComment = productDetail.comment.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_detail_comment, null);
                TextView timeAndPhontTV = (TextView) view.findViewById(R.id.detail_comment_item_time_and_phone); //用户名
                TextView contentTV = (TextView) view.findViewById(R.id.detail_comment_item_content); //评论的内容
                CommentStarView starView = (CommentStarView) view.findViewById(R.id.detail_comment_item_star); //评论的星级

                CommentImgsView commentImgsView = (CommentImgsView) view.findViewById(R.id.comment_images); //评论的图片

                View lineView = view.findViewById(R.id.detail_comment_item_line); //评论的分割线


                //设置评论的相关布局的信息
                timeAndPhontTV.setText(marketComment.user_name);
                contentTV.setText(marketComment.content);
                // The last comment drops its divider line.
                if (i == productDetail.comment.size() - 1) {
                    lineView.setVisibility(View.GONE);
                }

                // Image strip shown only when there are thumbnails; it gets both the thumbnail and
                // full-size arrays.
                if (marketComment.pic_thumb != null && marketComment.pic_thumb.length > 0) { //评论的图片展示
                    commentImgsView.setVisibility(View.VISIBLE);
                    commentImgsView.setImages(marketComment.pic_thumb, marketComment.pic);
                } else {
                    commentImgsView.setVisibility(View.GONE);
                }

                // Each comment's score string is parsed into its star count.
                starView.setStartNum(NumberUtil.parseInt(marketComment.score));  //设置每个评论的星级
                commentList.addView(view); //把每个评论的布局加入到评论列表中
            }
        } else {
            commentUseful.setVisibility(View.GONE);
        }

    }

    /**
     *  绑定商品详情描述的相关布局(多图）
     */
    private void bindRemark() {
        //移除所有的图片，再添加
        descriptionLayout.removeAllViews();
        //空异常的处理
        if (productDetail != null && productDetail.remark != null && productDetail.remark.size() > 0) {
            // Each description image gets a new FIT_XY view sized by setImageSize, so it spans the
            // screen width at its own aspect ratio.
            for (ImageItem item : productDetail.remark) {
                SmartImageView imageView = new SmartImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                setImageSize(imageView, item);
                descriptionLayout.addView(imageView);
            }
        }
    }

    private void bindRecommend() {
        if (productDetail != null && productDetail.recommend != null && productDetail.recommend.size() > 0) {
            // Recommended products are laid out by GoodsGridBuilder into productTabLayout, tagged
            // with the product's sc value.
            GoodsGridBuilder goodsGridBuilder = new GoodsGridBuilder(getActivity(), productDetail.recommend);
            goodsGridBuilder.setSource(productDetail.sc);
            goodsGridBuilder.bindContainer(productTabLayout);

        } else {
            // With no recommendations, the browse heading is hidden.
            browseText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the app-wide cart count from MyApplication.carNum when it is positive. onResume calls
     * it again so the badge catches up after other screens change the count.
     */
    private void updateCartBadge() {
        if (MyApplication.carNum > 0) {
            carNum.setVisibility(View.VISIBLE);
            carNum.setText(MyApplication.carNum + "");
        }
    }

    /**
     * 添加支持android6.0的权限申请
     * 拨打电话
     */
    private void callShopPhone() {
        //android6.0的集成,权限的申请
        if (CheckUtil.isAtLeastMarshmallow()) {
            //先判断是否有权限，许可权限
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { //权限未获得
                //第二个参数是String数组，即所需申请的权限，可以多个
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);//自定义的code
            } else {//权限已被获得
                // Reached on Marshmallow or later once CALL_PHONE is granted. Without the
                // permission, request code 1 is sent and the call happens in
                // onRequestPermissionsResult. Any phoneType other than 1 dials the service phone.
                if (phoneType == 1) { //拨打销售电话
                    CheckUtil.callPhone(getActivity(), productDetail.shop.sales_phone);
                } else { //拨打服务电话
                    CheckUtil.callPhone(getActivity(), productDetail.shop.service_phone);
                }
            }
        } else { //6.0版本以下直接拨打
            // Below Marshmallow the permission is granted at install time, so the number is
            // dialled directly.
            if (phoneType == 1) {
                CheckUtil.callPhone(getActivity(), productDetail.shop.sales_phone);
            } else {
                CheckUtil.callPhone(getActivity(), productDetail.shop.service_phone);
            }
        }
    }

    /**
     * A null SKU is ignored. Otherwise the SKU is shared with the host GoodsDetailActivity, the
     * banner is rebuilt, and a non-empty presale prepayment picks the presale layout over the
     * normal one. The skuId field is not changed here.
     */
    public void selectSku(ProductSku productSku, int q) {
        if (productSku != null) {
            ((GoodsDetailActivity) getActivity()).productSku = productSku;
            this.sku = productSku;

            //设置图片轮播（sku的轮播图和一般轮播图）
            setBanner(productSku.pic, productDetail.pic);

            if (sku.presale != null && CheckUtil.isNotEmpty(sku.presale.getPrepayment())) { //预售的状态
                showPresale();
            } else {
                bindAll(q);
            }
        }

    }

    /**
     * Entry point for the host activity. skuId is set before the lookup so the price view and
     * intents use the new id. When no SKU matches, skuId still changes while the shown views stay
     * as they were.
     */
    public void selectSkuById(String skuId, int q) {
        this.skuId = skuId;
        //根据id查找sku并选中
        selectSku(findSkuById(skuId), q);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments productDetail stays null, and onCreateView then skips the first bind.
        Bundle bundle = getArguments();
        if (bundle != null) {
            skuId = bundle.getString("sku_id"); //获取skuid
            productDetail = (MarketProductDetail) bundle.getSerializable("detail");//获取商品详情
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners on fixed views are set once here, while listeners whose data depends on the
        // SKU are rebuilt inside the binders on each bind.
        View rootView = inflater.inflate(R.layout.fragment_goods_detail, container, false);

        bindViews(rootView);
        TextView paramsText = (TextView) rootView.findViewById(R.id.goods_detail_params);

        if (productDetail != null) {
            // First bind uses the default quantity of 1.
            selectSku(findSkuById(skuId), quantity);
        }

        //已选XX的布局点击跳转
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts through the activity with request code 1001, so its result
                // goes to the host activity's onActivityResult and not to this fragment.
                Intent intent = GoodsDetailSkuItemActivity.createIntent(getActivity(), skuId, productDetail, productDetail.sc);
                intent.putExtra("sku_id", skuId);
                intent.putExtra("detail", productDetail);
                getActivity().startActivityForResult(intent, 1001);
            }
        });

        commentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for the product.
                if (productDetail != null) {
                    startActivity(GoodsCommentListActivity.createIntent(getActivity(), productDetail.prod_id, productDetail.sc));
                }
            }
        });

        smileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productDetail != null) {
                    // Opens MarketShopFenbuActivity with the shop's name and id.
                    startActivity(MarketShopFenbuActivity.createIntent(getActivity(), productDetail.shop.name, productDetail.shop.shop_id, productDetail.sc));
                }
            }
        });

        shopEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productDetail != null) {
                    startActivity(MarketShopActivity.buildIntent(getActivity(), productDetail.shop.shop_id, productDetail.sc));
                }
            }
        });

        //关注按钮的点击事件
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a skuId. The current focus state picks follow or
                // unfollow, and on success the new flag ("1" or "0") is written to sku and to the
                // product list before the button is refreshed. Failures have empty handlers.
                if (CheckUtil.isNotEmpty(skuId)) {
                    //商品详情接口返回：isFocus状态+动态更新
                    if ((sku != null) && (!ProductSkuUtil.isFocused(sku))) {
                        ResultCallback<Boolean> focusCallback = new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                sku.is_focus = "1";
                                updateSkuFocus(skuId, sku.is_focus); //更新关注的sku
                                updateFollowButton(); //点击后的状态更改
                                CheckUtil.showToast(getActivity(), "关注成功");
                            }

                            @Override
                            public void onFailure(Throwable e) {

                            }
                        };
                        ProgressSubscriber<Boolean> progressSubscriber =
                                new ProgressSubscriber<Boolean>((BaseActivity) getActivity(), focusCallback);
                        ApiClient.getInstance().followSku(progressSubscriber, skuId, productDetail.sc);
                        subscriptions.add(progressSubscriber);
                    } else if ((sku != null) && (ProductSkuUtil.isFocused(sku))) {
                        ResultCallback<Boolean> focusCallback = new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                sku.is_focus = "0";
                                updateSkuFocus(skuId, sku.is_focus);
                                updateFollowButton();
                                CheckUtil.showToast(getActivity(), "取消关注成功");
                            }

                            @Override
                            public void onFailure(Throwable e) {

                            }
                        };
                        ProgressSubscriber<Boolean> progressSubscriber =
                                new ProgressSubscriber<Boolean>((BaseActivity) getActivity(), focusCallback);
                        ApiClient.getInstance().unfollowSku(progressSubscriber, skuId, productDetail.sc);
                        subscriptions.add(progressSubscriber);
                    }
                }
            }
        });

        //购物车
        carBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart and finishes the host activity.
                startActivity(ShopCarActivity.createIntent(getActivity(), productDetail.sc));
                getActivity().finish();
            }
        });

        //加入购物车
        addCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing id, missing SKU or zero stock stops with a "暂无库存" toast before any
                // request.
                if (!CheckUtil.isNotEmpty(skuId) || sku == null || sku.amount <= 0) {
                    CheckUtil.showToast(getActivity(), "暂无库存");
                    return;
                }
                // Instant buy skips the cart. It builds a one-shop, one-product list for the bill
                // page from the current SKU and quantity. The product's own shop object is reused,
                // and its prod list is replaced with this single item.
                if (ProductSkuUtil.isBuyInstantly(sku)) {
                    List<MarketShop> shopList = new ArrayList<>();
                    MarketShop marketShop = productDetail.shop;
                    marketShop.prod = new ArrayList<>();
                    MarketProduct.MarketProductBean productBean = new MarketProduct.MarketProductBean();
                    productBean.market_price = sku.getMarket_price();
                    productBean.price = sku.getPrice();
                    productBean.quantity = quantity + "";
                    productBean.name = productDetail.name;
                    productBean.prod_id = productDetail.prod_id;
                    // Uses the first SKU picture, or an empty string when there is none.
                    productBean.pic = sku.pic != null && sku.pic.length > 0 ? sku.pic[0] : "";
                    productBean.sku_id = skuId;
                    marketShop.prod.add(productBean);
                    shopList.add(marketShop);
                    startActivity(BillConfirmActivity.createIntentForInstantBuy(getActivity(), (ArrayList<MarketShop>) shopList, sku.buy_instantly, productDetail.sc));
                } else {
                    // Normal purchase adds the current quantity to the cart. On success the global
                    // cart count goes up by one (not by the quantity) and the badge refreshes.
                    ResultCallback<Boolean> updateCallback = new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            CheckUtil.showToast(getActivity(), "添加成功");
                            MyApplication.carNum++;
                            updateCartBadge();
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    };
                    ProgressSubscriber<Boolean> progressSubscriber = new ProgressSubscriber<Boolean>((BaseActivity) getActivity(), updateCallback);
                    ApiClient.getInstance().updateResult(progressSubscriber, skuId, String.valueOf(quantity), productDetail.sc);
                    subscriptions.add(progressSubscriber);
                }
            }
        });

        //跳转到产品参数页面
        paramsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the parameters page with the whole product.
                startActivity(GoodsDetailParamsActivity.createIntent(getActivity(), productDetail));
            }
        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the CALL_PHONE request in callShopPhone; other codes go to the
        // superclass.
        switch (requestCode) {
            case 1:
                //有权限了
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (phoneType == 1) {
                        CheckUtil.callPhone(getActivity(), productDetail.shop.sales_phone);
                    } else {
                        CheckUtil.callPhone(getActivity(), productDetail.shop.service_phone);
                    }
                } else {
                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");
                    CommonUtil.openAppSettings(getActivity(), getActivity().getPackageName());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge because the cart count may have changed while another screen was in
        // front.
        updateCartBadge();
    }
}
