package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The views registered by name.
 */
public final class HSPUiFactory {
	private static final Map<String, String[]> sUiUris = new HashMap<String, String[]>();

	public static void registerUiUri(String name, String className, String parameters) {
		sUiUris.put(name, new String[] { className, parameters });
	}

	/**
	 * @return a fresh uri with the registered parameters
	 */
	public static HSPUiUri getUiUri(String name) {
		String[] uri = sUiUris.get(name);
		return new HSPUiUri(uri[0], uri[1]);
	}
}
