/*
 * A themed title bar. Every constructor calls initialize after super. initialize inflates
 * top_panel_layout into this panel, sets the background from ThemeManager, then binds the title
 * and the back button. The inflate must come before the bind steps, because both look up their
 * child views by id.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;

public class ThemeTopPanel extends LinearLayout {

    Context context;
    private ImageView backButton;
    private TextView titleView;
    private ThemeManager theme;

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        theme = ThemeManager.getInstance();

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate( R.layout.top_panel_layout, this, true );

        // The background, title colour and back button drawables all come from ThemeManager rather
        // than directly from resources.
        setBackgroundDrawable( theme.getDrawable(R.drawable.zerotheme_top_panel));

        bindTitle(attrs);
        bindBackButton();
    }

    public ThemeTopPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize( context, attrs, defStyle );
    }

    public ThemeTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize( context, attrs, -1 );
    }

    public ThemeTopPanel(Context context) {
        super(context);

        initialize( context, null, -1 );
    }

    private void bindTitle(AttributeSet attrs) {
        titleView = (TextView) findViewById(R.id.top_panel_title_name);
        // The title colour is a theme colour state list, so it can change with the view's state.
        titleView.setTextColor( theme.getColorStateList(R.color.zerotheme_title_text_color));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.jb.zerodialer.R.styleable.ThemeTopPanel);

            // The title is the titleText attribute (a string resource). 0 means the attribute is
            // absent, and then the layout's title stays.
            int resId = a.getResourceId(com.jb.zerodialer.R.styleable.ThemeTopPanel_titleText, 0);
            if (resId > 0)
                titleView.setText(resId);

            // The TypedArray is recycled once it has been read.
            a.recycle();
        }
    }

    private void bindBackButton() {
        backButton = (ImageView) findViewById(R.id.top_panel_back_view);
        backButton.setImageDrawable( theme.getDrawable(R.drawable.zerotheme_top_back_icon) );
        backButton.setBackgroundDrawable( theme.getDrawable( R.drawable.zerotheme_icon_background_selector) );

        // The click listener gets this panel.
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void setTitle(String title) {
        // setTitle does nothing when the title view was not found.
        if (titleView != null)
            titleView.setText(title);
    }
}
