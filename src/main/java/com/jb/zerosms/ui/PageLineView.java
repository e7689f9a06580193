/*
 * Compound view that inflates its page-line layout into itself and shows a page label in the inner
 * text view. All three constructors run initViews, so setPageNum works on any instance once it is
 * built.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jb.godialer.R;

public class PageLineView extends FrameLayout {

    private TextView pageView;

    public PageLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();

    }

    public PageLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PageLineView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_line_view, this);
        pageView = (TextView) findViewById(R.id.page);
    }

    public void setPageNum(String pageNum) {
        pageView.setText(pageNum);
    }

}
