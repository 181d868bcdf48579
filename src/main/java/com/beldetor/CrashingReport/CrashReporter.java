/*
 * Acts as an uncaught-exception handler. It prints the stack trace, calls
 * BaseActivity.disableNetworkReceiver with the stored context, and then hands the exception on.
 * The handler it hands on to is whichever one was the thread default when this reporter was
 * constructed, so the previous handler still runs last.
 */
package com.beldetor.CrashingReport;

import android.content.Context;

import com.beldetor.BaseActivity;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private Context context = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	BaseActivity activity;

	public CrashReporter(Context applicationContext, String string) {
		context = applicationContext;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable exception) {
		exception.printStackTrace();
		BaseActivity.disableNetworkReceiver(context);
		defaultHandler.uncaughtException(t, exception);
	}

	public CrashReporter(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		activity = new BaseActivity();
	}
}
