/*
 * Dialog that lists the shops a coupon applies to, with a cancel button that dismisses it.
 * newInstance stores the shop list and scan code in the arguments. onCreateView reads them back
 * into a CouponShopAdapter, which also receives the scan code and this dialog. onStart then widens
 * the window to nearly the full screen width.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter.CouponShopAdapter;
import com.zenvidex.chaojiwan.model.user.Coupon;

import java.io.Serializable;
import java.util.List;

public class CouponShopDialogFragment extends DialogFragment {

    public static CouponShopDialogFragment newInstance(List<Coupon.ShopListBean> shops, String scanCode) {
        Bundle args = new Bundle();
        // The list is cast to Serializable, so callers must pass a serializable implementation
        // such as ArrayList, or this cast throws.
        args.putSerializable("shops", (Serializable) shops);
        args.putString("extra_sc", scanCode);
        CouponShopDialogFragment fragment = new CouponShopDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed here, before the dialog's content is set, which
        // requestWindowFeature requires.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.fragment_select_coupon_shop, container, false);
        contentView.findViewById(R.id.coupon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponShopDialogFragment.this.dismiss();
            }
        });
        ListView listView = contentView.findViewById(R.id.coupon_shop);

        // The cast back to a list relies on newInstance having stored the shops under the same
        // key.
        CouponShopAdapter adapter = new CouponShopAdapter(getActivity(),
                (List<Coupon.ShopListBean>) getArguments().getSerializable("shops"));
        adapter.setSourceTag(getArguments().getString("extra_sc"));
        listView.setAdapter(adapter);
        adapter.setDialog(this);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is the screen width less 50 pixels, so 1080 becomes 1030, while the dialog's
        // current height attribute is kept.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // 设置宽度
        this.getDialog().getWindow().setLayout(
                metrics.widthPixels - 50, this.getDialog().getWindow().getAttributes().height);
    }
}
