package com.jb.zerosms.ui.dialog;

import java.util.TimerTask;

/**
 * Timer tick of a CustomProgressDialog: sends message 1 to its handler.
 */
class ProgressTimerTask extends TimerTask {
	final CustomProgressDialog dialog;

	ProgressTimerTask(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.handler.sendEmptyMessage(1);
	}
}
