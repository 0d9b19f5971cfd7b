/*
 * Hands out two lazily built, process-wide executors: an unbounded cached pool, or a pool fixed at
 * five threads, chosen by the flag.
 */
package com.garrobex.xutils3lib.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppThreadPool {

	private static ExecutorService mCached;

	private static ExecutorService mFixed;

	private static final int MAX_THREAD_COUNT = 5;

	/**
	 * Synchronized so two threads making the first call together cannot each build a pool; every
	 * later call returns the same executor.
	 */
	public static synchronized ExecutorService getTheadPool(boolean isCachePool) {
		if (isCachePool) {
			if (mCached == null) {
				mCached = Executors.newCachedThreadPool();
			}
			return mCached;
		} else {
			if (mFixed == null) {
				mFixed = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
			}
			return mFixed;
		}
	}
}
