/*
 * Shows one delivery address card or, when there is no address, a placeholder text in its place.
 * The layout is inflated into this view and its children bound in onFinishInflate, which Android
 * calls for a view inflated from XML, so the fields are set only in that case. Both public setters
 * go through bindAddress, which switches between the placeholder and the card and fills in
 * contact, address and phone.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.model.user.Address;

public class AddressView extends LinearLayout {
    @BindView(R.id.bill_confirm_no_address)
    TextView mNoAddress;
    @BindView(R.id.bill_confirm_address_item_name)
    TextView mAddressName;
    @BindView(R.id.address_list_item_address)
    TextView mAddressAddress;
    @BindView(R.id.address_list_item_phone)
    TextView mAddressPhone;
    @BindView(R.id.bill_confirm_address_item)
    RelativeLayout mBillConfirmAddressItem;
    @BindView(R.id.bill_address_line)
    ImageView mBillAddressLine;
    @BindView(R.id.bill_confirm_address_item_gps)
    ImageView mBillAddressItemGpsImage;

    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null shows the placeholder and hides the card; the card's old text is left as it was because
     * only visibility changes. Otherwise the address line is district followed directly by address
     * with no separator, so district "A" and address "B" give "AB". hideLocation true hides both
     * the divider line image and the GPS icon, and false shows them.
     */
    private void bindAddress(Address.AddressBean addressBean, boolean hideLocation) {
        if (addressBean == null) {
            mNoAddress.setVisibility(VISIBLE);
            mBillConfirmAddressItem.setVisibility(GONE);

        } else {
            mNoAddress.setVisibility(GONE);
            mBillConfirmAddressItem.setVisibility(VISIBLE);

            // setData
            mAddressName.setText(addressBean.contact);
            mAddressAddress.setText(addressBean.district+addressBean.address);
            mAddressPhone.setText(addressBean.phone);

            if(hideLocation){
                mBillAddressLine.setVisibility(GONE);
                mBillAddressItemGpsImage.setVisibility(GONE);
            }else{
                mBillAddressLine.setVisibility(VISIBLE);
                mBillAddressItemGpsImage.setVisibility(VISIBLE);
            }

        }
    }

    public void setAddress(Address.AddressBean addressBean, boolean hideLocation) {
        bindAddress(addressBean, hideLocation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as root attaches the layout to it and returns it, so the ids
        // are looked up among this view's own children.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.layout_address, this));

    }

    /**
     * Always passes false, so the divider and GPS icon are shown.
     */
    public void setAddressInfo(Address.AddressBean addressInfo) {
        bindAddress(addressInfo, false);

    }
}
