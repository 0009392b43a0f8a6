/*
 * A single lazily created AppInfo is reached through getInstance. Its instance hooks and static
 * hooks take no action. getPackageName returns a fixed string instead of reading the context, and
 * isDebug is always false.
 */
package com.norvelia.networkswitcherlibrary;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * stand-in: the free edition's ad service is not rebuilt. init, showAd, update and
 * onProLimitReached mark where it would be called and show or send nothing. The free limits
 * around these calls are kept by their callers.
 */
public final class AppInfo {
	private static AppInfo instance;

	private AppInfo() {
	}

	public static AppInfo getInstance() {
		// The first call creates the instance and every later call returns that same object.
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	public final void init() {
	}

	/**
	 * The container is left empty.
	 */
	public final void showAd(Activity activity, LinearLayout container) {
	}

	/**
	 * The manifest's package, which VersionChecker looks up.
	 */
	public final String getPackageName() {
		// This is a constant, so it stays the same whatever package the running context reports.
		return "com.norvelia.networkswitcher";
	}

	public static boolean isDebug() {
		return false;
	}

	public static void update() {
	}

	public static void onProLimitReached() {
	}
}
