/*
 * Shows one combo pre-order: its products in a list, its total and discount, and a buy button.
 * newInstance stores the ProductPreOrderBean as a Serializable together with the sc. onCreate
 * reads both back, and onCreateView fills the views from them. The buy button opens
 * BillConfirmActivity for the pre-order id.
 */
package com.zenvidex.chaojiwan.fragment.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.shopcar.BillConfirmActivity;
import com.zenvidex.chaojiwan.adapter3.MarketProductListAdapter;
import com.zenvidex.chaojiwan.model.market.ProductPreOrder;

public class CouponGoodsFragment extends Fragment {
    private ProductPreOrder.ProductPreOrderBean preOrder;
    private String extraSc;

    public static CouponGoodsFragment newInstance(ProductPreOrder.ProductPreOrderBean product,String sc){
        CouponGoodsFragment fragment=new CouponGoodsFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("list",product);
        bundle.putString("extra_sc", sc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // preOrder is null when no "list" argument was given; onCreateView then leaves the views
        // unfilled and sets no click handler.
        preOrder= (ProductPreOrder.ProductPreOrderBean) bundle.getSerializable("list");
        extraSc = bundle.getString("extra_sc");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_goods, null);
        ListView listView= (ListView) view.findViewById(R.id.listView);
        TextView buy=(TextView)view.findViewById(R.id.coupon_goods_buy_btn);
        TextView total=(TextView)view.findViewById(R.id.coupon_goods_total_price);
        TextView discount=(TextView)view.findViewById(R.id.coupon_goods_coupon_price);
        if(preOrder != null){
            if (preOrder.prod != null && preOrder.prod.size()>0){
                listView.setAdapter(new MarketProductListAdapter(getActivity(),preOrder.prod));
            }
            // Prices are shown as received, after a fixed "合计：￥" (total) or "优惠：￥" (discount)
            // prefix, with no number formatting.
            total.setText("合计：￥" + preOrder.total);
            discount.setText("优惠：￥" + preOrder.discount);

            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill confirmation screen gets the fixed "COMBO" string, the pre-order id
                    // and the sc taken from the arguments.
                    startActivity(BillConfirmActivity.createIntentByPrepareId(getActivity(),"COMBO",preOrder.preorder_id, extraSc));
                }
            });
        }
        return view;
    }
}
