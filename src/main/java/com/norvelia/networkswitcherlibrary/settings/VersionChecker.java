/*
 * Detects the first run after an install or a version change. It compares the installed version
 * name with one stored in a private file, and stores the new name when they differ.
 */
package com.norvelia.networkswitcherlibrary.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

public final class VersionChecker {
	public static boolean isAppUpdated(Context context) {
		boolean result = false;
		String version = getVersionName(context);
		
		if (version != null) {
			String savedVersion = (String) new FileStore("version.dat").load(context);
			// No stored version counts as a change, so the first call after install returns true.
			// Later calls with the same version return false.
			boolean versionChanged = savedVersion != null ? !version.equals(savedVersion) : true;
			
			if (versionChanged) {
				result = true;
				new FileStore("version.dat").save(context, version);
			}
		}
		
		return result;
	}
	
	private static String getVersionName(Context context) {
		PackageInfo packageInfo = null;
		
		try {
			// A failed package lookup leaves packageInfo null. isAppUpdated then returns false
			// without touching the file.
			packageInfo = context.getPackageManager().getPackageInfo(AppInfo.getInstance().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return packageInfo != null ? packageInfo.versionName : null;
	}
}
