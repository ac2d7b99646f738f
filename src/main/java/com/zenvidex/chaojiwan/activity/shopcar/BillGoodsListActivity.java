/*
 * Lists a bill's products for review, taking the bill from either of two intent extras. When a
 * review screen returns OK, it marks the reviewed SKU as modified and refreshes the list from the
 * same product list.
 */
package com.zenvidex.chaojiwan.activity.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.bill.BillGoodsAdapter;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.model.bill.BillInfo;
import com.zenvidex.chaojiwan.model.market.MarketProduct;

public class BillGoodsListActivity extends BaseActivity {
    private BillInfo billInfo;
    private Bill bill;
    private BillGoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_goods_list);
        setActionBarTitle("评价中心");

        // The "bill" extra takes priority and "bill_item" is read only when it is absent, so at
        // most one of billInfo and bill is non-null afterwards.
        billInfo = (BillInfo) getIntent().getSerializableExtra("bill");
        if(billInfo == null){
            bill = (Bill) getIntent().getSerializableExtra("bill_item");
        }
        ListView goodsList = (ListView) findViewById(R.id.bill_goods_listview);
        if(billInfo != null) {
            goodsAdapter = new BillGoodsAdapter(context, billInfo.prod, billInfo.order_id);
        }else if(bill != null){
            goodsAdapter = new BillGoodsAdapter(context, bill.prod,bill.order_id);
        }
        goodsList.setAdapter(goodsAdapter);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code whose OK result carries the reviewed product's "sku_id"; the
        // list is refreshed even when no data came back.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
               if(data != null){
                   String skuId = data.getStringExtra("sku_id");
                   markSkuModified(skuId);
               }
            if(billInfo != null) {
                goodsAdapter.setGoods(billInfo.prod);
            }else if(bill != null){
                goodsAdapter.setGoods(bill.prod);
            }
        }
    }

    /**
     * Sets status "M" on every product whose sku_id equals skuId, so duplicated SKUs are all
     * marked; a null skuId matches nothing because equals(null) is false.
     */
    private void markSkuModified(String skuId) {

        if(billInfo != null){
            for(MarketProduct.MarketProductBean productBean : billInfo.prod){
                if(productBean.sku_id.equals(skuId)){
                    productBean.status = "M";
                }
            }
        }else if(bill != null){
            for(MarketProduct.MarketProductBean productBean : bill.prod){
                if(productBean.sku_id.equals(skuId)){
                    productBean.status = "M";
                }
            }
        }

    }

}
