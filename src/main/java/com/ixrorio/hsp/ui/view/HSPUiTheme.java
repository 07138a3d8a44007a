package com.ixrorio.hsp.ui.view;

import android.widget.ImageView;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The UI theme: items are the strings of that name in the settings.
 */
public class HSPUiTheme {
	/**
	 * @return the theme's value for key, or null when it has none
	 */
	public String getUiThemeItem(String key) {
		return ResourceUtil.getString(key);
	}

	/**
	 * @return the scale type of that name, e.g. "FIT_XY", or null when there is none
	 */
	public static ImageView.ScaleType getScaleType(String name) {
		try {
			return ImageView.ScaleType.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
