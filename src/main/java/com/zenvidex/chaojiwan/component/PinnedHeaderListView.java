/*
 * PinnedSectionAdapter turns group and child counts into flat list rows, one header row followed
 * by that group's children, and maps a flat position back to section and child by walking the
 * groups. The list keeps one pinned header view, built from getGroupView for the section of the
 * first visible row and drawn over the rows after normal drawing in dispatchDraw. setAdapter and a
 * data-set observer reset pinnedSection so the next draw rebuilds the header. The click wrapper
 * translates flat positions to section and child before calling the listener.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sectioned ListView: each section is a header row followed by its items, and the header of the
 * section at the top stays pinned there until the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView {

    public interface OnPinnedItemClickListener {
        void onPinnedHeaderClick(AdapterView<?> parent, View view, int section, long id);

        void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id);
    }

    /**
     * Flattens groups into rows: for each group a header row, then its children.
     */
    public static abstract class PinnedSectionAdapter extends BaseAdapter {

        public abstract int getGroupCount();

        public abstract int getChildrenCount(int group);

        public abstract View getChildView(int group, int child, View convertView, ViewGroup parent);

        public abstract View getGroupView(int group, View convertView, ViewGroup parent);

        public abstract Object getChild(int group, int child);

        public abstract long getChildId(int group, int child);

        /**
         * Section of a row.
         */
        public int getSection(int position) {
            // Example: groups with 2 and 3 children take rows 0–2 and 3–6; for position 4 the
            // first group's 3 rows are skipped, leaving 1 inside group 1, so the section is 1. A
            // position past the last row gives -1, and each call walks the groups from the start.
            for (int g = 0; g < getGroupCount(); g++) {
                int rows = 1 + getChildrenCount(g);
                if (position < rows) {
                    return g;
                }
                position -= rows;
            }
            return -1;
        }

        /**
         * Index of a row within its section, or -1 for the section's header row.
         */
        public int getPositionInSection(int position) {
            for (int g = 0; g < getGroupCount(); g++) {
                int rows = 1 + getChildrenCount(g);
                if (position < rows) {
                    // Within a group, offset 0 is the header (giving -1) and 1 is the first child
                    // (giving 0), so row 4 above gives 0. Past the last row the result is also -1,
                    // which is why callers check the range first.
                    return position - 1;
                }
                position -= rows;
            }
            return -1;
        }

        public boolean isSectionHeader(int position) {
            return getPositionInSection(position) == -1;
        }

        @Override
        public int getCount() {
            // Each group adds one row for its header, e.g. 2 and 3 children give 7 rows.
            int count = 0;
            for (int g = 0; g < getGroupCount(); g++) {
                count += 1 + getChildrenCount(g);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            int child = getPositionInSection(position);
            // Header rows have no item and report id -1.
            return child < 0 ? null : getChild(getSection(position), child);
        }

        @Override
        public long getItemId(int position) {
            int child = getPositionInSection(position);
            return child < 0 ? -1 : getChildId(getSection(position), child);
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, headers as 0 and children as 1, ListView hands only a recycled
            // header to getGroupView and only a recycled child row to getChildView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isSectionHeader(position) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int section = getSection(position);
            int child = getPositionInSection(position);
            return child < 0 ? getGroupView(section, convertView, parent)
                    : getChildView(section, child, convertView, parent);
        }
    }

    private PinnedSectionAdapter sectionAdapter;
    private View pinnedHeader;
    /**
     * Section currently drawn in pinnedHeader; -1 forces a rebuild on the next draw.
     */
    private int pinnedSection = -1;
    private final DataSetObserver sectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change may alter the header's content, so the header is rebuilt on the next
            // draw.
            pinnedSection = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedSection = -1;
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter; a plain ListAdapter leaves sectionAdapter null,
        // and then no header is pinned.
        if (sectionAdapter != null) {
            sectionAdapter.unregisterDataSetObserver(sectionObserver);
        }
        sectionAdapter = adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
        if (sectionAdapter != null) {
            sectionAdapter.registerDataSetObserver(sectionObserver);
        }
        // Dropped so a header view from the old adapter is never passed back as a convertView.
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    /**
     * This is an overload taking OnPinnedItemClickListener, not an override; it installs a plain
     * listener that does the mapping.
     */
    public void setOnItemClickListener(final OnPinnedItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count rows added with addHeaderView, which the adapter
                // doesn't know about; those rows and footer rows fall outside 0..count-1 and are
                // ignored.
                position -= getHeaderViewsCount();
                if (sectionAdapter == null || position < 0 || position >= sectionAdapter.getCount()) {
                    return;
                }
                int section = sectionAdapter.getSection(position);
                int child = sectionAdapter.getPositionInSection(position);
                if (child < 0) {
                    listener.onPinnedHeaderClick(parent, view, section, id);
                } else {
                    listener.onPinnedItemClick(parent, view, section, child, id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // While list header views are at the top, first is negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionAdapter == null || getChildCount() == 0 || first < 0 || first >= sectionAdapter.getCount()) {
            return;
        }
        int section = sectionAdapter.getSection(first);
        // Rebuilt only when the top section changes; the old view is passed as convertView so the
        // adapter can rebind it instead of inflating a new one.
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionAdapter.getGroupView(section, pinnedHeader, this);
            pinnedSection = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The header is never added to the view hierarchy, so it is measured and laid out
            // here: as wide as the list's content area and as tall as it needs.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        }
        // The next section's header, once it reaches the pinned one, pushes it up.
        int offset = 0;
        int headerHeight = pinnedHeader.getMeasuredHeight();
        // Starts at child 1 because child 0 is the top row itself, and stops at the first header
        // below it, since only the nearest header can reach the pinned one.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < sectionAdapter.getCount() && sectionAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Example: a headerHeight of 40 and a next-header top of 25 give an offset of -15,
                // so the pinned header is drawn 15 px higher and the two meet edge to edge.
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // The clip keeps the header's drawing within its own bounds.
        canvas.clipRect(0, 0, pinnedHeader.getWidth(), headerHeight);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
