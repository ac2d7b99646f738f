/*
 * Caches child-view lookups per parent view in a SparseArray kept in the parent's tag.
 */
package com.zenvidex.chaojiwan.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinderUtil {

    public static <T extends View> T findViewCached(View view, int id) {
        // The tag must hold nothing else, or this cast fails.
        SparseArray<View> viewSparseArray = (SparseArray<View>) view.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<>();
            view.setTag(viewSparseArray);
        }
        View viewFromArray = viewSparseArray.get(id);
        // A miss stores null, so an id that is not found is searched again on every call.
        if (viewFromArray == null) {
            viewFromArray = view.findViewById(id);
            viewSparseArray.put(id, viewFromArray);
        }

        return (T) viewFromArray;
    }
}
