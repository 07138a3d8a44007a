package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrorio.hsp.HSPCore;

/**
 * Finds the SDK's resources by name, dotted names as they are.
 */
public final class ResourceUtil {
	public static Context getContext() {
		return getActivity().getApplicationContext();
	}

	/**
	 * @return the SDK's Activity while it is open, else the game's
	 */
	public static Activity getActivity() {
		Activity activity = HSPUiLauncher.getInstance().getActivity();
		return activity != null ? activity : HSPCore.getInstance().getGameActivity();
	}

	public static View getLayout(String name) {
		Activity activity = getActivity();
		return LayoutInflater.from(activity).inflate(getId(name, "layout"), null);
	}

	/**
	 * @return the string, or null when there is none of that name
	 */
	public static String getString(String name) {
		int id = getId(name, "string");
		return id == 0 ? null : getContext().getString(id);
	}

	/**
	 * @return the drawable, or null when there is none of that name
	 */
	public static Drawable getDrawable(String name) {
		int id = getId(name, "drawable");
		return id == 0 ? null : getContext().getDrawable(id);
	}

	private static int getId(String name, String type) {
		Context context = getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
