package com.zenvidex.chaojiwan.fragment;

/**
 * Base of the list fragments: the request holder `subscriptions` comes from RxFragment (cleared on
 * pause, usable again afterwards).
 */
public abstract class BaseFragment extends RxFragment {
}
