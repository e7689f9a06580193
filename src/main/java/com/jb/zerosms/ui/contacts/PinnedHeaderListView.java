/*
 * A list view that draws one floating section header above its rows. The header view is measured
 * in onMeasure and placed in onLayout. configureHeaderView then asks the adapter, when it is a
 * ContactSectionDecorator, how to decorate the first visible position, binds that section into the
 * header and shifts it. The shared flag headerVisible is set by configureHeaderView and read by
 * dispatchDraw, which paints the header after the rows so it sits on top of them.
 */
package com.jb.zerosms.ui.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;

public class PinnedHeaderListView extends SwipeMenuListView {

    private View headerView;
    private int headerHeight;
    private int headerWidth;
    private boolean headerVisible;
    private boolean showHeaderForHead = false;

    private ContactSectionDecorator pinnedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null removes the pinned header. A non-null header also turns off the list's fading
     * edge. requestLayout makes onMeasure and onLayout run again, so the new header gets measured
     * and placed.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;

        if (headerView != null)
            setFadingEdgeLength ( 0 );

        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only a ContactSectionDecorator becomes pinnedAdapter. An adapter of any other type
        // leaves the field as it was.
        if (adapter instanceof ContactSectionDecorator)
            pinnedAdapter = (ContactSectionDecorator) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            // The header is measured with the list's own specs. Its size is cached for onLayout
            // and configureHeaderView.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header first goes back to the top-left corner. It is then reconfigured for
            // whichever row is now first visible.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

	public void setShowPinnedHeaderForHead(boolean showPinnedHeaderForHead) {
		this.showHeaderForHead = showPinnedHeaderForHead;
	}

    /**
     * Each call starts with the header hidden, so every early return below leaves it undrawn.
     */
    public void configureHeaderView(int position) {
        headerVisible = false;
        if (!showHeaderForHead && position < getHeaderViewsCount()) {
            return;
        }
        if (headerView ==null || pinnedAdapter == null)
            return;

        // This turns a list position into an adapter position. For example, with one list header
        // view, a first visible position of 3 becomes adapter position 2.
        position -= getHeaderViewsCount();

        // 0: header hidden, 1: header pinned at the top, 2: header pushed up by the next section
        int decoration = pinnedAdapter.getDecorationType(position);
        switch (decoration) {
            case -1:
                headerVisible = false;
                break;
            case 0:
                headerVisible = false;
                break;

            case 1:
                pinnedAdapter.bindSectionHeader(headerView, position);
                // The header is laid out again only when it has moved away from the top, which
                // skips needless layout passes.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case 2:
                // With no child row yet, the header stays hidden. The local headerHeight is the
                // header's current height. The field this.headerHeight is its measured height.
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = headerView.getHeight();
                    int y = 0;
                    // Example: the first row's bottom is 30 and the header height is 48. Then y =
                    // 30 - 48 = -18, and the header spans -18 to 30, so the next section seems to
                    // push it up.
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                    }
                    pinnedAdapter.bindSectionHeader(headerView, position);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, this.headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // drawChild runs after super.dispatchDraw, so the header overlays the first rows.
        if (headerVisible)
            drawChild(canvas, headerView, getDrawingTime());
    }
}
