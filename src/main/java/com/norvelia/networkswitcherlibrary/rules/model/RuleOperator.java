package com.norvelia.networkswitcherlibrary.rules.model;

public enum RuleOperator {
	AND, OR;

	/**
	 * Performs an AND or OR operation on the two given values (according to this operator literal).
	 * 
	 * @param value1 The first param.
	 * @param value2 The second param.
	 * @return The result of the operation.
	 */
	public final boolean apply(final boolean value1, final boolean value2) {
		// Both arguments are already evaluated, so nothing is skipped here. Rule.isMet does the
		// early exit.
		if (this == RuleOperator.AND) {
			return value1 && value2;
		} else {
			return value1 || value2;
		}
	}
}
