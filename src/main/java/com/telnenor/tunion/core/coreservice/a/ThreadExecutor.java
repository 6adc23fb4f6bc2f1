/*
 * Extends the standard executor service contract with calls that pick where a Runnable runs: the
 * current looper, the main thread or a long-lived background thread.
 */
package com.telnenor.tunion.core.coreservice.a;

import java.util.concurrent.ExecutorService;

public interface ThreadExecutor extends ExecutorService {
	/**
	 * 在当前线程执行
	 */
	public void runOnCurrentLooper(Runnable r);
	
	/**
	 * 主线程执行
	 */
	public void runOnMainThread(Runnable r);
	
	/**
	 * 在常驻线程执行
	 */
	public void runInBackground(Runnable r);
	
	public android.os.Looper getLooper();
}
