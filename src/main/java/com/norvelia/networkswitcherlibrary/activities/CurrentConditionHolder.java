package com.norvelia.networkswitcherlibrary.activities;

import com.norvelia.networkswitcherlibrary.rules.model.Condition;

/**
 * Static slot that passes the condition being edited between activities. It is null until first
 * set.
 */
public final class CurrentConditionHolder {

    private static Condition currentCondition;

    /**
     * @return the currentCondition
     */
    public static Condition getCurrentCondition() {
        return currentCondition;
    }

    /**
     * @param currentCondition
     *            the currentCondition to set, duplicated if cloneIt is true
     */
    public static void setCurrentCondition(Condition currentCondition, boolean cloneIt) {
        // Duplicating keeps later edits off the caller's instance.
        CurrentConditionHolder.currentCondition = cloneIt ? currentCondition.duplicate() : currentCondition;
    }
}
