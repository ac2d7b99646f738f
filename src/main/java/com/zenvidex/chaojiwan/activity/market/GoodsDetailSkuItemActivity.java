/*
 * Lets the user pick a product variant (SKU) from up to two property rows, set a quantity, and
 * then either buy at once or add to the cart, inside a bottom-anchored window. initViews builds
 * one radio button per property value. Each click records the chosen property id, finds the SKU
 * that matches both chosen ids, and refreshes image, price, stock and buy button through
 * updateSkuInfo. The click listeners share the skuId, selectedSku, count and selected-id fields.
 * Any call to finish returns the current sku_id and quantity to the caller with RESULT_OK.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.model.market.MarketProductDetail;
import com.zenvidex.chaojiwan.model.market.MarketPropItem;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.market.ProductSku;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.NumberUtil;
import com.zenvidex.chaojiwan.util.ProductSkuUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;

public class GoodsDetailSkuItemActivity extends BaseActivity {
    /**
     * Product detail read from the intent. When it is null, initViews only looks up views and
     * attaches no listeners.
     */
    private MarketProductDetail detail;
    private SmartImageView skuImage;
    private TextView priceText;
    private TextView skuNoText;
    private RadioGroup param1Group;
    private RadioGroup param2Group;
    private TextView countText;
    private TextView buyButton;
    private TextView stockText;
    /**
     * Ids of the property values chosen last, either by a click or by updateSkuInfo syncing them
     * to the SKU on screen; findSelectedSku matches SKUs against them.
     */
    private String selectedParam1Id;
    private String selectedParam2Id;
    /**
     * Quantity to buy. It starts at 1, updateSkuInfo forces it to 0 for a not-qualified SKU, and
     * it returns to 1 when a qualified SKU is shown again.
     */
    private int count = 1;
    /**
     * Seeded from the intent, replaced whenever a click resolves a SKU, and handed back through
     * finish.
     */
    private String skuId;
    /**
     * Set by the click handlers and also as a side effect of findSkuById; the quantity and buy
     * branches of countClickListener read it.
     */
    private ProductSku selectedSku;

    /**
     * The values go under the keys sku_id, detail and extra_sc; initViews reads back sku_id and
     * detail.
     */
    public static Intent createIntent(Context context, String skuId, MarketProductDetail detail, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, GoodsDetailSkuItemActivity.class)
                .putStringExtra("sku_id", skuId)
                .putSerializableExtra("detail", detail)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    /**
     * Every finish, including the one after a successful cart add, sets RESULT_OK with the current
     * skuId and count before closing.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("sku_id", skuId);
        data.putExtra("num", count);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_detail_sku);
        setupWindow();
        initViews();
    }

    /**
     * Clearing the decor padding, using full width and content height, and gravity at the bottom
     * makes the dialog sit flush along the bottom edge.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Everything after the view lookups depends on detail. With a null detail the title,
     * properties and SKU stay as in the layout, and the minus, plus and buy buttons get no
     * listener.
     */
    private void initViews() {
        skuId = getIntent().getStringExtra("sku_id");
        detail = (MarketProductDetail) getIntent().getSerializableExtra("detail");
        skuImage = (SmartImageView) findViewById(R.id.product_detail_sku_image);
        TextView skuTitle = (TextView) findViewById(R.id.product_detail_sku_title);
        priceText = (TextView) findViewById(R.id.product_detail_sku_price);
        skuNoText = (TextView) findViewById(R.id.product_detail_sku_no);
        TextView param1Text = (TextView) findViewById(R.id.product_detail_sku_params_1_text);
        param1Group = (RadioGroup) findViewById(R.id.product_detail_sku_params_1);
        TextView param2Text = (TextView) findViewById(R.id.product_detail_sku_params_2_text);
        param2Group = (RadioGroup) findViewById(R.id.product_detail_sku_params_2);
        View layoutParam1 = findViewById(R.id.product_detail_sku_params_1_layout);
        View layoutParam2 = findViewById(R.id.product_detail_sku_params_2_layout);
        ImageView numDelBtn = (ImageView) findViewById(R.id.product_detail_sku_num_del_btn);
        countText = (TextView) findViewById(R.id.product_detail_sku_num_view);
        ImageView numAddBtn = (ImageView) findViewById(R.id.product_detail_sku_num_add_btn);
        buyButton = (TextView) findViewById(R.id.product_detail_sku_buy);
        stockText = (TextView) findViewById(R.id.goods_amount);
        if (detail != null) {
            skuTitle.setText(detail.name);
            //商品分类属性1不为空 展示
            if (detail.sku_prop != null && CheckUtil.isNotEmpty(detail.sku_prop.prop)) {
                layoutParam1.setVisibility(View.VISIBLE);
                param1Text.setText(detail.sku_prop.prop + ":");
            } else {
                layoutParam1.setVisibility(View.GONE);
            }
            //商品分类属性2不为空 展示
            if (detail.sku_prop != null && CheckUtil.isNotEmpty(detail.sku_prop.prop2)) {
                layoutParam2.setVisibility(View.VISIBLE);
                param2Text.setText(detail.sku_prop.prop2 + ":");
            } else {
                layoutParam2.setVisibility(View.GONE);
            }

            if (detail.sku_prop != null) {
                if (detail.sku_prop.prop_value != null) {
                    // Each value of the first property becomes a radio button in group 1 with 10px
                    // left and bottom margins. The click handler keeps a final reference to that
                    // value's id.
                    for (int i = 0; i < detail.sku_prop.prop_value.size(); i++) {
                        final MarketPropItem item = detail.sku_prop.prop_value.get(i);
                        RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.product_detail_sku_item_param, null);
                        radioButton.setText(item.value);
                        RadioGroup.LayoutParams linearParams = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        linearParams.leftMargin = 10;
                        linearParams.bottomMargin = 10;
                        param1Group.addView(radioButton, linearParams);
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedParam1Id = item.id;
                                //判断整个属性栏是否选中
                                if (isParamChecked(true)) {
                                    // Group 1's handler passes true, which makes isParamChecked
                                    // look at group 2. A SKU is resolved only once group 2 has a
                                    // checked button or no buttons. For example, with a colour
                                    // picked but no size yet, nothing updates. The match goes
                                    // through findSkuById again, which also sets selectedSku.
                                    ProductSku sku = findSelectedSku();
                                    if (sku != null) {
                                        selectedSku = sku;
                                        skuId = sku.sku_id;
                                        updateSkuInfo(findSkuById(sku.sku_id));
                                    }
                                }

                            }
                        });
                    }
                }
                if (detail.sku_prop.prop2_value != null) {
                    // Buttons for the second property go into group 2 with only a left margin.
                    for (int j = 0; j < detail.sku_prop.prop2_value.size(); j++) {
                        final MarketPropItem prop = detail.sku_prop.prop2_value.get(j);
                        RadioButton radioButtonProp2 = (RadioButton) LayoutInflater.from(this).inflate(R.layout.product_detail_sku_item_param, null);
                        radioButtonProp2.setText(prop.value);
                        RadioGroup.LayoutParams linearParams = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        linearParams.leftMargin = 10;
                        param2Group.addView(radioButtonProp2, linearParams);
                        radioButtonProp2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedParam2Id = prop.id;

                                // This mirrors the group 1 handler: passing false checks group 1,
                                // so a click here waits until group 1 has a selection or is empty.
                                if (isParamChecked(false)) {
                                    ProductSku sku = findSelectedSku();
                                    if (sku != null) {
                                        selectedSku = sku;
                                        skuId = sku.sku_id;
                                        updateSkuInfo(findSkuById(sku.sku_id));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Shows the SKU named in the intent first. If no SKU has that id, findSkuById returns
            // null and updateSkuInfo leaves the views unchanged.
            updateSkuInfo(findSkuById(skuId));
            // One listener serves the minus, plus and buy buttons and tells them apart by view id.
            numDelBtn.setOnClickListener(countClickListener);
            numAddBtn.setOnClickListener(countClickListener);
            buyButton.setOnClickListener(countClickListener);
        }
    }

    /**
     * When the product defines a second property, both selected ids must be set, and a SKU matches
     * only if both its prop id and its prop2 id equal them. Otherwise only the first id is
     * compared. The first match in prod_sku order wins. Null is returned when an id is missing or
     * nothing matches. Example: selected ids "a" and "b" pick the first SKU whose prop.id is "a"
     * and whose prop2.id is "b".
     */
    private ProductSku findSelectedSku() {
        ProductSku result = null;
        if (detail != null && detail.sku_prop != null && CheckUtil.isNotEmpty(detail.sku_prop.prop2)) {
            if (CheckUtil.isNotEmpty(selectedParam1Id) && CheckUtil.isNotEmpty(selectedParam2Id)) {
                if (detail.prod_sku != null
                        && detail.prod_sku.size() > 0) {
                    for (ProductSku sku : detail.prod_sku) {
                        if (sku.prop2 != null && sku.prop.id.equals(selectedParam1Id) && sku.prop2.id.equals(selectedParam2Id)) {
                            result = sku;
                            break;
                        }
                    }
                }
            }
        } else if (CheckUtil.isNotEmpty(selectedParam1Id)) {
            if (detail != null && detail.prod_sku != null && detail.prod_sku.size() > 0) {
                for (ProductSku sku : detail.prod_sku) {
                    if (sku.prop.id.equals(selectedParam1Id)) {
                        result = sku;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear search by sku_id. Besides returning the match, it stores it in selectedSku, so each
     * call changes the state that the quantity and buy branches read. With no match, or an empty
     * list, it returns null and leaves selectedSku as it was.
     */
    private ProductSku findSkuById(String skuId) {
        if (detail != null && detail.prod_sku != null && detail.prod_sku.size() > 0) {
            for (ProductSku s : detail.prod_sku) {
                if (s.sku_id.equals(skuId)) {
                    selectedSku = s;
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Matches buttons by their displayed text, not by id. setChecked does not fire the buttons'
     * click listeners, so syncing the UI here does not start another SKU lookup.
     */
    private void selectParam1(String value) {
        for (int i = 0; i < param1Group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) param1Group.getChildAt(i);
            if (radioButton.getText().equals(value)) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Same text-based matching as selectParam1, applied to group 2.
     */
    private void selectParam2(String value) {
        for (int i = 0; i < param2Group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) param2Group.getChildAt(i);
            if (radioButton.getText().equals(value)) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Picks one of three labels. A not-qualified SKU shows a limit of 0, a SKU with a buy limit
     * shows that limit, and any other SKU shows its stock amount. Each label gets the product unit
     * appended, or nothing when the unit is empty. For example, a buy_limit of "5" with unit "件"
     * gives "限购:5件".
     */
    private void updateStockText(ProductSku sku) {
        String unit = "";
        if (!TextUtils.isEmpty(detail.unit)) {
            unit = detail.unit;
        }
        if (ProductSkuUtil.isNotQualified(sku)) {
            stockText.setText("限购:0" + unit);
        } else if (ProductSkuUtil.hasBuyLimit(sku)) {
            stockText.setText("限购:" + sku.buy_limit + unit);
        } else {
            stockText.setText("库存:" + sku.amount + unit);
        }
    }

    /**
     * The label is first chosen from selectedSku, which findSkuById has just set to this same SKU:
     * deposit presale, instant buy, or add to cart. The sku argument then sets the state. Not
     * qualified shows the SKU's own button text; sold out shows a sold-out label; both are grey
     * and disabled. Otherwise the button gets the select colour and is enabled. The disabled
     * branches run last so that their text overwrites the earlier label.
     */
    private void updateBuyButton(ProductSku sku) {
        //若该SKU对应的SPU属于定金预售商品, 则显示:"立即付定金"
        if (selectedSku.presale != null && CheckUtil.isNotEmpty(selectedSku.presale.getPrepayment())) {
            buyButton.setText("立即付定金");
        } else if (ProductSkuUtil.isBuyInstantly(selectedSku)) {
            buyButton.setText("立即购买");
        } else {
            buyButton.setText("加入购物车");
        }
        if (ProductSkuUtil.isNotQualified(sku)) {
            buyButton.setText(sku.buy_button_text);
            buyButton.setBackgroundColor(getResources().getColor(R.color.color_AA));
            buyButton.setEnabled(false);
            buyButton.setClickable(false);
        } else if (sku != null && ProductSkuUtil.isSoldOut(sku)) {
            buyButton.setText("已售罄");
            buyButton.setBackgroundColor(getResources().getColor(R.color.color_AA));
            buyButton.setEnabled(false);
            buyButton.setClickable(false);
        } else {
            buyButton.setBackgroundResource(R.color.cardcard_select);
            buyButton.setEnabled(true);
            buyButton.setClickable(true);
        }
    }


    // An empty group counts as checked
    private boolean isParamChecked(boolean isProp2) {
        // The flag names the group to inspect: true checks group 2 and false checks group 1. Each
        // group's click handler passes the flag for the other group. The loop returns true as soon
        // as any button in that group is checked.
        boolean result = true;
        if (isProp2) {
            if (param2Group.getChildCount() > 0) {
                result = false;
                for (int i = 0; i < param2Group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) param2Group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        result = true;
                        break;
                    }
                }
            }
        } else {
            if (param1Group.getChildCount() > 0) {
                result = false;
                for (int i = 0; i < param1Group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) param1Group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing for a null SKU. The count is reset to 0 for a not-qualified SKU and raised from
     * 0 to 1 otherwise, so a count of 3 carries over unchanged when switching between two
     * qualified SKUs. Only the first thumbnail is used, and the previous image stays if the SKU
     * has none.
     */
    private void updateSkuInfo(ProductSku sku) {
        if (sku != null) {
            if (ProductSkuUtil.isNotQualified(sku)) {
                count = 0;
            } else if (count == 0) {
                count = 1;
            }
            countText.setText("" + count);
            if (sku.pic_thumb != null && sku.pic_thumb.length > 0) {
                skuImage.setImageUrl(sku.pic_thumb[0]);
            }
            priceText.setText("￥" + sku.getPrice());
            skuNoText.setText("商品编号：" + sku.sku_id);
            // Syncs the selected ids and radio buttons to the SKU on screen. The SKU from the
            // intent therefore appears pre-selected, and later clicks combine with its property
            // ids.
            if (CheckUtil.isNotEmpty(sku.prop.value)) {
                selectedParam1Id = sku.prop.id;
                selectParam1(sku.prop.value);
            }
            if (sku.prop2 != null && CheckUtil.isNotEmpty(sku.prop2.value)) {
                selectedParam2Id = sku.prop2.id;
                selectParam2(sku.prop2.value);
            }

            updateBuyButton(sku);

            updateStockText(sku);
        }
    }

    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Minus never takes the count below 1, but a count already at 0 (a not-qualified
                // SKU) stays at 0.
                case R.id.product_detail_sku_num_del_btn:
                    if (count > 1) {
                        count--;
                    }
                    countText.setText(count + "");
                    break;
                case R.id.product_detail_sku_num_add_btn:
                    // Plus does nothing while no SKU is selected. The checks run in order: not
                    // qualified blocks with a toast; a buy limit caps the count at buy_limit and
                    // replaces the stock check; otherwise the stock amount caps it. For example,
                    // with buy_limit 2 and count 2, the toast shows and the break skips the text
                    // refresh, so the count stays 2.
                    if (selectedSku != null) {
                        int outCount = selectedSku.amount;
                        int buyLimit = NumberUtil.parseInt(selectedSku.buy_limit);
                        if (ProductSkuUtil.isNotQualified(selectedSku)) {
                            ToastUtil.showAppToast("不能购买");
                            break;
                        } else if (ProductSkuUtil.hasBuyLimit(selectedSku)) {
                            if (count >= buyLimit) {
                                CheckUtil.showToast(GoodsDetailSkuItemActivity.this, "此规格限购" + buyLimit + detail.unit);
                                break;
                            } else {
                                count++;
                            }
                        } else if (count >= outCount) {
                            CheckUtil.showToast(GoodsDetailSkuItemActivity.this, "超过库存");
                            break;
                        } else {
                            count++;
                        }
                    }
                    countText.setText(count + "");
                    break;
                case R.id.product_detail_sku_buy:
                    // Buying needs a SKU id, a positive count, and a selected SKU with stock above
                    // 0; anything else shows an out-of-stock toast. Instant-buy SKUs open bill
                    // confirmation directly, and all others are added to the cart through the API.
                    if (CheckUtil.isNotEmpty(skuId) && count > 0 && selectedSku != null && selectedSku.amount > 0) {
                        if (ProductSkuUtil.isBuyInstantly(selectedSku)) {
                            ArrayList<MarketShop> shops = new ArrayList<>();
                            // The shop object held by detail is reused, and its prod list is
                            // replaced with a new list holding only this SKU. The confirmation
                            // page therefore receives one shop with one product, priced from the
                            // selected SKU and showing its first picture if it has one.
                            MarketShop market = detail.shop;
                            market.prod = new ArrayList<>();
                            MarketProduct.MarketProductBean product = new MarketProduct.MarketProductBean();
                            product.market_price = selectedSku.getMarket_price();
                            product.price = selectedSku.getPrice();
                            product.quantity = "" + count;
                            product.name = detail.name;
                            product.prod_id = detail.prod_id;
                            if (selectedSku.pic != null && selectedSku.pic.length > 0) {
                                product.pic = selectedSku.pic[0];
                            }
                            product.sku_id = skuId;

                            market.prod.add(product);
                            shops.add(market);

                            startActivity(BillConfirmActivity.createIntentForInstantBuy(context, shops, selectedSku.buy_instantly, sc));
                        } else {
                            // On success the global cart counter grows by count and the dialog
                            // finishes, which hands back skuId and count. A failure triggers no
                            // further action here.
                            ResultCallback resultCallback = new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    CheckUtil.showToast(GoodsDetailSkuItemActivity.this, "添加成功");
                                    MyApplication.carNum += count;
                                    finish();
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                }
                            };
                            ProgressSubscriber subscriber = new ProgressSubscriber<>(GoodsDetailSkuItemActivity.this, resultCallback);
                            // The quantity is sent as a string, together with the product's sc
                            // value taken from detail.
                            ApiClient.getInstance().updateResult(subscriber, skuId, String.valueOf(count), detail.sc);
                            subscriptions.add(subscriber);
                        }
                    } else {
                        CheckUtil.showToast(GoodsDetailSkuItemActivity.this, "暂无库存");
                    }
                    break;
            }
        }
    };
}
