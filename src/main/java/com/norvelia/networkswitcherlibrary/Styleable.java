package com.norvelia.networkswitcherlibrary;

public final class Styleable {
	
	/**
	 * A public one-element array of attribute ids, shared by all callers.
	 */
	public static final int[] attrs = { android.R.attr.preferenceLayoutChild };

	static {
		// Custom attribute ids, built but not used.
		int[] customAttributeIds = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
	}
}
