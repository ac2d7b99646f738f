/*
 * Hosts CategoryFragment, created with sc, under a custom action bar that has a search field and a
 * back button. Tapping the search field opens MarketSearchActivity with HomeFragment.searchWords
 * and sc, and back finishes with a slide-right animation.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.fragment.goods.CategoryFragment;

public class CategoryActivity extends BaseActivity {

    public static Intent createIntent(Context context, String subCode) {
        return new IntentBuilder.Builder()
                .setClass(context, CategoryActivity.class)
                .putStringExtra("extra_sc", subCode)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initActionBar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_category_center, CategoryFragment.newInstance(sc))
                .commit();
    }

    private void initActionBar() {
        View actionbar = findViewById(R.id.actionbar);
        ImageView back = (ImageView) actionbar.findViewById(R.id.actionbar_back);
        EditText search = (EditText) actionbar.findViewById(R.id.actionbar_search_edit);
        // Keeping the field unfocusable stops it taking text input, so a tap goes to the click
        // listener and opens the search screen instead.
        search.setFocusable(false);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MarketSearchActivity.class);
                intent.putExtra("words", HomeFragment.searchWords);
                intent.putExtra("extra_sc", sc);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryActivity.this.finish();
                // Called right after finish so this exit uses the slide-right animation instead of
                // the default.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }
}
