/*
 * Lists shops with logo, name, address and one phone line, and gives each row two actions: opening
 * the shop's goods list and calling the shop. The call action gathers the shop's numbers into a
 * chooser dialog. When CheckUtil.isAtLeastMarshmallow is true, the picked number is stored in
 * selectedPhone and dialSelectedPhone checks the CALL_PHONE permission before calling through
 * CheckUtil; otherwise the call goes out directly.
 */
package com.zenvidex.chaojiwan.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.market.MarketShopStoresListActivity;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketShopAdapter extends BaseAdapter {
    private List<MarketShop> shops;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number picked in the most recent chooser. It stays set after a permission request and can be
     * read through getSelectedPhone.
     */
    private String selectedPhone;

    public MarketShopAdapter(Context context, List<MarketShop> shops) {
        inflater = LayoutInflater.from(context);
        this.shops = shops;
        this.context = context;
    }

    /**
     * context must be an Activity, because the permission request casts it. When permission is
     * missing, this only issues the request with code 12 and does not dial.
     */
    private void dialSelectedPhone() {
        int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CALL_PHONE}, 12);
        } else {
            CheckUtil.callPhone(context, getSelectedPhone());
        }
    }

    public String getSelectedPhone() {
        return selectedPhone;
    }

    public void setShops(List<MarketShop> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int i) {
        return shops.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_item_my_attention_shop, null);
        }
        SmartImageView shop_image = (SmartImageView) ViewFinderUtil.findViewCached(view, R.id.focus_shop_item_image);
        TextView shop_title = (TextView) ViewFinderUtil.findViewCached(view, R.id.focus_shop_item_title);
        TextView shop_address = (TextView) ViewFinderUtil.findViewCached(view, R.id.focus_shop_item_address);
        TextView shop_phone = (TextView) ViewFinderUtil.findViewCached(view, R.id.focus_shop_item_phone);
        TextView shop_list_item_all_goods = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_list_item_all_goods);
        TextView shop_list_item_phone = (TextView) ViewFinderUtil.findViewCached(view, R.id.shop_list_item_call);
        // Captured as final so both listeners act on the shop bound to this row.
        final MarketShop shop = shops.get(i);
        if (shop != null) {
            shop_image.setImageUrl(shop.logo);
            shop_title.setText(shop.name);
            shop_address.setText("地址：" + shop.address);
            // The service number wins over the sales number for the shown line. With both empty,
            // this text is cleared.
            if (CheckUtil.isNotEmpty(shop.service_phone)){
                shop_phone.setText("电话：" + shop.service_phone);
            }else if (CheckUtil.isNotEmpty(shop.sales_phone)){
                shop_phone.setText("电话：" + shop.sales_phone);
            }else {
                shop_phone.setText("");
            }
            // Opens the shop's goods list, passing an empty second argument and the shop's sc.
            shop_list_item_all_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewGroup.getContext().startActivity(MarketShopStoresListActivity.createIntent(viewGroup.getContext(), shop.shop_id, "", shop.sc));
                }
            });
            shop_list_item_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chooser lists the sales number first, then the service number, each only
                    // if non-empty. With both set, index 0 is sales and 1 is service, the reverse
                    // of the priority on the shown phone line. With neither set, the dialog has no
                    // items.
                    List<String> list = new ArrayList<>();
                    if (CheckUtil.isNotEmpty(shop.sales_phone)){
                        list.add(shop.sales_phone);
                    }
                    if (CheckUtil.isNotEmpty(shop.service_phone)){
                        list.add(shop.service_phone);
                    }
                    // setItems takes an array, so the list is copied into a final array that the
                    // item callback reads.
                    final String[] phoneNumbers = new String[list.size()];
                    for (int j=0;j<list.size();j++){
                        phoneNumbers[j] = list.get(j);
                    }
                    new AlertDialog.Builder(viewGroup.getContext()).setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (CheckUtil.isAtLeastMarshmallow()) {
                                // Stored before dialling, because dialSelectedPhone reads the
                                // number back through getSelectedPhone.
                                selectedPhone = phoneNumbers[i];
                                dialSelectedPhone();
                            } else {
                                // This path calls at once, with no permission check.
                                CheckUtil.callPhone(viewGroup.getContext(),phoneNumbers[i]);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            });

        }
        return view;
    }
}
