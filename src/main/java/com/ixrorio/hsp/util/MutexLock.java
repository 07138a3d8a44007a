package com.ixrorio.hsp.util;

import java.util.concurrent.CountDownLatch;

/**
 * A one-time gate: lock() blocks until unlock() has been called once.
 */
public final class MutexLock {
	private final CountDownLatch mLatch = new CountDownLatch(1);

	public static MutexLock createLock() {
		return new MutexLock();
	}

	public void lock() {
		try {
			mLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void unlock() {
		mLatch.countDown();
	}
}
