/*
 * Holds a view's class name and its parameters, parsed from an "a=b&c=d" string; setParameter adds
 * entries or replaces them afterwards.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A view of the SDK's: its class and parameters.
 */
public final class HSPUiUri {
	private final String mClassName;
	private final Map<String, String> mParameters = new HashMap<String, String>();

	/**
	 * @param parameters "a=b&c=d"
	 */
	HSPUiUri(String className, String parameters) {
		mClassName = className;
		for (String pair : parameters.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped, "x=1=2" gives key "x" with value
			// "1=2", and a repeated key keeps its last value.
			if (eq > 0) {
				mParameters.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	public String getClassName() {
		return mClassName;
	}

	public String getParameter(String key) {
		return mParameters.get(key);
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}
}
