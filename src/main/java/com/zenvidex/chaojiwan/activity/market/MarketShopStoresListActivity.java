/*
 * Lists products for a shop or an expo in three swipeable tabs. Each tab is a ProductListFragment2
 * created with the type code S, P or A and the same shop id, expo id and sc value from the
 * launching intent. The search box and the category picker both act only on the tab that is
 * current. Search text becomes that fragment's filter, and a category returned from
 * CategorySelectActivity under request code 3002 becomes its brand id, followed by a reload. Tabs
 * the user is not viewing keep their previous filter.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.component.TabBarMakeGoodsLayout;
import com.zenvidex.chaojiwan.fragment.goods.ProductListFragment2;
import com.zenvidex.chaojiwan.model.expo.ExpoCategory;
import com.zenvidex.chaojiwan.util.CheckUtil;

public class MarketShopStoresListActivity extends BaseActivity {

    private ViewPager viewPager;
    private StoresPagerAdapter pagerAdapter;
    private TabBarMakeGoodsLayout tabBar;
    private boolean loaded = false;
    /**
     * Starts empty, but onCreate overwrites it with the keywords extra. createIntent never sets
     * that extra, so the value is null unless a caller adds it itself.
     */
    private String keywords = "";
    /**
     * Holds the last picked category's cat_id. It is only pushed into the tab that was current
     * when the pick returned.
     */
    private String catId = "";
    private String shopId;
    private String extraSc;
    private String expoId;

    public static Intent createIntent(Context context, String shopId, String expoId, String extraSc) {
        return new IntentBuilder.Builder()
                .setClass(context, MarketShopStoresListActivity.class)
                .putStringExtra("shop_id", shopId)
                .putStringExtra("expo_id", expoId)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }

    private class StoresPagerAdapter extends FragmentStatePagerAdapter {

        public StoresPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Each position gets a fresh fragment that differs only in its type code.
            // FragmentStatePagerAdapter calls this only when no fragment exists for the position.
            switch (position) {
                case 0:
                    fragment = ProductListFragment2.newInstance("S", shopId, expoId, extraSc);
                    break;
                case 1:
                    fragment = ProductListFragment2.newInstance("P", shopId, expoId, extraSc);
                    break;
                case 2:
                    fragment = ProductListFragment2.newInstance("A", shopId, expoId, extraSc);
                    break;
            }
            return fragment;
        }
    }

    private void initViewPager() {
        tabBar = (TabBarMakeGoodsLayout) findViewById(R.id.marketgoods_layout);

        viewPager = (ViewPager) findViewById(R.id.newlist_vp);
        pagerAdapter = new StoresPagerAdapter(getSupportFragmentManager());
        // Keeps one page on each side of the current one alive. With three tabs, the middle tab
        // keeps both neighbours, while the first or last tab may drop the far tab and rebuild it
        // from saved state.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The tab bar is wired after the adapter is attached, and it receives the current
        // keywords, which may be null as noted at the field.
        tabBar.setData(viewPager, pagerAdapter, keywords, 2);
    }

    protected void initActionBar() {
        View actionbarView = findViewById(R.id.actionbar);
        ImageView backBtn = (ImageView) actionbarView.findViewById(R.id.actionbar_back);
        TextView selectBtn = (TextView) actionbarView.findViewById(R.id.actionbar_select);
        // With a shop id the button is relabelled as a category picker. With only an expo id it is
        // hidden. With neither, it keeps its layout text.
        if (CheckUtil.isNotEmpty(shopId)) {
            selectBtn.setText("分类");
        } else if (CheckUtil.isNotEmpty(expoId)) {
            selectBtn.setVisibility(View.GONE);
        }
        final EditText searchEdit = (EditText) actionbarView.findViewById(R.id.actionbar_search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean enterApply = false;
                // Only the search key is handled. Empty input still consumes the action but leaves
                // the current tab's filter and results as they were.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = searchEdit.getText().toString();
                    if (CheckUtil.isNotEmpty(keywords)) {
                        // instantiateItem returns the fragment already attached at that position,
                        // or creates one, so the search reaches the visible tab. The cast holds
                        // because every position builds a ProductListFragment2.
                        ProductListFragment2 fragment = (ProductListFragment2) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        fragment.setFilter(keywords);
                        fragment.reload();
                    }
                    enterApply = true;
                }
                return enterApply;
            }
        });
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CategorySelectActivity.createIntent(context, shopId, expoId, extraSc);
                startActivityForResult(intent, 3002);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketShopStoresListActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3002) {
            if (resultCode == RESULT_OK) {
                // A cancelled pick, missing data or a missing category leaves catId and the tab
                // unchanged.
                if (data != null) {
                    ExpoCategory.ExpoCategoryBean category = (ExpoCategory.ExpoCategoryBean) data.getSerializableExtra("category");
                    if (category != null) {
                        this.catId = category.cat_id;
                        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        if (fragment instanceof ProductListFragment2) {
                            ((ProductListFragment2) fragment).setBrandId(catId);
                            ((ProductListFragment2) fragment).reload();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketgoods);
        extraSc = getIntent().getStringExtra("extra_sc");
        shopId = getIntent().getStringExtra("shop_id");
        expoId = getIntent().getStringExtra("expo_id");
        keywords = getIntent().getStringExtra("keywords");
        // The action bar is set up first. Its listeners only read pagerAdapter and viewPager when
        // fired, and by then initViewPager has assigned both.
        initActionBar();
        initViewPager();
    }

}
