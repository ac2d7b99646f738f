/*
 * Binds a list of Address.AddressBean entries to rows of a ListView, showing contact, phone,
 * district plus address, and a default label. Each row's edit link opens AddAddressActivity for a
 * result through the hosting Activity, so the edited address comes back to that Activity's
 * onActivityResult with request code 1002. setAddresses swaps in a new list and redraws.
 */
package com.zenvidex.chaojiwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.personal.address.AddAddressActivity;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

/**
 * 地址
 */
public class AddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must not be null, because getCount calls size on it without a check.
     */
    private List<Address.AddressBean> addresses;

    public AddressAdapter(Context context, List<Address.AddressBean> addressList) {
        inflater = LayoutInflater.from(context);
        this.addresses = addressList;
    }

    public void setAddresses(List<Address.AddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows are recycled; ViewFinderUtil.findViewCached looks up the child views on both new
        // and reused rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_address, parent, false);
        }

        TextView nameText = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.address_list_item_name);
        TextView phoneText = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.address_list_item_phone);
        TextView addressText = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.address_list_item_address);

        TextView editText = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.address_list_item_edit);
        TextView defaultText = (TextView) ViewFinderUtil.findViewCached(convertView, R.id.address_list_item_default);

        final Address.AddressBean address = addresses.get(position);
        // A null entry leaves a recycled row showing the texts of whatever address it held before.
        if (null != address) {
            nameText.setText(address.contact);
            phoneText.setText(address.phone);
            // District and address are joined with no separator, e.g. district "Haidian" and
            // address "Road 5" show as "HaidianRoad 5".
            addressText.setText(address.district + address.address);

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), AddAddressActivity.class);
                    intent.putExtra("address", address);
                    // The adapter's parent context is cast to Activity, so the list must sit
                    // directly in an Activity for the edit click to work.
                    final Activity parentActivity = (Activity) parent.getContext();
                    parentActivity.startActivityForResult(intent, 1002);
                }
            });

            // Visibility is set in both branches because a recycled row may still show the default
            // label from another address.
            if (1 == address.is_default) {
                defaultText.setVisibility(View.VISIBLE);
            } else {
                defaultText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
