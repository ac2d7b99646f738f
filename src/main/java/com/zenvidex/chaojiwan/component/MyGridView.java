package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // expand to full height so the grid can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // expandSpec uses Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top
        // two bits. This is the largest size that fits there.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
