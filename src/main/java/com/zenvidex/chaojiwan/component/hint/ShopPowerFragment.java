/*
 * newInstance stores the given text in the fragment arguments under the key "message" and adds no
 * behaviour of its own. The empty constructor is there because Android recreates fragments through
 * it.
 */
package com.zenvidex.chaojiwan.component.hint;

import android.os.Bundle;

/**
 * Notice that the shop's ordering is suspended; shows the server's "suspend" text with a confirm
 * button, the same dialog as HintDialogFragment.
 */
public class ShopPowerFragment extends HintDialogFragment {

    public ShopPowerFragment() {
    }

    public static ShopPowerFragment newInstance(String suspend) {
        Bundle bundle = new Bundle();
        ShopPowerFragment fragment = new ShopPowerFragment();
        bundle.putString("message", suspend);
        fragment.setArguments(bundle);
        return fragment;
    }
}
