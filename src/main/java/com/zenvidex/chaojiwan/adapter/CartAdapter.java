/*
 * Drives the shopping-cart list: each row is a shop with a checkbox and product rows rebuilt from
 * its prod list. Selection is kept on the shop and product model objects. Selecting in one shop
 * clears the products of every other shop, so only one shop's goods are selected at a time. Each
 * selection or quantity change writes the new total into the external totalView. Price and
 * quantity are strings, parsed again on every calculation. The selected SKUs, selected shops and
 * totals are then available for checkout.
 */
package com.zenvidex.chaojiwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketCarShop;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Adapter
 */
public class CartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * An outside view that this adapter writes "￥" plus getTotalPrice() into after selection and
     * quantity changes.
     */
    private TextView totalView;

    private boolean selectAll;

    private List<MarketCarShop> shops;

    public CartAdapter(final Context context, List<MarketCarShop> carShops,
                       boolean selectAll, TextView totalView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        shops = carShops;
        this.selectAll = selectAll;
        this.totalView = totalView;
    }

    /**
     * Builds a fresh product row on every call, with no recycling; the model object is captured,
     * so every button edits the product in place.
     */
    private View createProductView(final MarketCarShop shop, final MarketProduct.MarketProductBean product) {
        View view = inflater.inflate(R.layout.list_item_car, null);

        final CheckBox checkBox = (CheckBox) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_checkbox);

        SmartImageView goodsImage = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_image);

        TextView goodsName = (TextView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_title);
        TextView goodsPrice = (TextView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_price);

        // goodsMinus holds the num_add view and its click increases the quantity, while goodsAdd
        // holds the num_del view and decreases it; the listeners follow the views, not the
        // variable names.
        TextView goodsMinus = (TextView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_num_add);
        final TextView goodsNum = (TextView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_num_view);
        TextView goodsAdd = (TextView) ViewFinderUtil.findViewCached(view, R.id.car_list_item_goods_num_del);

        goodsImage.setImageUrl(product.pic);
        goodsName.setText(product.name);
        goodsPrice.setText("￥" + product.price);
        goodsNum.setText(product.quantity);

        checkBox.setChecked(product.selected);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before selectProduct runs, so selectProduct sees the new
                // state when it decides the shop flag.
                product.selected = !product.selected;
                selectProduct(shop, product);
            }
        });

        goodsMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: quantity "2" becomes "3", then the total is recalculated over all
                // selected products; a non-numeric quantity throws NumberFormatException.
                int num = Integer.parseInt(product.quantity);
                num++;
                product.quantity = String.valueOf(num);
                goodsNum.setText(product.quantity);
                totalView.setText("￥" + getTotalPrice());
            }
        });

        goodsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(product.quantity);
                // The quantity does not go below 1: at "1" the click does nothing and the total is
                // not rewritten.
                if (num > 1) {
                    product.quantity = String.valueOf(num - 1);
                    goodsNum.setText(product.quantity);
                    totalView.setText("￥" + getTotalPrice());
                }
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image or the name opens the goods detail screen for this product's
                // sku_id and sc.
                Intent intent = GoodsDetailActivity.createIntent(context, product.sku_id, product.sc);
                context.startActivity(intent);
            }
        };

        goodsImage.setOnClickListener(clickListener);
        goodsName.setOnClickListener(clickListener);

        return view;
    }

    /**
     * 取消选中所有产品
     */
    public void deselectAll() {
        // Clears every shop and product flag and redraws, but does not rewrite totalView.
        for(MarketCarShop shop: shops) {
            shop.selected = false;
            for (MarketProduct.MarketProductBean product : shop.prod) {
                product.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中店铺，同时选中店铺下所有产品，其他店铺的产品取消选中
     */
    public void selectShop(MarketCarShop shop) {
        // Shops are matched by shop_id. The matching shop and all its products take the passed
        // shop's selected flag. Other shops only have their products cleared; their own selected
        // flag is left as it is. The total is refreshed afterwards.
        for (MarketCarShop carShop : shops) {
            if (shop.shop_id.equals(carShop.shop_id)) {
                carShop.selected = shop.selected;
                for (MarketProduct.MarketProductBean product : carShop.prod) {
                    product.selected = shop.selected;
                }
            } else {
                for (MarketProduct.MarketProductBean product : carShop.prod) {
                    product.selected = false;
                }
            }
        }
        notifyDataSetChanged();
        totalView.setText("￥" + getTotalPrice());
    }

    /**
     * 选择商品，如果店铺中有商品被选中，则选择店铺；其他店铺取消选中
     */
    public void selectProduct(MarketCarShop shop, MarketProduct.MarketProductBean product) {
        // hasSelected ends true if any product of the shop is selected, because the loop breaks at
        // the first one. Example: flags false, true give true; flags false, false give false.
        boolean hasSelected = false;
        for(MarketCarShop carShop : shops) {
            // Unlike selectShop, this matches the shop by equals, not by shop_id.
            if (carShop.equals(shop)) {
                for(MarketProduct.MarketProductBean prod : carShop.prod) {
                    if (prod.selected) {
                        hasSelected = true;
                        break;
                    }
                    hasSelected = false;
                }
                // Copies the passed product's flag onto the matching entry; when the passed object
                // is the list entry itself, as it is from createProductView, the value is already
                // in place.
                for(MarketProduct.MarketProductBean prod : carShop.prod) {
                    if (product.equals(prod)) {
                        prod.selected = product.selected;
                    }
                }
                carShop.selected = hasSelected;
            } else {
                // Every other shop and all of its products are deselected, so a selection stays
                // within one shop.
                carShop.selected = false;
                for (MarketProduct.MarketProductBean prod : carShop.prod) {
                    prod.selected = false;
                }
            }
        }

        notifyDataSetChanged();
        totalView.setText("￥" + getTotalPrice());
    }

    public void setShops(List<MarketCarShop> carShops, boolean selectAll) {
        this.shops = carShops;
        this.selectAll = selectAll;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * Sums price times quantity over the selected products only. Example: "12.5" × "2" plus "3" ×
     * "1" gives 28.0, which is shown as "￥28.0".
     */
    public double getTotalPrice() {
        double totalPrice = 0;

        for (MarketCarShop shop : shops) {
            for (MarketProduct.MarketProductBean product : shop.prod) {
                if (product.selected) {
                    totalPrice += Double.parseDouble(product.price) * Integer.parseInt(product.quantity);
                }
            }
        }

        return totalPrice;
    }

    /**
     * Joins the selected sku_ids, each followed by a comma, e.g. "101,205,"; the result is an
     * empty string when nothing is selected.
     */
    public String getSelectedSkuIds() {
        String skuIds = "";

        for (MarketCarShop shop : shops) {
            for (MarketProduct.MarketProductBean product : shop.prod) {
                if (product.selected) {
                    skuIds += product.sku_id + ",";
                }
            }
        }

        return skuIds;
    }

    /**
     * For each shop, its clone's product list is emptied and then refilled with the selected
     * products, which are added by reference. Shops with no selected product are left out of the
     * result.
     */
    public List<MarketCarShop> getSelectedShops() {
        List<MarketCarShop> shopList = new ArrayList<>();

        for (MarketCarShop shop : shops) {
            boolean selected = false;
            MarketCarShop temp = (MarketCarShop) shop.clone();
            if (null != temp.prod) {
                temp.prod.clear();
            }
            for (MarketProduct.MarketProductBean product : shop.prod) {
                if (product.selected) {
                    selected = true;
                    if (null == temp.prod) {
                        temp.prod = new ArrayList<>();
                    }
                    temp.prod.add(product);
                }
            }

            if (selected) {
                shopList.add(temp);
            }
        }

        return shopList;
    }

    /**
     * Counts the quantity of every product, selected or not; e.g. quantities "2" and "3" give 5.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;

        for (MarketCarShop shop : shops) {
            for (MarketProduct.MarketProductBean product : shop.prod) {
                totalQuantity += Integer.parseInt(product.quantity);
            }
        }

        return totalQuantity;
    }

    @Override
    public int getCount() {
        // shops must be non-null; the adapter indexes it directly.
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The shop row is reused, but its product rows are rebuilt below from the model.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_car, null);
        }

        CheckBox shopCheckBox = (CheckBox) ViewFinderUtil.findViewCached(convertView, R.id.car_list_item_shop_checkbox);
        TextView shopName = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.car_list_item_shop_name);

        LinearLayout layout = (LinearLayout) ViewFinderUtil.findViewCached(convertView, R.id.car_list_item_goods_layout);

        final MarketCarShop shop = shops.get(position);
        if (null != shop) {
            shopName.setText(shop.name);

            // Old product rows are removed and rebuilt only when this shop has products.
            if (null != shop.prod && shop.prod.size() > 0) {
                layout.removeAllViews();
                for(MarketProduct.MarketProductBean product : shop.prod) {
                    layout.addView(createProductView(shop, product));
                }
            }
            shopCheckBox.setChecked(shop.selected);
            shopCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked shop's flag and its products are toggled when the loop reaches
                    // the matching entry; selectShop then applies that flag by shop_id, clears
                    // other shops' products, redraws and refreshes the total.
                    for (MarketCarShop carShop : shops) {
                        if (carShop.equals(shop)) {
                            shop.selected = !shop.selected;
                            for (MarketProduct.MarketProductBean product : shop.prod) {
                                product.selected = shop.selected;
                            }
                        } else {
                            carShop.selected = false;
                            for (MarketProduct.MarketProductBean product : shop.prod) {
                                product.selected = false;
                            }
                        }
                    }
                    selectShop(shop);
                }
            });
        }

        return convertView;
    }
}
