package com.jb.zerosms;

import java.util.TimerTask;

/**
 * Start-up work that waits until the app has settled (30 s): the first analytics report.
 */
class DelayedStartTask extends TimerTask {
	final GOSmsThreadService service;

	DelayedStartTask(GOSmsThreadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (MmsApp.mAnalyst != null) {
			MmsApp.mAnalyst.report();
		}
	}
}
