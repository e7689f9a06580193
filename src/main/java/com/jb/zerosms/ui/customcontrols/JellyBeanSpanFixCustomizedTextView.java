/*
 * A text view that forwards touches to an optional listener. setTextCustom replaces the link spans
 * in spannable text with CustomUrlSpans. The class also builds, only once, a number-operations
 * dialog whose item click listener reads the number back through this view's operationDialog
 * field.
 */
package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.widget.JellyBeanSpanFixTextView;

public class JellyBeanSpanFixCustomizedTextView extends JellyBeanSpanFixTextView {
	public JellyBeanSpanFixCustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JellyBeanSpanFixCustomizedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JellyBeanSpanFixCustomizedTextView(Context context) {
		super(context);
	}

	private TouchEventListener touchListener;

	public void setCallbackListener (TouchEventListener listener) {
		this.touchListener = listener;
	}

	/**
	 * touchConsumed and touchEnabled are package-visible, so other classes in this package can set
	 * them.
	 */
	boolean touchConsumed;
	boolean touchEnabled = true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchConsumed = false;
		// The base class always handles the event first. When touch is disabled, the listener is
		// skipped and the result is touchConsumed, which is cleared at the start of each event.
		boolean res = super.onTouchEvent(event);

		if (touchEnabled)
		{
			if (touchListener != null) {
				touchListener.onTouch (event);
			}
		} else {
			res = touchConsumed;
		}
		return res;
	}
	
	
	public void setTextCustom (CharSequence text) {
		// Null or plain text is set unchanged, with no span swap.
		if (text == null || !(text instanceof Spannable)) {
			super.setText(text);
			return;
		}
		
		int len = text.length();
		Spannable spanText = (Spannable) text;
		URLSpan spans[] = spanText.getSpans(0, len, URLSpan.class);
		// The builder copies the text and its spans, so ranges read from spanText still point at
		// the same characters in ssb. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a link's
		// edges outside the link.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		for (URLSpan span: spans)
		{
			// Each CustomUrlSpan takes the place and range of the URLSpan it copies.
			ssb.removeSpan(span);
			ssb.setSpan(
				new CustomUrlSpan (span.getURL()), 
				spanText.getSpanStart(span), 
				spanText.getSpanEnd(span), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);			
		}
		this.setText(ssb);
		
	}

	ListDialog operationDialog;

	public void showNumberOperationDialog(String title)
	{
		// The dialog is created on the first call only. Later calls just change its title. The
		// context cast assumes the view lives in an Activity.
		if (null == operationDialog)
		{
			operationDialog = DialogHelper.createSelectionDialog( (Activity)getContext(),
					new NumberOperationClickListener (this),
					R.array.number_quick_operations,
					R.layout.slide_audiosel_listview,
					R.layout.slide_audiosellist_textitem,
					title);
			operationDialog.setCanceledOnTouchOutside(true);
		}
		else
			operationDialog.setTitle(title);
		
		operationDialog.show ();
	}
}
