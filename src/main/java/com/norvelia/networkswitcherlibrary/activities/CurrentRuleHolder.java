package com.norvelia.networkswitcherlibrary.activities;

import com.norvelia.networkswitcherlibrary.rules.model.Rule;

/**
 * Static slot holding the rule being edited, shared across screens. It is null until first set.
 */
public final class CurrentRuleHolder {

    private static Rule currentRule;

    /**
     * @return the currentRule
     */
    public static Rule getCurrentRule() {
        return currentRule;
    }

    /**
     * @param currentRule
     *            the currentRule to set, copied if duplicateIt is true
     */
    public static void setCurrentRule(Rule currentRule, boolean duplicateIt) {
        // The copy constructor keeps edits away from the rule passed in.
        CurrentRuleHolder.currentRule = duplicateIt ? new Rule(currentRule) : currentRule;
    }
}
