package com.ixrorio.hsp.ui;

public final class DeviceController {
	/**
	 * @return the current Configuration orientation
	 */
	public static int getOrientation() {
		return ResourceUtil.getContext().getResources().getConfiguration().orientation;
	}
}
