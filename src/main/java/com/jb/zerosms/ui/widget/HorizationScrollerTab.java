/*
 * Hosts tab views in a scroll view that holds one horizontal LinearLayout panel, with an optional
 * 2-pixel-wide divider view between items. Each added item's id is recorded in itemIds, and the
 * item gets a TabItemClickHandler that holds this tab. That handler reads the panel, the id list
 * and the listener kept here. The divider is read only when an item is added, so setDivider must
 * be called before addItem for dividers to appear.
 */
package com.jb.zerosms.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HorizationScrollerTab extends HorizontalScrollView {
    LinearLayout panel;
    protected Context ctx;
    /**
     * Ids of added items as boxed Integers, created on the first addItem; only addItem writes to
     * it.
     */
    List itemIds;
    TabItemClickListener itemClickListener;
    private Drawable divider;

    public HorizationScrollerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
        initPanel();
    }

    public HorizationScrollerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initPanel();
    }

    public HorizationScrollerTab(Context context) {
        super(context);
        this.ctx = context;
        initPanel();
    }

    /**
     * Called from each constructor, so the panel exists before any item is added; it fills the
     * scroll view and the scrollbar is hidden.
     */
    private void initPanel() {
        setHorizontalScrollBarEnabled(false);
        panel = new LinearLayout(ctx);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        addView(panel, param);
    }

    public void removeAllItemView() {
        if (panel != null) {
            panel.removeAllViews();
        }
    }

    public void addItem(View item, int sequenceNum) {
        if (item != null) {
            // Every item except the first is preceded by a divider
            if (divider != null) {
                if (sequenceNum != 0) {
                    // Items added with sequence numbers 0, 1, 2 end up as item, divider, item,
                    // divider, item.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
                    View view = new View(ctx);
                    view.setBackgroundDrawable(divider);
                    panel.addView(view, layoutParams);
                }
            }

            if (itemIds == null) {
                itemIds = new ArrayList();
            }
            itemIds.add(item.getId());

            // Layout params the caller already set on the item are kept; otherwise it wraps its
            // content in both directions.
            ViewGroup.LayoutParams itemParams = item.getLayoutParams();
            if (itemParams == null) {
                itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            panel.addView(item, itemParams);
            // This replaces any click listener already set on the item.
            item.setOnClickListener(new TabItemClickHandler(this, item));
        }
    }

    public void setDivider(Drawable drawable) {
        divider = drawable;
    }

    public void setHorizationScrollerTabItemClickListener(TabItemClickListener listener) {
        itemClickListener = listener;
    }

    public LinearLayout getPanel() {
        return panel;
    }

}
