/*
 * Lists the goods of one bill, each row showing picture, name and a review status label. The
 * status codes M and R give a grey label with no action. F gives a red-brown label that opens
 * BillCommentActivity for that product, passing the bill id given at construction.
 */
package com.zenvidex.chaojiwan.adapter.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.personal.BillCommentActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketProduct;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.ArrayList;
import java.util.List;

public class BillGoodsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MarketProduct.MarketProductBean> goods;
    private String billId;

    /**
     * A null goods list becomes an empty one, so getCount returns zero instead of failing.
     */
    public BillGoodsAdapter(Context context, List<MarketProduct.MarketProductBean> goods,
                            String billId) {
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
        if (this.goods == null) {
            this.goods = new ArrayList<MarketProduct.MarketProductBean>();
        }
        this.billId = billId;
    }

    /**
     * The list must not be null, since getCount reads its size.
     */
    public void setGoods(List<MarketProduct.MarketProductBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with no parent, so the XML root's layout params are not applied. A recycled
            // row is reused as it is.
            view = inflater.inflate(R.layout.bill_comment_goods_item, null);
        }
        TextView goodsTile = (TextView) ViewFinderUtil.findViewCached(view, R.id.bill_goods_item_title);
        TextView commentStatus = (TextView) ViewFinderUtil.findViewCached(view, R.id.bill_goods_item_comment);
        SmartImageView image = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.bill_goods_item_image);
        final MarketProduct.MarketProductBean product = goods.get(i);
        if (product != null) {
            goodsTile.setText(product.name);
            image.setImageUrl(product.pic);
            // M shows the label already reviewed and R shows already returned; F invites a review.
            // The two grey cases clear the listener because a reused row may still carry one from
            // an earlier F row.
            if ("M".equals(product.status)) {
                commentStatus.setText("已评价");
                commentStatus.setTextColor(0xff4d4d4d);
                commentStatus.setOnClickListener(null);
            } else if ("R".equals(product.status)) {
                commentStatus.setText("已退货");
                commentStatus.setTextColor(0xff4d4d4d);
                commentStatus.setOnClickListener(null);
            } else if ("F".equals(product.status)) {
                commentStatus.setText("去评价");
                // Opaque red-brown, set against the opaque grey 0xff4d4d4d of the closed states.
                commentStatus.setTextColor(0xffb12704);
                commentStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the bill id, the product and its sc field, taking the context
                        // from the list's parent view.
                        BillCommentActivity.start(viewGroup.getContext(), billId,
                                product, product.sc);
                    }
                });
            }
        }
        return view;
    }
}
