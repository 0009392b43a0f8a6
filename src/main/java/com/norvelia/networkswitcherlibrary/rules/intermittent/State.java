package com.norvelia.networkswitcherlibrary.rules.intermittent;

/**
 * Whether the intermittent condition is in the ON or OFF state
 */
public enum State
{
	/**
	 * ON means the intermittent condition is met.
	 */
	ON,
	OFF
}
