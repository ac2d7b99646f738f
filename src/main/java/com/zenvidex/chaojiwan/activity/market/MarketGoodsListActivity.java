/*
 * Shows search results for a keyword in a three-page ViewPager: page 0 lists shops, pages 1 and 2
 * list products, and a tab bar drives the pager. onCreate reads the extras, then initActionBar
 * wires the search field and the optional filter button, and then initViews builds the pager. This
 * order matters because initViews writes into the search field that initActionBar looks up.
 * getItem reads the keyword, catId, expoId and selected prop from fields when it creates a page.
 * Later changes to the keyword or prop are also pushed into pages the adapter already holds. When
 * need_select is set, the search field opens MarketSearchActivity instead of taking typed input.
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
import com.zenvidex.chaojiwan.fragment.BaseFragment;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.fragment.goods.ProductListFragment;
import com.zenvidex.chaojiwan.fragment.goods.ShopListFragment;
import com.zenvidex.chaojiwan.model.market.MarketPropItem;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketGoodsListActivity extends BaseActivity {

    public TabBarMakeGoodsLayout tabBarLayout;

    private ViewPager viewPager;
    private EditText searchEdit;

    private MarketGoodsListActivity.GoodsPagerAdapter pagerAdapter;

    /**
     * Read from the cat_id and expo_id extras in onCreate and passed unchanged into every page
     * that getItem creates.
     */
    private String catId;
    private String expoId;
    /**
     * Starts as the key_words extra. It is replaced by the search field's text when the keyboard
     * search action fires, so pages created afterwards use the new keyword.
     */
    private String keyWords;
    private boolean unusedFlag = false;
    private boolean needSelect = false;

    /**
     * Filter choices sent to ParamsSelectActivity; while this is null or empty, the filter button
     * only shows a toast.
     */
    public List<MarketPropItem> propItems;
    /**
     * The prop picked on ParamsSelectActivity; while it is null, pages are created without a prop.
     */
    public MarketPropItem selectedProp;

    /**
     * Carries only key_words, need_select and extra_sc; the cat_id and expo_id extras that
     * onCreate reads are not set here.
     */
    public static Intent buildIntent(Context context, String keyword, boolean needSelect, String extraSc) {
        return new IntentBuilder.Builder().setClass(context, MarketGoodsListActivity.class)
                .putStringExtra("key_words", keyword)
                .putSerializableExtra("need_select", needSelect)
                .putStringExtra("extra_sc", extraSc)
                .build();
    }


    private void initViews(){
        tabBarLayout = (TabBarMakeGoodsLayout) findViewById(R.id.marketgoods_layout);
        viewPager = (ViewPager)findViewById(R.id.newlist_vp);

        // There are three pages, and an offscreen limit of 3 keeps all of them held once built, so
        // the keyword and prop loops can update every page in place.
        pagerAdapter = new MarketGoodsListActivity.GoodsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // 预加载
        viewPager.setOffscreenPageLimit(3);

        // searchEdit was assigned in initActionBar, which onCreate runs first; an empty or missing
        // keyword leaves the field blank.
        if (CheckUtil.isNotEmpty(keyWords))
            searchEdit.setText(keyWords);

        tabBarLayout.setData(viewPager, pagerAdapter, selectedProp, 1);
    }

    protected void initActionBar(){
        View actionBar = findViewById(R.id.actionbar);
        ImageView backBtn = (ImageView)actionBar.findViewById(R.id.actionbar_back);
        TextView selectView = (TextView) actionBar.findViewById(R.id.actionbar_select);
        searchEdit = (EditText) actionBar.findViewById(R.id.actionbar_search_edit);

        // In select mode the filter button opens ParamsSelectActivity for a result and the search
        // field acts as a button. Otherwise the filter is hidden and the field accepts keyboard
        // searches.
        if (needSelect) {
            selectView.setVisibility(View.VISIBLE);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (propItems != null && propItems.size() > 0) {
                        Intent i = new Intent(context, ParamsSelectActivity.class);
                        i.putExtra("list", (ArrayList)propItems);
                        // Request code 3001 is matched in onActivityResult, which reads the chosen
                        // prop from the prop extra.
                        startActivityForResult(i, 3001);
                    } else {
                        CheckUtil.showToast(context, "暂无筛选内容");
                    }
                }
            });
            // set search bar can press without editing mode
            searchEdit.setCursorVisible(false);
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context to open new SearchActivity
                    Intent i = new Intent(context, MarketSearchActivity.class);
                    // MarketSearchActivity reads this words extra as a string list for its
                    // hot-word grid.
                    i.putExtra("words", HomeFragment.searchWords);
                    i.putExtra("extra_sc", sc);
                    context.startActivity(i);
                }
            });
        } else {
            selectView.setVisibility(View.GONE);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is consumed; returning false for other actions lets
                    // the field handle them normally. An empty entry still replaces keyWords but
                    // updates no page.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        keyWords = searchEdit.getText().toString();
                        if (CheckUtil.isNotEmpty(keyWords)) {
                            // On a FragmentStatePagerAdapter this returns the fragment already
                            // held for each position. Every held page gets the new keyword;
                            // pages created later read keyWords when getItem creates them.
                            for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {
                                Fragment fragment = (Fragment)pagerAdapter.instantiateItem(viewPager, pos);
                                if (fragment instanceof ProductListFragment) {
                                    ((ProductListFragment)fragment).setSearch(keyWords);
                                } else if (fragment instanceof ShopListFragment) {
                                    ((ShopListFragment)fragment).setKeywords(keyWords);
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful 3001 result that carries data is applied. A null prop clears
        // selectedProp, so later pages are created without a prop, but pages already held keep
        // their last filter.
        if (requestCode == 3001 && resultCode == RESULT_OK && data != null) {
            // Kept in the field so pages created later by getItem use the same prop; every
            // held page is updated directly.
            selectedProp = (MarketPropItem)data.getSerializableExtra("prop");
            if (selectedProp != null) {
                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {
                    Fragment fragment = (Fragment)pagerAdapter.instantiateItem(viewPager, pos);
                    if (fragment instanceof ProductListFragment) {
                        ((ProductListFragment)fragment).setPropId(selectedProp.id);
                    } else if (fragment instanceof ShopListFragment) {
                        ((ShopListFragment)fragment).setFilter(selectedProp.id);
                    }
                }
            }
        }
    }

    private class GoodsPagerAdapter extends FragmentStatePagerAdapter {

        public GoodsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    fragment = ShopListFragment.newInstance(catId, keyWords, sc);
                    break;
                case  1:
                    if (selectedProp != null) {
                        fragment = ProductListFragment.newInstanceWithProp(
                                "P", catId, expoId, keyWords, selectedProp.id, sc);
                    } else {
                        fragment = ProductListFragment.newInstance(
                                "P", catId, expoId, keyWords, sc);
                    }
                    break;
                case 2:
                    if (selectedProp != null) {
                        fragment = ProductListFragment.newInstanceWithProp(
                                "A", catId, expoId, keyWords, selectedProp.id, sc);
                    } else {
                        fragment = ProductListFragment.newInstance(
                                "A", catId, expoId, keyWords, sc);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_serachgoods);

        // Absent extras leave catId, expoId and keyWords null and needSelect false.
        catId = getIntent().getStringExtra("cat_id");
        expoId = getIntent().getStringExtra("expo_id");
        keyWords = getIntent().getStringExtra("key_words");
        needSelect = getIntent().getBooleanExtra("need_select", false);

        // Must run before initViews, which uses the searchEdit assigned here.
        initActionBar();
        initViews();
    }
}
