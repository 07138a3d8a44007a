package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Posts the runnable to the main thread, also when called from it.
	 */
	public static void runOnUiThread(Runnable runnable) {
		sHandler.post(runnable);
	}
}
