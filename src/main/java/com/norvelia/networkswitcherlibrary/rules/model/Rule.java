package com.norvelia.networkswitcherlibrary.rules.model;

import android.content.Context;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.connections.Connection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one of the rules that the user can compose in order to switch connections.
 */

public class Rule implements Serializable {
	private static final long serialVersionUID = -5995651816252896835L;
	private long uniqueId;
	/** The ID given last, so that two rules made in the same millisecond differ. */
	private static long lastId;
	private boolean enabled = true;
	private String userName;
	private AdvancedRuleSettings advancedSettings;
	private Connection connectionWhenActive;
	private RuleOperator operator = RuleOperator.AND;
	private List conditions;
	/**
	 * Transient fields are not serialized, so a restored rule is neither suspended nor active.
	 */
	private transient boolean suspended;
	private transient boolean active;
	/**
	 * Only the private context constructor sets this to true.
	 */
	private boolean defaultRule;

	/**
	 * Returns the Condition in the index given.
	 * 
	 * @param index The index.
	 * @return The condition, or null if there are no conditions.
	 */
	public final Condition getCondition(final int index) {
		if (conditions != null) {
			return (Condition) conditions.get(index);
		} else {
			Logger.logError("Conditions is null");
			return null;
		}
	}

	/**
	 * Removes the Condition with the given index.
	 * 
	 * @param context Used to access resources.
	 * @param index The index.
	 */
	public final void removeCondition(final Context context, final int index) {
		if (conditions != null) {
			((Condition) conditions.get(index)).setEnabled(context, false);
			conditions.remove(index);
		} else {
			Logger.logError("Conditions is null");
		}
	}

	/**
	 * Enables or disables all conditions in this rule.
	 * 
	 * @param context Used to access resources.
	 * @param enabled Whether to enable or disable.
	 */
	public final void setConditionsEnabled(final Context context, final boolean enabled) {
		if (conditions != null) {
			for (Iterator i = conditions.iterator(); i.hasNext();) {
				Condition condition = (Condition) i.next();
				condition.setEnabled(context, enabled);
			}
		} else {
			Logger.logError("Conditions is null");
		}
	}

	/**
	 * Sets the connection to which to switch when the rule is active
	 * 
	 * @param connectionWhenActive The connection definition.
	 */
	public final void setConnectionWhenActive(final Connection connectionWhenActive) {
		this.connectionWhenActive = connectionWhenActive;
	}

	/**
	 * Sets the advanced rule settings.
	 * 
	 * @param advancedSettings The RuleSettings object with the user settings.
	 */

	public final void setAdvancedSettings(final AdvancedRuleSettings advancedSettings) {
		this.advancedSettings = advancedSettings;
	}

	/**
	 * Set the logical operator for the conditions.
	 * 
	 * @param operator One of "AND" or "OR"; this cannot be null.
	 */
	public final void setOperator(final RuleOperator operator) {
		this.operator = operator;
	}

	/**
	 * Adds a condition to this rule.
	 * 
	 * @param condition The condition to add.
	 */
	public final void addCondition(Condition condition) {
		if (conditions != null) {
			conditions.add(condition);
		} else {
			Logger.logError("Conditions is null");
		}
	}

	/**
	 * Sets the name of the rule, as displayed to the user.
	 * 
	 * @param name The name.
	 */

	public final void setUserName(final String name) {
		userName = name;
	}

	/**
	 * Sets the suspension state of the rule.
	 * 
	 * @param suspended Whether suspended or not.
	 */
	public final void setSuspended(final boolean suspended) {
		this.suspended = suspended;
	}

	/**
	 * @return Whether this rule is the default rule, or not.
	 */
	public final boolean isDefaultRule() {
		return defaultRule;
	}

	/**
	 * Public constructor with "empty" values.
	 */
	public Rule() {
		// The ID comes from the clock in milliseconds, moved past the ID given last. Copies keep
		// it so that findRule and replaceRule match them.
		synchronized (Rule.class) {
			lastId = Math.max(lastId + 1, System.currentTimeMillis());
			uniqueId = lastId;
		}
		advancedSettings = new AdvancedRuleSettings();
		conditions = new ArrayList(1);
		connectionWhenActive = Defaults.defaultConnection;
	}

	/**
	 * Builds the default rule, which isMet treats as always met while enabled.
	 */
	private Rule(final Context context) {
		this();
		defaultRule = true;
		userName = context.getString(R.string.defaultrule_name);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other The object to copy.
	 */
	public Rule(final Rule other) {
		// The copy keeps the ID and duplicates every condition, while the connection reference is
		// shared. suspended and active start false. other.conditions must not be null.
		uniqueId = other.uniqueId;
		userName = other.userName;
		enabled = other.enabled;
		advancedSettings = new AdvancedRuleSettings(other.advancedSettings);
		connectionWhenActive = other.connectionWhenActive;
		operator = other.operator;
		conditions = new ArrayList();
		defaultRule = other.defaultRule;
		for (Iterator i = other.conditions.iterator(); i.hasNext();) {
			Condition condition = (Condition) i.next();
			conditions.add(condition.duplicate());
		}
	}

	/** @return A new instance of the default rule. */
	public static Rule createDefault(final Context context) {
		return new Rule(context);
	}

	/**
	 * Activates or deactivates the rule, notifying the conditions when the state changes.
	 * 
	 * @param context Used to access resources.
	 * @param activate Whether to set the rule active or not.
	 */
	public final void setActive(final Context context, final boolean activate) {
		boolean wasActive = active;
		active = activate;
		// True only when the state changes, so onActivate and onDeactivate never fire twice in a
		// row.
		if (!wasActive == activate) {
			if (activate) {
				if (conditions != null) {
					for (Iterator i = conditions.iterator(); i.hasNext();) {
						Condition condition = (Condition) i.next();
						condition.onActivate(context);
					}
				} else {
					Logger.logError("Conditions is null");
				}
			} else {
				if (conditions != null) {
					for (Iterator i = conditions.iterator(); i.hasNext();) {
						Condition condition = (Condition) i.next();
						condition.onDeactivate(context);
					}
				} else {
					Logger.logError("Conditions is null");
				}
			}
		}
	}

	/**
	 * @return Whether this rule is active or not.
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Checks whether this rule matches the current environment.
	 * 
	 * @return True if conditions match
	 */
	public final boolean isMet(final Context context) {
		// A disabled rule is never met, even the default rule.
		if (!enabled) {
			return false;
		}
		
		if (defaultRule) {
			return true;
		}
		
		// AND starts from true and OR from false. An empty list therefore gives true for AND and
		// false for OR.
		boolean ruleMet = operator == RuleOperator.AND ? true : false;

		if (conditions != null) {
			for (Iterator i = conditions.iterator(); i.hasNext();) {
				Condition condition = (Condition) i.next();
				boolean conditionMet = condition.isMet(context);
				// Condition.isMet ignores negation, so it is applied here.
				if (condition.isNegated()) {
					conditionMet = !conditionMet;
				}
				ruleMet = operator.apply(ruleMet, conditionMet);
				// Once AND is false or OR is true the result is fixed, so the remaining conditions
				// are not asked.
				if (operator.equals(RuleOperator.AND) && !ruleMet ||
					operator.equals(RuleOperator.OR) && ruleMet) {
					break;
				}
			}
		} else {
			Logger.logError("Conditions is null");
		}
		
		return ruleMet;
	}

	/** @return Our unique ID. */
	public final long getUniqueId() {
		return uniqueId;
	}

	/**
	 * Delegates to the contained conditions.
	 * 
	 * @param context Used to access resources.
	 * @see Condition#onStart(Context)
	 */
	public final void onStart(final Context context) {
		if (conditions != null) {
			for (Iterator i = conditions.iterator(); i.hasNext();) {
				Condition condition = (Condition) i.next();
				condition.onStart(context);
			}
		} else {
			Logger.logError("Conditions is null");
		}
	}

	/**
	 * Gets the name of the rule, as displayed to the user.
	 * 
	 * @return the name.
	 */

	public final String getUserName() {
		return userName;
	}

	/** Disables this rule. */
	public final void disable(final Context context) {
		// enabled is cleared before deactivation, and conditions get onDeactivate before
		// setEnabled(false).
		enabled = false;
		suspended = false;
		setActive(context.getApplicationContext(), false);
		setConditionsEnabled(context.getApplicationContext(), false);
	}

	/**
	 * Retrieves the connection that is activated when the rule becomes active.
	 * 
	 * @return The connection definition.
	 */
	public final Connection getConnectionWhenActive() {
		return connectionWhenActive;
	}

	/**
	 * Clears the suspension and disables all conditions.
	 * 
	 * @param context Used to access resources.
	 */
	public final void resetState(final Context context) {
		suspended = false;
		// Conditions are disabled but active is left unchanged, so no onDeactivate is sent.
		setConditionsEnabled(context.getApplicationContext(), false);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (uniqueId ^ (uniqueId >>> 32));
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Rule other = (Rule) obj;
		if (uniqueId != other.uniqueId) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the text to display in the management GUI, describing the contained conditions.
	 * 
	 * @return The description
	 */

	public final String getDescription(final Context context) {
		if (defaultRule) {
			return context.getString(R.string.defaultrule_description);
		} else {
			StringBuilder retVal = new StringBuilder();
			if (conditions != null) {
				for (int i = 0; i < conditions.size(); i++) {
					Condition condition = (Condition) conditions.get(i);
					retVal.append(condition.getDisplayText(context));
					// Conditions are joined by newlines, with no newline after the last one.
					if (i < conditions.size() - 1) {
						retVal.append("\n");
					}
				}
			} else {
				Logger.logError("Conditions is null");
			}
			return retVal.toString();
		}
	}

	/**
	 * @return Whether this rule is enabled or not.
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/** Enables this rule. */
	public final void enable() {
		this.enabled = true;
	}

	/**
	 * @return Whether this rule is currently suspended, or not.
	 */
	public final boolean isSuspended() {
		return suspended;
	}

	/**
	 * @return The advanced rule settings.
	 */
	public final AdvancedRuleSettings getAdvancedSettings() {
		return advancedSettings;
	}

	/**
	 * @return The conditions.
	 */
	protected final List getConditions() {
		return conditions;
	}

	/**
	 * Returns the number of conditions attached to this Rule or 0 in case of error.
	 * 
	 * @return The number of conditions.
	 */

	public final int getConditionCount() {
		if (conditions != null) {
			return conditions.size();
		} else {
			Logger.logError("Conditions is null");
			return 0;
		}
	}

	/**
	 * Returns the current operator for calculating conditions' value.
	 * 
	 * @return The operator.
	 */
	public final RuleOperator getOperator() {
		return operator;
	}

	/**
	 * @return True if, for all conditions, {@link Condition#isValid()} returns true.
	 */
	public final boolean allConditionsValid() {
		// An empty or null list counts as valid.
		if (conditions != null) {
			for (Iterator i = conditions.iterator(); i.hasNext();) {
				Condition condition = (Condition) i.next();
				if (!condition.isValid()) {
					return false;
				}
			}
			return true;
		} else {
			Logger.logError("Conditions is null");
			return true;
		}
	}

}
