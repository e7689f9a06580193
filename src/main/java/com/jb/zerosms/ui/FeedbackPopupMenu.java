/*
 * Shows a small dialog styled as a popup menu whose issue entry forwards clicks to a listener
 * passed in by the caller. The constructor inflates the layout, attaches a key listener, sets the
 * window to wrap its content at the top-left with half dimming, and binds the entry, in that
 * order; bindViews needs the content view set first, since it finds the entry by id.
 */
package com.jb.zerosms.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.jb.godialer.R;

class FeedbackPopupMenu extends Dialog {
    final FeedbackActivity feedbackActivity;
    private View issueView;
    private View.OnClickListener clickListener = null;

    public FeedbackPopupMenu(FeedbackActivity feedbackActivity, Activity activity, View.OnClickListener listener){
        super(activity, R.style.popupmenu);
        this.feedbackActivity = feedbackActivity;
        this.clickListener = listener;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.feedback_popup_menu, null);
        setContentView(view);
        setOnKeyListener(new FeedbackPopupKeyListener(this, feedbackActivity));
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }

    /**
     * x and y are offsets from the top-left gravity set in setupWindow, so FeedbackActivity passes
     * the title's right edge and 0 to place the menu at the top.
     */
    public void showAt(int x, int y) {
        LayoutParams params = getWindow().getAttributes();
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
        show();
    }

    private void bindViews() {
        this.issueView = findViewById(R.id.feedback_model_issue);

        this.issueView.setOnClickListener(this.clickListener);
    }
}
