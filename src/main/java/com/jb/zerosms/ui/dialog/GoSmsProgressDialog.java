/*
 * Shows a dialog with a title, a horizontal progress bar with percentage text, and up to two
 * buttons, all from one inflated layout held in contentView. initViews finds the panels once and
 * hides the bar, its text, the message panel and the custom panel. updateProgress reveals the
 * message panel and fills the bar. setProgressVisibility toggles the bar and text only after
 * setOkButton has run. show() hides the button panel when neither button setter was called before
 * it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jb.godialer.R;

/**
 * 带进度条的对话框
 */
public class GoSmsProgressDialog extends Dialog {
	private View topPanel; // 标题view
	private View buttonPanel; // 确定Button view
	private Button okButton;
	private Button secondaryButton;
	private View messagePanel; // 进度条view
	private ProgressBar progressBar;
	private TextView progressState;
	private View customPanel;
	boolean ready = true;
	private boolean active = true;
	public View contentView;

	public GoSmsProgressDialog(Context context) {
		super(context, R.style.CustomDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.gosms_progress_dialog_layout, null, false);
		setContentView(contentView);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog fills the window.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		// The back key and touches outside do not close the dialog, so closing is left to calling
		// code or the button listeners.
		setCancelable(false);
		initViews();
	}

	/**
	 * 初始化操作，查找view
	 */
	private void initViews() {
		topPanel = contentView.findViewById(R.id.gosms_progress_top_panel);

		messagePanel = contentView.findViewById(R.id.gosms_progress_message_panel);

		customPanel = contentView.findViewById(R.id.gosms_progress_customPanel);

		buttonPanel = contentView.findViewById(R.id.gosms_progress_button_panel);

		progressBar = (ProgressBar) messagePanel
				.findViewById(R.id.gosms_progressbar_Horizontal);
		progressState = (TextView) messagePanel
				.findViewById(R.id.gosms_progress_bar_state);
		/** 初始化时不显示进度条，滚动条 */
		progressBar.setVisibility(View.GONE);
		progressState.setVisibility(View.GONE);

		/** 初始情况下，custom和content panel不显示 */
		messagePanel.setVisibility(View.GONE);
		customPanel.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 */
	public void setDialogTitle(String text) {
		TextView textView = (TextView) topPanel
				.findViewById(R.id.gosms_progress_dialog_title);
		textView.setText(text);
	}

	/**
	 * 设置progressbar显示状态
	 * 
	 * @param displayState
	 *            View.VISIBLE、View.INVISIBLE或View.GONE
	 */
	public void setProgressVisibility(int displayState) {
		// Does nothing until setOkButton has assigned okButton, and values other than the three
		// visibility constants are ignored. The message panel's visibility is not changed here, so
		// the bar stays out of sight until updateProgress has shown that panel.
		if (progressBar != null && okButton != null) {
			switch (displayState) {
			case View.GONE:
			case View.INVISIBLE:
			case View.VISIBLE:
				progressBar.setVisibility(displayState);
				progressState.setVisibility(displayState);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新progressbar数值
	 * 
	 * @param totalNum
	 *            总数
	 * @param curNum
	 *            当前数
	 */
	public void updateProgress(int totalNum, int curNum) {
		if (progressBar != null) {
			// A total of zero hides the bar and text and skips the division below. The message
			// panel keeps its current visibility.
			if (totalNum == 0) {
				/** 总数为零时，不显示 */
				progressBar.setVisibility(View.GONE);
				progressState.setVisibility(View.GONE);
			} else {
				messagePanel.setVisibility(View.VISIBLE);
				/** 总数不为零时视情况使能进度条和百分比 */
				progressBar.setVisibility(View.VISIBLE);
				progressState.setVisibility(View.VISIBLE);
				progressBar.setMax(totalNum);
				progressBar.setProgress(curNum);
				// Worked example: totalNum 3 and curNum 1 give 1/3 * 100 = 33.33, truncated to 33
				// and shown as "33%   1/3". The value is not clamped, so curNum 5 of 4 shows 125%.
				int stateQuo = (int) (((float) curNum / totalNum) * 100);

				String stateString = stateQuo + "%   " + curNum + "/"
						+ totalNum;
				progressState.setText(stateString);
			}
		}

	}

	/**
	 * 设置OK按钮
	 */
	public void setOkButton(String text,
			final DialogInterface.OnClickListener onClickListener) {
		okButton = (Button) buttonPanel
				.findViewById(R.id.btn_gosms_progress_ok);
		okButton.setVisibility(View.VISIBLE);
		okButton.setText(text);
		okButton.setOnClickListener(new OkButtonListener (this,onClickListener));
	}

	/**
	 * Second button, next to OK.
	 */
	public void setSecondaryButton(String text,
			final DialogInterface.OnClickListener onClickListener) {
		secondaryButton = (Button) buttonPanel
				.findViewById(R.id.btn_gosms_progress_secondary);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(text);
		// The secondary button reuses OkButtonListener, built with
		// DialogInterface.BUTTON_NEGATIVE, while the OK button's listener is built with no button
		// code.
		secondaryButton.setOnClickListener(new OkButtonListener(this, onClickListener,
				DialogInterface.BUTTON_NEGATIVE));
	}

	/**
	 * Moves the progress bar to the value.
	 */
	public void setProgress(int progress) {
		// Needs initViews to have found the bar. Unlike updateProgress, it changes neither the max
		// nor the visibility of the bar or its text.
		progressBar.setProgress(progress);
	}

	/**
	 * The title shows in the dialog's own title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// A null title reaches setDialogTitle as null, which the TextView shows as empty text.
		setDialogTitle(title == null ? null : title.toString());
	}

	public void show() {
		if (secondaryButton == null && okButton == null) {
			buttonPanel.setVisibility(View.GONE);
		}
		super.show();
	}

}
