/*
 * Draws a vertical strip of first letters from the pinyin tools and turns touches into a selected
 * index and label for a listener. When the letters are shorter than the visible height,
 * requestSizeChanged spreads them with an even gap; when they are longer, dragging scrolls them
 * within limits. onTouchEvent updates the scroll offset and then maps the touch y to a letter, and
 * onDraw draws every letter shifted by that offset. The background drawable is kept aside and
 * shown only while pressed.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jb.godialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.soltavan.contact.util.pinyinlib.PinyinTools;

public class RulerView extends View {

    /**
     * Vertical shift applied when drawing; kept between visibleLength - totalLength and 0, where 0
     * shows the first letter at the top.
     */
    private float scrollOffset = 0;

    /** touch时候y的数据 */
    private float touchY = 0;

    /**
     * Previous touch y, used to compute each move's delta.
     */
    private float touchDownY = 0;

    /**
     * Extra space after each letter; non-zero only when the letters fit with room to spare.
     */
    private float letterGap = 0;

    /** 总长度 */
    private float totalLength;

    /** 可见长度 */
    private float visibleLength;

    /** 字母 */
    private String letters;

    /** 字体大小 */
    private float fontSize;

    /** 字体画笔 */
    private Paint paint;

    private Drawable background;

    private RulerListener listener;

    /** 顶部空白 */
    private int topPadding = 0;

    /**
     * 用于在<a>layout</a>布局文件中使用的构造函数
     * @param context
     * @param attrs
     */
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        saveBackground();
        initLetters();
    }

    public RulerView(Context context) {
        super(context);
        initPaint();
        saveBackground();
        initLetters();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff838877);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Keeps the layout background aside and clears it, so setPressed can show it only during a
     * touch.
     */
    private void saveBackground() {
        background = getBackground();
        setBackgroundDrawable(null);
    }

    private void initLetters() {
        letters = PinyinTools.getSupportFirstLetters(getContext());
        fontSize = getContext().getResources().getDimensionPixelSize(R.dimen.ruler_font_size);
        // A first estimate; requestSizeChanged recomputes it once the height is known.
        totalLength = letters.length() * fontSize;
        paint.setTextSize(fontSize);
        // Top padding is captured once here and used for both drawing and touch mapping.
        topPadding = getPaddingTop();
    }

    /**
     * Expects 0 <= index < getRuleLength(); other values make substring throw.
     */
    public String getLabel(int index) {
        return letters.substring(index, index + 1);
    }

    public int getRuleLength() {
        return letters.length();
    }

    /**
     * @see android.view.View#setPressed(boolean)
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (isPressed()) {
            setBackgroundDrawable(background);
        } else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float xPos = getWidth() / 2;

        int clipLeft = 0;

        int clipRight = getWidth();
        int clipBottom = getHeight() - getPaddingBottom();

        canvas.save();
        canvas.clipRect(clipLeft, topPadding, clipRight, clipBottom);
        canvas.translate(0, scrollOffset);

        // The first baseline sits one ascent below the top padding, so the first glyph starts at
        // the padding line.
        float delta = - paint.ascent() + topPadding; // the ascent is a negative value.
        for (int i = 0; i < letters.length(); i ++) {
            canvas.drawText(letters.substring(i, i+1), xPos, delta, paint);
            delta += (fontSize + letterGap);
        }
        canvas.restore();
    }

    /**
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestSizeChanged();
    }

    public void requestSizeChanged() {
        // Example: height 500, no padding, 25 letters of 16 px: the total of 400 is below 500, so
        // the gap is 100/25 = 4, each step is 20 px, and the total is raised to 500 so no
        // scrolling is possible.
        visibleLength = getHeight() - topPadding - getPaddingBottom();
        totalLength = letters.length() * fontSize;
        if (totalLength < visibleLength) {
            letterGap = (visibleLength - totalLength) / letters.length();
            totalLength = visibleLength;
        } else {
            letterGap = 0;
        }
        // The offset returns to the top, because the old value may fall outside the new range.
        scrollOffset = 0;
        invalidate();
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            invalidate();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                touchY = event.getY();
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                setPressed(true);
                break;
            // Up, cancel and any other action end the touch and return before the listener is
            // told.
            default:
                touchDownY = 0;
                touchY = 0;
                setPressed(false);
                return true;
            }

            // Measured from the previous touch point, which then becomes the new reference.
            float offset = touchY - touchDownY;
            touchDownY = touchY;

            // Dragging down by 10 px lowers the offset by 10, moving the letters up; the clamp
            // below keeps it in range.
            scrollOffset -= offset;

            if (scrollOffset > 0) {
                scrollOffset = 0;
            } else if (scrollOffset < visibleLength - totalLength) {
                scrollOffset = visibleLength - totalLength;
            }

            if (listener != null) {
                // Touch y is clamped to the visible band, shifted by the scroll and divided by the
                // letter step: with a step of 20, top padding 10, y 130 and offset 0, the index is
                // (130-10)/20 = 6.
                float offsetInVisiableLength = event.getY() - topPadding;
                if (offsetInVisiableLength <= 0) {
                    offsetInVisiableLength = 0;
                } else if (offsetInVisiableLength >= visibleLength) {
                    offsetInVisiableLength = visibleLength;
                }

                offsetInVisiableLength -= scrollOffset;
                int selectedIndex = (int) (offsetInVisiableLength / (fontSize + letterGap));

                // Out-of-range indexes report the nearest end index with the label '@' or '#'
                // instead of a letter.
                if (selectedIndex < 0) {
                    listener.onRulerChange(0, "@", (int) event.getY());
                } else if (selectedIndex >= getRuleLength()) {
                    listener.onRulerChange(getRuleLength() - 1, "#", (int) event.getY());
                } else {
                    listener.onRulerChange(selectedIndex, getLabel(selectedIndex), (int) event.getY());
                }
            }
        }

        // True is returned on every path, also when disabled, so later move and up events keep
        // coming to this view.
        return true;
    }

    public void setListener(RulerListener listener) {
        this.listener = listener;
    }

    public String getValues() {
        return letters;
    }
    
    /**
     * 切换皮肤
     * */
    public void loadSkin() {
        // Re-reads the text colour from the current theme and redraws.
        paint.setColor(ThemeManager.getInstance().getColorStateList(R.color.zerotheme_ruler_text_view).getDefaultColor());
        invalidate();
    }
}
