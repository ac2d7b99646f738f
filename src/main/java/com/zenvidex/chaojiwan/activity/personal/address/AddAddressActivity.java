/*
 * Creates or edits a shipping address. The optional "address" extra switches to edit mode and
 * pre-fills the form, and "fromBill" chooses how the result goes back. The region comes from
 * SelectAreaActivity (request 1000, result 1001), which fills the three codes. Saving checks four
 * fields, then sends the shipping id (empty for a new address). On success the activity finishes
 * with result 2004 and a rebuilt AddressBean when fromBill is set; otherwise it finishes with
 * result 1003, which MyAddressListActivity answers by reloading its list.
 */
package com.zenvidex.chaojiwan.activity.personal.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.CheckUtil;

/**
 * Describe:创建收货地址
 */

public class AddAddressActivity extends BaseActivity {

    private EditText nameEdit, phoneEdit, detailEdit;
    private LinearLayout defaultLayout;
    private TextView cityView, defaultCheckView;
    private String province, city, district, provinceCode, cityCode, areaCode, contact, contactPhone, detailAddress;
    /**
     * defaultChecked and defaultFlag change together: defaultChecked is true exactly when
     * defaultFlag is 0, and the first tap gives false and 1.
     */
    private boolean defaultChecked = true;
    private int defaultFlag = 0;
    /**
     * Non-null means edit mode: it drives the title, the success toast and the shipping id that is
     * sent.
     */
    private Address.AddressBean editingAddress;
    private boolean fromBill = false;

    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, AddAddressActivity.class)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    /**
     * The parameters shadow the fields of the same names. The callback reads contact and
     * contactPhone from the fields, detailAddress from the captured parameter, and the region line
     * from cityView. A reply with an empty shipping_id is ignored, so the screen stays open.
     */
    private void saveAddress(String shippingId, String contact, String contactPhone,
                             String detailAddress, String provinceCode, String cityCode, String areaCode) {
        ResultCallback<Address> callback = new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address model) {
                String shippingId = model.shipping_id;
                if (CheckUtil.isNotEmpty(shippingId)) {
                    if (editingAddress != null) {
                        CheckUtil.showToast(context, "修改成功");
                    } else {
                        CheckUtil.showToast(context, "新建成功");
                    }
                    if (fromBill) {
                        Address.AddressBean addressBean = new Address.AddressBean();
                        addressBean.shipping_id = shippingId;
                        addressBean.contact = AddAddressActivity.this.contact;
                        addressBean.phone = AddAddressActivity.this.contactPhone;
                        addressBean.address = detailAddress;
                        // The display line is the text shown in cityView: the picked province,
                        // city and district joined with no separator, or the edited address line.
                        addressBean.district = cityView.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("address", addressBean);
                        setResult(2004, intent);
                        finish();
                    } else {
                        setResult(1003);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        // defaultFlag is read here, at request time, so the last toggle before saving is what gets
        // sent.
        ApiClient.getInstance().saveAddress(subscriber, shippingId, contact, contactPhone, detailAddress, provinceCode, cityCode, areaCode, defaultFlag, sc);
    }

    private void initViews() {
        // Both extras are optional: without them the screen creates a new address and returns
        // result 1003.
        fromBill = getIntent().getBooleanExtra("fromBill", false);
        editingAddress = (Address.AddressBean) getIntent().getSerializableExtra("address");
        if (editingAddress != null) {
            setActionBarTitle("编辑收货地址");
        } else {
            setActionBarTitle("新建收货地址");
        }
        nameEdit = (EditText) findViewById(R.id.add_address_name_edit);
        phoneEdit = (EditText) findViewById(R.id.add_address_phone_edit);
        detailEdit = (EditText) findViewById(R.id.add_address_detail_edit);
        defaultLayout = (LinearLayout) findViewById(R.id.add_address_defalult);
        defaultCheckView = (TextView) findViewById(R.id.add_address_tv);
        defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping swaps the checkbox drawable. setBounds is needed because
                // setCompoundDrawables draws nothing for a drawable without bounds.
                if (defaultChecked) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.checkbox_bg_sel);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    defaultCheckView.setCompoundDrawables(drawable, null, null, null);
                    defaultChecked = false;
                    defaultFlag = 1;
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.checkbox_bg_unsel_2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    defaultCheckView.setCompoundDrawables(drawable, null, null, null);
                    defaultChecked = true;
                    defaultFlag = 0;
                }
            }
        });

        cityView = (TextView) findViewById(R.id.add_address_city_view);
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(SelectAreaActivity.createIntent(context), 1000);
            }
        });
        findViewById(R.id.add_address_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });

        // Edit mode fills only the codes, not the province, city and district names. provinceCode
        // is therefore non-empty, and the save check passes without picking a region again.
        if (editingAddress != null) {
            nameEdit.setText(editingAddress.contact);
            phoneEdit.setText(editingAddress.phone);
            cityView.setText(editingAddress.district);
            detailEdit.setText(editingAddress.address);
            provinceCode = editingAddress.province;
            cityCode = editingAddress.city;
            areaCode = editingAddress.county;
        }
    }

    /**
     * Fields are checked in order and only the first empty one is reported. For example, an empty
     * name and phone together give only the receiver toast. The region check uses provinceCode,
     * not the visible text.
     */
    private void validateAndSave() {
        contact = nameEdit.getText().toString();
        contactPhone = phoneEdit.getText().toString();
        detailAddress = detailEdit.getText().toString();

        if (CheckUtil.isEmpty(contact)) {
            CheckUtil.showToast(context, "收货人不能为空");
        } else if (CheckUtil.isEmpty(contactPhone)) {
            CheckUtil.showToast(context, "手机号不能为空");
        } else if (CheckUtil.isEmpty(provinceCode)) {
            CheckUtil.showToast(context, "省市区不能为空");
        } else if (CheckUtil.isEmpty(detailAddress)) {
            CheckUtil.showToast(context, "详细地址不能为空");
        } else {
            if (editingAddress != null) {
                saveAddress(editingAddress.shipping_id, contact, contactPhone, detailAddress, provinceCode, cityCode, areaCode);
            } else {
                saveAddress("", contact, contactPhone, detailAddress, provinceCode, cityCode, areaCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 1001 from the area picker counts, and null data is ignored. A pick
        // overwrites any codes that edit mode pre-filled.
        if (requestCode == 1000 && resultCode == 1001) {
            if (data != null) {
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");
                provinceCode = data.getStringExtra("province_code");
                cityCode = data.getStringExtra("city_code");
                areaCode = data.getStringExtra("area_code");
                cityView.setText(province + city + district);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
    }
}
