/*
 * Packs one payout account's details into a Bundle and attaches it to a new WithdrawFragment,
 * which reads them back in onCreateView.
 */
package com.zenvidex.chaojiwan.bill.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the withdraw dialog for one payout account.
 */
public class WithdrawFragmentFactory {

    /**
     * @param payType 1 WeChat, 2 Alipay
     * @param balance the balance that can be withdrawn, as a decimal string
     */
    public static Fragment create(String accountId, String payAccount, int payType, String balance, String sc) {
        Bundle args = new Bundle();
        // Key names must stay identical to the ones WithdrawFragment reads; a mismatch yields null
        // strings, or a payType of 0, which is shown as WeChat.
        args.putString("account_id", accountId);
        args.putString("pay_account", payAccount);
        args.putInt("pay_type", payType);
        args.putString("balance", balance);
        args.putString("extra_sc", sc);
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
