/*
 * Shows a search result snippet. setText stores the full text, the query and a right inset, and
 * compiles the query into a case-insensitive literal pattern. On layout, the view picks a stretch
 * of the full text around the first match that fits the width, adds ellipses where text was cut
 * off, and marks each match in bold on a coloured background. onLayout uses pattern, so setText
 * must run before the first layout.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.jb.godialer.R;
import com.jb.zerosms.util.SpanTextProcessor;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationSearchTextViewSnippet extends CustomizedTextView {

    private static String ELLIPSIS = "\u2026";
    private static int matchStyle = Typeface.BOLD;

    private String fullText = "";
    private String query = "";
    private Pattern pattern;
    /**
     * Pixels taken off the view's width before the snippet is fitted.
     */
    private int rightInset = 0;

    public ConversationSearchTextViewSnippet(Context context) {
        super(context);
    }

    public ConversationSearchTextViewSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationSearchTextViewSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        String fullText_lc = fullText.toLowerCase();
        String query_lc = query.toLowerCase();
        int querylen = query_lc.length();
        int fullTextlen = fullText_lc.length();
        int i = 0;
        float allowableTextWidth = 0;

        Matcher matcher = pattern.matcher(fullText);
        // i stays 0 both when there is no match and when the match is at the very start. In both
        // cases the whole text is shown.
        if (matcher.find(0)) {
            i = matcher.start();
        }

        TextPaint tp = this.getPaint();
        float queryLength = tp.measureText(query);
        float width = this.getWidth() - rightInset;
        float ellipsisLength = tp.measureText(ELLIPSIS);

        String text;
        if (i == 0) {
            text = fullText;
        } else {
            // Room is kept for one ellipsis on each side of the snippet.
            allowableTextWidth = width - (ellipsisLength * 2);

            if (queryLength > allowableTextWidth) {
                // The query alone is too wide, so only a leading ellipsis and the query are shown.
                text = String.format(Locale.US, "%s%s", ELLIPSIS, query);
            } else {
                String bestStr = "";
                int start = -1;
                int end = -1;
                int diff = -1;
                int s,e;
                String tstr;
                String prevStr = null;

                // Widen the window around the match one character per side until it no longer fits
                do {
                    diff++;
                    // The window grows one character per side and is clamped to the text. Example:
                    // with i = 6 and a query of length 3, diff 0 tries [6,9), diff 1 tries [5,10)
                    // and diff 2 tries [4,11).
                    s = Math.max(0, i - diff);
                    e = Math.min(fullTextlen, i + querylen + diff);

                    // The clamped window stopped growing, so the whole text already fits.
                    if (s == start && e == end)
                        break;

                    tstr = fullText.substring(s, e);
                    if (tp.measureText(tstr) > allowableTextWidth) {
                        start = s;
                        end = e;
                        break;
                    }

                    start = s;
                    end = e;
                    // prevStr keeps the last window that fitted. A window that overflows is never
                    // shown.
                    prevStr = tstr;
                } while (true);
                if (prevStr != null)
                    bestStr = prevStr;

                text = String.format(Locale.US, "%s%s%s",
                        ( start == 0 ? "" : ELLIPSIS ),
                        bestStr,
                        ( end == fullTextlen ? "" : ELLIPSIS ));
            }
        }

        if(!TextUtils.isEmpty(text)) {
            SpannableString spannable = new SpannableString(text);

            matcher = pattern.matcher(text);
            int start = 0;
            // Each search resumes at the previous match end, so highlighted matches never overlap.
            // An empty query highlights nothing, as its empty match would never move on.
            while (querylen > 0 && matcher.find(start)) {
                spannable.setSpan(new StyleSpan(matchStyle), matcher.start(), matcher.end(), 0);
                // The background colour is read from resources on every match.
                spannable.setSpan(new BackgroundColorSpan(this.getResources().getColor(R.color.search_content_key_bg)), matcher.start(), matcher.end(), 0);
                start = matcher.end();
            }
            this.setText(SpanTextProcessor.getInstance().process(spannable, 0));

            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * A null fullText is stored as "". Pattern.quote makes regex characters in the query match
     * literally. requestLayout makes onLayout rebuild the snippet with the new values.
     */
    public void setText(String fullText_arg, String query_arg, int rightInset_arg) {
        rightInset = rightInset_arg;
        pattern = Pattern.compile(Pattern.quote(query_arg), Pattern.CASE_INSENSITIVE);

        if (null != fullText_arg ) {
            this.fullText = fullText_arg;
        } else {
            this.fullText = "";
        }

        this.query = query_arg;

        requestLayout();
    }
}
