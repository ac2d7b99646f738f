// Stand-in for the InfiniteIndicator library, written for local runs and tests: one slide of the
// banner, an image from a URL loaded with Glide.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    public enum ScaleType { CenterCrop, FitCenter }

    /** Told when its slide is clicked. */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String url;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private int emptyResId;
    private int errorResId;
    private OnSliderClickListener clickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView showImageResForEmpty(int emptyResId) {
        this.emptyResId = emptyResId;
        return this;
    }

    public BaseSliderView showImageResForError(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** The view the banner shows for this slide. */
    public abstract View getView();

    protected void bindImage(ImageView target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        boolean fit = scaleType == ScaleType.FitCenter;
        target.setScaleType(fit ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext()).load(url);
        if (emptyResId != 0) {
            request = request.placeholder(emptyResId);
        }
        if (errorResId != 0) {
            request = request.error(errorResId);
        }
        (fit ? request.fitCenter() : request.centerCrop()).into(target);
    }
}
