package com.norvelia.networkswitcherlibrary.rules.model;

/**
 * Thrown when the settings of a condition are invalid.
 */
public class InvalidConditionSettingsException extends Exception {
	private static final long serialVersionUID = -7127633815403178975L;

	/**
	 * The message is shown to the user, so it should be readable text.
	 */
	public InvalidConditionSettingsException(final String userMessage) {
		super(userMessage);
	}
}
