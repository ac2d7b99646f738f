/*
 * Wraps a subclass's layout in a root screen with four panes (content, progress, error and empty)
 * and shows exactly one at a time. onCreate inflates the root and puts the subclass layout into
 * the content pane, then shows progress and wires the retry button. It then sets up the toolbar
 * and calls initViews and loadData in that order. Once data arrives, subclasses call one of the
 * show methods, and each of them hides the other three panes through the shared stateVies array.
 */
package com.zenvidex.chaojiwan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

/**
 * 加载状态统一显示的Activity基类
 */

public abstract class BaseLoadingActivity extends BaseActivity {

    /**
     * 默认状态
     */
    protected int defaultState = 1;

    /**
     * Holds the four panes for showOnlyView to walk. onCreate fills it before calling any subclass
     * hook, so a show method called from initViews or loadData already finds it filled.
     */
    private View[] stateVies;
    /**
     * The pane the subclass layout is inflated into. Its layout params are replaced when
     * getToolbarLayoutId returns -1.
     */
    private ViewGroup contentLayout;
    private View progressView;
    private View errorView;
    private View emptyView;

    /**
     * 初始化控件后调用，用户加载数据
     */
    protected abstract void loadData();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 获取内容区域布局id
     */
    protected abstract int getContentLayoutId();

    /**
     * Toolbar初始化完成后调用，用户初始化Toolbar一些按钮和点击事件
     */
    protected abstract void onToolbarReady();

    /**
     * 获取Toolbar布局id，如果返回-1，则不会显示Toolbar
     */
    protected abstract int getToolbarLayoutId();

    /**
     * 错误页面点击重试被调用
     */
    protected abstract void onRetry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout must contain every id looked up below; all four panes and the retry
        // button are read from it.
        setContentView(com.zenvidex.chaojiwan.R.layout.base_loading_root);

        this.contentLayout = (ViewGroup) findViewById(com.zenvidex.chaojiwan.R.id.base_content);
        this.progressView = findViewById(com.zenvidex.chaojiwan.R.id.base_progressbar);
        this.errorView = findViewById(com.zenvidex.chaojiwan.R.id.base_error);
        this.emptyView = findViewById(com.zenvidex.chaojiwan.R.id.base_empty);

        Button errorBtn = (Button) findViewById(com.zenvidex.chaojiwan.R.id.base_error_btn);

        LayoutInflater mInflater = LayoutInflater.from(this);

        // 初始化正常内容显示页面布局
        mInflater.inflate(getContentLayoutId(), contentLayout, true);

        // 显示加载状态
        this.stateVies = new View[]{contentLayout, progressView, errorView, emptyView};
        showOnlyView(progressView);

        // showLoading runs before onRetry, so a state that onRetry sets synchronously stays shown.
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                onRetry();
            }
        });

        // The order is toolbar, then initViews, then loadData. onToolbarReady runs inside
        // initToolbar, so toolbar buttons exist before the subclass sets up its views, and the
        // views exist before loading starts.
        initToolbar(mInflater);
        initViews();
        loadData();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar(LayoutInflater mInflater) {
        FrameLayout toolbarLayout = (FrameLayout) findViewById(com.zenvidex.chaojiwan.R.id.base_toolbar);

        // -1 means no toolbar; any other value is treated as a layout id and inflated into the
        // placeholder frame.
        if (-1 != getToolbarLayoutId()) {
            mInflater.inflate(getToolbarLayoutId(), toolbarLayout);
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            // 去掉Toolbar占位块
            toolbarLayout.setVisibility(View.GONE);

            // With the toolbar gone, the content pane gets MATCH_PARENT params with zero margins,
            // so any margins the root layout gave it are dropped.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(params);
        }

        // Called in both branches, so subclasses get this callback even when no toolbar is shown.
        onToolbarReady();
    }

    /**
     * Comparison is by reference, so the argument should be one of the four panes. A view outside
     * stateVies would be shown while all four panes are hidden. A null argument changes nothing.
     */
    private void showOnlyView(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        for (View v : stateVies) {
            if (view != v) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示正常内容
     */
    public void showContent() {
        showOnlyView(contentLayout);
    }

    /**
     * 显示错误状态页面
     */
    public void showError() {
        showOnlyView(errorView);
    }

    /**
     * 显示正在加载状态页面
     */
    public void showLoading() {
        showOnlyView(progressView);
    }

    /**
     * 显示空数据的快捷入口，只显示一个图标和title文字(第一个文本框)
     */
    public void showEmpty(int imageId, int titleId) {
        showEmptyState(imageId, titleId, 0);
    }

    /**
     * 显示空数据页面
     *
     * @param imageId  图标(0表示不显示)
     * @param titleId  第一个文本框文字(0表示不显示)
     * @param titleId2 第二个文本框文字(0表示不显示)
     */
    public void showEmptyState(int imageId, int titleId, int titleId2) {
        // The image and text views are only ever made visible here, never hidden again, so a 0
        // argument leaves that view as an earlier call left it. Example: showEmpty(img, t1) after
        // showEmptyState(img, t1, t2) still shows t2.
        showOnlyView(emptyView);

        if (imageId != 0) {
            ImageView imageView = (ImageView) emptyView.findViewById(com.zenvidex.chaojiwan.R.id.base_empty_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageId);
        }

        if (titleId != 0) {
            TextView textView = (TextView) emptyView.findViewById(com.zenvidex.chaojiwan.R.id.base_empty_text1);
            textView.setVisibility(View.VISIBLE);
            textView.setText(titleId);
        }

        if (titleId2 != 0) {
            TextView textView2 = (TextView) emptyView.findViewById(com.zenvidex.chaojiwan.R.id.base_empty_text2);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(titleId2);
        }
    }
}
