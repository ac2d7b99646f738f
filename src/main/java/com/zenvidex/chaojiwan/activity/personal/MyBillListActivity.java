/*
 * Shows the user's orders in five swipeable tabs: four OrderFragment lists filtered by "A", "S",
 * "P" and "F", plus a WebFragment page for returns. onCreate reads the requested type from the
 * intent before initViews builds the fragments, so initViews can preselect the matching tab.
 * Results with request codes 4001 to 4003 reload three of the order lists. Back presses on the
 * returns tab are first offered to the web page.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.FragmentTabAdapter;
import com.zenvidex.chaojiwan.component.TabLayoutView.SlidingTabLayout;
import com.zenvidex.chaojiwan.component.TabLayoutView.listener.TabLayoutListener;
import com.zenvidex.chaojiwan.bill.fragment.OrderFragment;
import com.zenvidex.chaojiwan.bill.fragment.WebFragment;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;

/**
 * 我的订单列表
 */
public class MyBillListActivity extends BaseActivity implements TabLayoutListener {

    /**
     * Tab key from the "type" extra; a null or empty value leaves the pager on its default tab.
     */
    private String type;
    /**
     * Order matters: list positions must match tabTitles and the indexes used in selectTabByType
     * and onBackPressed.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    private OrderFragment allFragment;
    private OrderFragment unpaidFragment;
    private OrderFragment receivingFragment;
    private OrderFragment reviewFragment;
    private WebFragment returnFragment;

    private String extraSc;

    public static Intent createIntent(Context context, String type, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, MyBillListActivity.class)
                .putStringExtra("type", type)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    private void initViews() {
        extraSc = getIntent().getStringExtra("extra_sc");
        allFragment = OrderFragment.newInstance("A", extraSc);
        unpaidFragment = OrderFragment.newInstance("S", extraSc);
        receivingFragment = OrderFragment.newInstance("P", extraSc);
        reviewFragment = OrderFragment.newInstance("F", extraSc);
        // The returns page URL is the host_url string resource plus a fixed path.
        returnFragment = WebFragment.newInstance("退换货", getString(R.string.host_url) + "/returnreplace/list_order.php", extraSc);

        fragments.add(allFragment);
        fragments.add(unpaidFragment);
        fragments.add(receivingFragment);
        fragments.add(reviewFragment);
        fragments.add(returnFragment);

        String[] tabTitles = new String[]{"全部", "待付款", "待收货", "待评价", "退换货"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabBar_common_newlist_vp);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabBar_common_tabItem);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), tabTitles, fragments));
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setViewPager(viewPager, tabTitles, this, fragments);

        if (CheckUtil.isNotEmpty(type)) {
            selectTabByType();
        }
    }

    /**
     * Maps a type to a tab index; for example, "P" selects tab 2 ("待收货") and "C" selects the
     * returns tab. Any other value changes nothing.
     */
    private void selectTabByType() {
        switch (type) {
            case "A":
                tabLayout.setCurrentTab(0);
                break;
            case "S":
                tabLayout.setCurrentTab(1);
                break;
            case "P":
                tabLayout.setCurrentTab(2);
                break;
            case "F":
                tabLayout.setCurrentTab(3);
                break;
            case "C":
                tabLayout.setCurrentTab(4);
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with a non-null data intent triggers a refresh, and the all-orders list
        // is not among those reloaded.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 4001:
                case 4002:
                case 4003:
                    // 刷新订单列表
                    unpaidFragment.reload();
                    receivingFragment.reload();
                    reviewFragment.reload();
                    break;
            }
        }


    }

    @Override
    public void onBackPressed() {
        // On the returns tab the activity closes only when returnFragment.goBack() returns true;
        // otherwise the press is consumed and the screen stays.
        if (tabLayout.getCurrentTab() == 4) {
            if (returnFragment.goBack()) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setActionBarTitle(getString(R.string.str_my_order));
        // Must be read before initViews, which uses it to select the first tab.
        type = getIntent().getStringExtra("type");

        initViews();


    }

}
