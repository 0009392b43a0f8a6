package com.norvelia.networkswitcherlibrary.rules.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The in-memory list of rules.
 */
public class CurrentRules extends ArrayList<Rule> {
	private static final long serialVersionUID = 5471158953676821424L;

	/**
	 * Creates an empty list.
	 */
	public CurrentRules() {
	}
	
	public CurrentRules(final CurrentRules other) {
		super(other);
	}

	/**
	 * Gets the current active rule.
	 * 
	 * @return the active rule.
	 */
	public final Rule getActiveRule() {
		// Returns the first active rule in list order, or null if none is active.
		for (Iterator i = iterator(); i.hasNext();) {
			Rule rule = (Rule) i.next();
			if (rule.isActive()) {
				return rule;
			}
		}
		return null;
	}
	
	/**
	 * Locates a rule with the given unique ID.
	 * 
	 * @param id The rule's unique ID.
	 * @return The rule, or null if not found.
	 */
	public final Rule findRule(final long id) {
		Rule ruleToFind;
		// Linear search; returns the first rule with the ID, or null.
		for (Iterator i = iterator(); i.hasNext();) {
			ruleToFind = (Rule) i.next();
			if (ruleToFind.getUniqueId() == id) {
				return ruleToFind;
			}
		}
		return null;
	}

	/**
	 * Replaces the rule with the given id.
	 * 
	 * @param id The unique ID of the rule to replace.
	 * @param replacement Its replacement.
	 */
	public final void replaceRule(final long id, final Rule replacement) {
		// A rule with this ID must be in the list. The replacement takes the old rule's position,
		// so the list order is kept.
		Rule oldRule = findRule(id);
		int idx = indexOf(oldRule);
		remove(idx);
		add(idx, replacement);
	}

	/**
	 * Locates a condition in all the current rules which has the given unique ID.
	 * 
	 * @param id The condition's ID.
	 * @return The condition or null if not found.
	 */
	public final Condition findCondition(final long id) {
		// Searches the conditions of every rule in list order and returns the first ID match.
		for (Iterator i = iterator(); i.hasNext();) {
			Rule rule = (Rule) i.next();
			List conditions = rule.getConditions();
			for (Iterator j = conditions.iterator(); j.hasNext();) {
				Condition condition = (Condition) j.next();
				if (condition.getUniqueId() == id) {
					return condition;
				}
			}
		}
		return null;
	}
	

}
