package com.zenvidex.chaojiwan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds its view from getLayoutId and initView, then loads data once the activity is created and
 * again every time the fragment becomes visible.
 */
public abstract class BaseLazyFragment extends RxFragment {

    protected boolean visible; // 是否可见

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在initView()之后调用，保证执行时对象不为空
        loadData();
        initData(); // 其他初始化操作
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 初始化视图
     *
     * @param contentView view对象
     */
    protected abstract void initView(View contentView);

    /**
     * 获取碎片布局文件 ID
     *
     * @return layoutID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //setUserVisibleHint()有可能在fragment的生命周期外被调用
        if (getUserVisibleHint()) {
            // Before the view exists onActivityCreated performs the first load, so onVisible only
            // runs here once initView has run.
            visible = true;
            if (getView() != null) {
                onVisible();
            }
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    public void onVisible() {
        loadData();
    }

    /**
     * 不可见
     */
    public void onInvisible() {

    }

}
