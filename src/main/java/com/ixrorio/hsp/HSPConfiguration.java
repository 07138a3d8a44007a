/*
 * Reads the string resource "hsp.login.idp" once, on the first getInstance call, and keeps it in
 * one process-wide instance that every later call returns unchanged.
 */
package com.ixrorio.hsp;

import android.content.Context;

/**
 * The SDK's settings, read from res/values/hsp_settings.xml.
 */
public final class HSPConfiguration {
	private static HSPConfiguration sInstance;

	private final String mLoginIdp;

	private HSPConfiguration(Context context) {
		mLoginIdp = context.getString(context.getResources().getIdentifier("hsp.login.idp", "string", context.getPackageName()));
	}

	/**
	 * Only the first caller's context is read; contexts passed to later calls are ignored.
	 */
	public static synchronized HSPConfiguration getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPConfiguration(context);
		}
		return sInstance;
	}

	public String getLoginIdp() {
		return mLoginIdp;
	}
}
