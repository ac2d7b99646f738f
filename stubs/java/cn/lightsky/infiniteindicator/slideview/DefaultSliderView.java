// Stand-in for the InfiniteIndicator library, written for local runs and tests: the plain image
// slide.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    private ImageView imageView;

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (imageView == null) {
            imageView = new ImageView(context);
            bindImage(imageView);
        }
        return imageView;
    }
}
