/*
 * Empty-state view that inflates a text-and-image layout into itself. It fills both from XML
 * attributes: index 0 gives the text and index 1 the drawable.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

/**
 * 类描述：空试图，通用
 */
public class EmptyView extends LinearLayout {
    private TextView emptyText;
    private ImageView emptyImage;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The attributes are read and the array recycled before inflating. A missing attribute
        // leaves null text or no image.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.EmptyView);
        String txt = typedArray.getString(0);
        Drawable drawable = typedArray.getDrawable(1);
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_empty_view, this);
        emptyText = (TextView) view.findViewById(R.id.empty_txt);
        emptyImage = (ImageView) view.findViewById(R.id.empty_img);
        emptyText.setText(txt);
        emptyImage.setImageDrawable(drawable);
    }

    /**
     * The setters replace what the attributes set. They rely on the views inflated in the
     * constructor.
     */
    public void setEmptyImg(Drawable drawable) {
        emptyImage.setImageDrawable(drawable);
    }

    public void setEmptyTv(String str) {
        emptyText.setText(str);
    }

}
