/*
 * Builds a themed, title-less dialog from one layout with title, message, custom-view and button
 * panels, which the constructor finds once and the setters then fill or show. The message and
 * custom panels stay hidden until setContent or setCustomView is called. Each button setter stores
 * its Button and wires it to a listener class that gets this dialog and the caller's
 * DialogInterface.OnClickListener. show() checks which buttons were stored, so the button setters
 * must run before show().
 */
package com.jb.zerosms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jb.godialer.R;

public class CustomDialog extends Dialog {
	private View titlePanel;
	private View contentPanel;
	private View buttonPanel;
	private View customPanel;
	private View dialogRoot;
	boolean keepOpen = true;
	boolean allowClose = true;
	private View customView;
	private boolean dismissible = true;
	private Context context = null;
	private Button negativeButton;
	private Button positiveButton;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
		// Android rejects a window feature requested after content is added, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		dialogRoot = findViewById(R.id.custom_dialog);
		this.context = context;

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog spans the full window width while its height follows the content.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		titlePanel = dialogRoot.findViewById(R.id.topPanel);
		contentPanel = dialogRoot.findViewById(R.id.contentPanel);
		buttonPanel = dialogRoot.findViewById(R.id.buttonPanel);
		customPanel = dialogRoot.findViewById(R.id.customPanel);

		// Both optional panels start hidden, so they take no space until setContent or
		// setCustomView makes them visible.
		contentPanel.setVisibility(View.GONE);
		customPanel.setVisibility(View.GONE);
	}

	public void setTitle(CharSequence t) {
		TextView textView = (TextView) titlePanel.findViewById(R.id.title);
		textView.setText(t);
	}

	public void setTitle(int t) {
		TextView textView = (TextView) titlePanel.findViewById(R.id.title);
		textView.setText(t);
	}

	public CharSequence getTitleText() {
		TextView textView = (TextView) titlePanel.findViewById(R.id.title);
		return textView.getText();
	}

	public void setContent(CharSequence text) {
		contentPanel.setVisibility(View.VISIBLE);
		TextView textView = (TextView) contentPanel.findViewById(R.id.content);
		textView.setText(text);
	}

	public void setMessage(CharSequence text) {
		setContent(text);
	}

	public void setView(View v) {
		setCustomView(v);
	}

	/**
	 * Shows the dialog with the keyboard up for its edit box (mid_editbox of the custom view).
	 */
	public void showEditText() {
		show();
		// With no custom view, or with no EditText under mid_editbox, the dialog is only shown and
		// no keyboard is requested.
		View edit = customView != null ? customView.findViewById(R.id.mid_editbox) : null;
		if (edit instanceof android.widget.EditText) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			edit.requestFocus();
		}
	}

	public void setCustomView(View v) {
		customPanel.setVisibility(View.VISIBLE);
		FrameLayout customFrame = (FrameLayout) customPanel
				.findViewById(R.id.custom);
		// addView appends, so a second setCustomView stacks both views in the frame while
		// customView keeps only the last. A view that already has a parent makes addView throw
		// IllegalStateException.
		customFrame.addView(v);
		customView = v;
	}

	public View getCustomView() {
		return customView;
	}

	public void setCustomView(int resId) {
		// With a null root, the layout_ attributes on the inflated root are ignored and the
		// frame's default layout params apply.
		setCustomView(((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null, false));
	}

	public void setPositiveButton(String text,
			final DialogInterface.OnClickListener onClickListener) {
		// The stored field lets show() and the enable and disable methods know the button was set
		// up.
		positiveButton = (Button) buttonPanel
				.findViewById(R.id.button_positive);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new PositiveButtonListener (this , onClickListener));
	}

	/**
	 * 设置Negative按钮
	 */
	public void setNegativeButton(String text,
			final DialogInterface.OnClickListener onClickListener) {
		negativeButton = (Button) buttonPanel
				.findViewById(R.id.button_negative);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(new NegativeButtonListener (this,onClickListener));
	}

	public void show() {
		// The button panel is hidden only when neither button setter ran. With either button set,
		// nothing here changes any visibility.
		if (positiveButton == null && negativeButton == null)
			buttonPanel.setVisibility(View.GONE);
		else {
			if (positiveButton == null && negativeButton != null) {

			} else if (positiveButton == null || negativeButton != null) {

			}
		}
		super.show();
	}

	/**
	 * positiveButton is assigned only in setPositiveButton, so this needs that call first. It
	 * greys the button and blocks clicks; enablePositiveButton restores both, with blue text.
	 */
	public void disablePositiveButton() {
		positiveButton.setClickable(false);
		positiveButton.setTextColor(context.getResources().getColor(
				R.color.gray));
	}

	public void enablePositiveButton() {
		positiveButton.setTextColor(context.getResources().getColor(
				R.color.blue));
		positiveButton.setClickable(true);
	}

}
