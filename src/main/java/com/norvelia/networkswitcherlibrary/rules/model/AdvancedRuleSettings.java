/*
 * Holds a serializable per-rule flag, overrideNotification, which Rule creates fresh in its
 * constructor and copies when a rule is duplicated.
 */
package com.norvelia.networkswitcherlibrary.rules.model;

import java.io.Serializable;

/**
 * Advanced settings of a rule.
 */
@SuppressWarnings("javadoc")
public class AdvancedRuleSettings implements Serializable {
	private static final long serialVersionUID = -169962111413825001L;
	private boolean overrideNotification;

	public final boolean isOverrideNotification() {
		return overrideNotification;
	}

	public final void setOverrideNotification(boolean overrideNotification) {
		this.overrideNotification = overrideNotification;
	}
	
	public AdvancedRuleSettings() {
	}
	
	/**
	 * Field-wise copy, so a copied Rule gets its own settings object; other must not be null.
	 */
	public AdvancedRuleSettings(final AdvancedRuleSettings other) {
		overrideNotification = other.overrideNotification;
	}
	
}
