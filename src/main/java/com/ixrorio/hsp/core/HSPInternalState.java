package com.ixrorio.hsp.core;

/**
 * A flag that the SDK's views hold while they are resumed.
 */
public final class HSPInternalState {
	private static volatile boolean sLock;

	public static boolean isLock() {
		return sLock;
	}

	public static void lock() {
		sLock = true;
	}

	public static void unlock() {
		sLock = false;
	}
}
