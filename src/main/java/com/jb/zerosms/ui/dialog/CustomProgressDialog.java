/*
 * Shows a CustomDialog whose custom panel holds an inflated progress layout, with a text line set
 * through setProgressText. scheduleProgressUpdate runs one ProgressTimerTask after 100 ms on the
 * Timer's own thread. The Handler is bound to the thread that created the dialog and reloads
 * adView on message 1 when adView is set.
 */
package com.jb.zerosms.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.AdView;

import java.util.Timer;

public class CustomProgressDialog extends CustomDialog {

	private Timer timer = new Timer();
	private View progressView;

	public CustomProgressDialog(Context context) {
		super(context);

		progressView = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.custom_dialog_progress, null, false);

		setCustomView(progressView);
	}

	public void setProgressText(String text) {
		TextView textView = (TextView) progressView
				.findViewById(R.id.progressText);
		textView.setText(text);
	}

	public void show() {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
		// Ends the timer's thread, which otherwise outlives the dialog.
		timer.cancel();
	}



	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && adView != null) {
				adView.reloadAd();
			}

		};
	};
	AdView adView;
	
	final void scheduleProgressUpdate() {
		// Must not be called after dismiss(), because a cancelled Timer throws
		// IllegalStateException on schedule.
		timer.schedule(new ProgressTimerTask(this), 100);
	}

}
