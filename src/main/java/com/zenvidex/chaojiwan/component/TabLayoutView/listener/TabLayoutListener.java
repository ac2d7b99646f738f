package com.zenvidex.chaojiwan.component.TabLayoutView.listener;

/**
 * Callbacks for tab selection changes; position indexes the TabItem.
 */
public interface TabLayoutListener {

    /**
     * 选中
     *
     * @param position TabItem下标
     */
    void onTabSelected(int position);

    /**
     * 取消选中
     *
     * @param position TabItem下标
     */
    void onTabUnselected(int position);
}
