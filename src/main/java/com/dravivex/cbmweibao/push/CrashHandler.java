package com.dravivex.cbmweibao.push;

import android.app.Service;

import com.lorsavan.support.log.LogUtil;

/**
 * Notes a crash of the push service's process in the log, then hands it to the handler that was
 * there before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Service service;
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	CrashHandler(Service service) {
		this.service = service;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		LogUtil.log(service.getClass().getSimpleName() + " crashed in " + thread.getName() + ": " + e);
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
