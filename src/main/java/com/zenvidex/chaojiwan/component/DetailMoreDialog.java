/*
 * Shows a small menu dialog with share, search and home rows over a goods detail screen; each row
 * first dismisses the dialog, then acts through the Context given at construction. Share and home
 * are wired in onCreate, while search is wired separately by bindSearch, which relies on the view
 * that onCreate looks up.
 */
package com.zenvidex.chaojiwan.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.MainActivity;
import com.zenvidex.chaojiwan.activity.market.GoodsDetailActivity;
import com.zenvidex.chaojiwan.activity.market.MarketSearchActivity;
import com.zenvidex.chaojiwan.event.RefreshEvent;
import com.zenvidex.chaojiwan.fragment.HomeFragment;
import com.zenvidex.chaojiwan.util.LogUtil;

public class DetailMoreDialog extends Dialog {

    private TextView searchView;
    /**
     * Used to start activities from the click handlers; the share row casts it to
     * GoodsDetailActivity, so the dialog must be built with that activity.
     */
    private Context context;

    public DetailMoreDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 绑定搜索按钮点击，关闭弹窗并跳转到商城搜索页
     *
     * @param extraSc 传给搜索页的 extra_sc 参数
     */
    public void bindSearch(final String extraSc) {
        // searchView is only assigned in onCreate, so this must be called after the dialog has
        // been created, for example after show().
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent intent = new Intent(context, MarketSearchActivity.class);
                // The search page gets the keywords held in HomeFragment.searchWords plus the
                // caller's extra_sc value.
                intent.putExtra("words", HomeFragment.searchWords);
                intent.putExtra("extra_sc", extraSc);
                LogUtil.logErrorMessage(extraSc);
                context.startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_detail_more);

        TextView shareView = (TextView) findViewById(R.id.detail_more_share);
        searchView = (TextView) findViewById(R.id.detail_more_search);
        TextView homeView = (TextView) findViewById(R.id.detail_more_home);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((GoodsDetailActivity) context).share();
            }
        });

        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                // After MainActivity is started, a RefreshEvent(true) is posted on the app's event
                // bus for its listeners.
                com.zenvidex.chaojiwan.event.EventBus.getInstance().post(new RefreshEvent(true));
            }
        });

        setCanceledOnTouchOutside(true);
    }

}
