package com.jb.zerosms;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs GOSmsThreadService's start requests on its background thread. The app's start action
 * (MMS_THREAD_START_ACTION) runs the start-up work; each request then ends its start.
 */
class ServiceHandler extends Handler {
	final GOSmsThreadService service;

	ServiceHandler(GOSmsThreadService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		if (GOSmsThreadService.MMS_THREAD_START_ACTION.equals(intent.getAction())) {
			service.initServices();
			service.initAnalytics();
		}
		GOSmsThreadService.finishStartingService(service, msg.arg1);
	}
}
