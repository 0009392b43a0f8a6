/*
 * Holds durations in milliseconds as static constants, each computed as minutes times 60 times
 * 1000 in long arithmetic.
 */
package com.norvelia.networkswitcherlibrary.rules.location;

/**
 * Time intervals, in milliseconds.
 */
public final class TimeIntervals {
	/** 5 minutes */
	@SuppressWarnings("javadoc")
	protected final static long fiveMinutes = 5 * 60 * 1000L;
	/** 15 minutes */
	@SuppressWarnings("javadoc")
	protected final static long fifteenMinutes = 15 * 60 * 1000L;
	/** 1 minute */
	@SuppressWarnings("javadoc")
	protected final static long oneMinute = 60 * 1000L;
	/** 20 minutes */
	@SuppressWarnings("javadoc")
	protected final static long twentyMinutes = 20 * 60 * 1000L;
	/**
	 * The default timeout reuses fifteen minutes: 15 * 60 * 1000 = 900000 ms.
	 */
	protected final static long defaultTimeout = fifteenMinutes;
	
}
