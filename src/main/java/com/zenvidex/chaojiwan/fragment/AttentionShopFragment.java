/*
 * Lists the shops a user follows: a tap opens the shop screen. Unless the fragment's type is
 * review, a long press sends an unfollow request with a progress dialog and, on success, removes
 * the shop from shopList and refreshes the adapter. Requests are added to the inherited
 * subscriptions, so onPause cancels them. It also handles the result of permission request 12,
 * either calling the adapter's selected phone number or, when the permission is denied, sending
 * the user to the app's settings.
 */
package com.zenvidex.chaojiwan.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.activity.market.MarketShopActivity;
import com.zenvidex.chaojiwan.adapter.MarketShopAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.ProgressSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.EmptyView;
import com.zenvidex.chaojiwan.model.market.MarketShop;
import com.zenvidex.chaojiwan.model.user.FocusList;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.CommonUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttentionShopFragment extends RxFragment {

    private List<MarketShop> shopList;
    private MarketShopAdapter adapter;

    private String selectedShopId;
    /**
     * Taken from the 'type' argument with an empty-string default; newInstance does not write it,
     * so those instances allow unfollowing.
     */
    private String type;

    /**
     * Forwarded to the shop screen and to the unfollow request.
     */
    private String extraSc;

    /**
     * @param focus      关注列表
     */
    public static AttentionShopFragment newInstance(FocusList focus, String SCHEMD_URL) {
        AttentionShopFragment fragment = new AttentionShopFragment();
        Bundle bundle = new Bundle();
        // The raw ArrayList cast throws ClassCastException if getShop() returns another List type.
        bundle.putSerializable("shop_list", (ArrayList) focus.getShop());
        bundle.putString("extra_sc", SCHEMD_URL);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void removeShop(String id) {

        // Drops every shop whose shop_id matches, so duplicates go too, then hands the list back
        // to the adapter.
        Iterator<MarketShop> it = shopList.iterator();

        while (it.hasNext()) {
            String shopId = it.next().shop_id;
            if (shopId.equals(id)) {
                it.remove();
            }
        }

        adapter.setShops(shopList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are read after super.onCreate has created the subscriptions container.
        if (args != null) {
            shopList = (List<MarketShop>) args.getSerializable("shop_list");
            type = args.getString("type", "");
            extraSc = args.getString("extra_sc");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_attention_shop, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        // Null or empty data reveals the empty view; only the review type changes its text and
        // image.
        if (shopList != null && shopList.size() != 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_view);
            emptyView.setVisibility(View.VISIBLE);

            if ("review".equals(type)) {
                emptyView.setEmptyTv("您还没有相关记录");
                Drawable drawable = getResources().getDrawable(R.drawable.bg_empty_browse);
                emptyView.setEmptyImg(drawable);
            }
        }

        adapter = new MarketShopAdapter(getActivity(), shopList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketShop b = (MarketShop) adapter.getItem(position);
                Intent intent = MarketShopActivity.buildIntent(getActivity(), b.shop_id, extraSc);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Same review check as the goods list: review mode leaves long presses unhandled.
                if (!(CheckUtil.isNotEmpty(type) && type.equals("review"))) {

                    MarketShop b = (MarketShop) adapter.getItem(position);
                    // Stored for the success callback, which removes the shop by this id.
                    selectedShopId = b.shop_id;

                    ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean returnValue) {

                            CheckUtil.showToast(getActivity(), "取消关注成功");
                            // 取消关注成功
                            removeShop(selectedShopId);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    };
                    // The cast requires the host activity to be a BaseActivity, whose progress
                    // dialog is shown during the request.
                    ProgressSubscriber<Boolean> subscriber =
                            new ProgressSubscriber<>((BaseActivity) getActivity(), callback);
                    ApiClient.getInstance().cancelFocusShop(subscriber, b.shop_id, extraSc);
                    // Tracked so that RxFragment.onPause cancels it if it is still running.
                    subscriptions.add(subscriber);
                    // Consuming the long press keeps an item click from following it.
                    return true;
                }

                return false;
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 12 is the only request this fragment answers; any other code goes to the
            // superclass.
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the phone number the adapter reports as selected at the time the result
                    // arrives.
                    CheckUtil.callPhone(getActivity(), adapter.getSelectedPhone());

                } else {

                    ToastUtil.showAppToast("请在APP设置页面打开相应权限");

                    // On denial the user is told, then taken to this app's settings page to grant
                    // the permission there.
                    CommonUtil.openAppSettings(getActivity(), getActivity().getPackageName());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
