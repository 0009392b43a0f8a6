/*
 * Dialog click handler for the actions offered on one condition of the rule being edited. The
 * editor activity, the condition and its position are captured when the dialog is built. The
 * tapped index then picks the action that receives all three.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.DialogInterface;

import com.norvelia.networkswitcherlibrary.activities.conditionactions.ConditionAction;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

import java.util.List;

/**
 * The clicked position indexes actions directly, so the list must be in the same order as
 * the titles shown. Its elements are cast to ConditionAction.
 */
final class ConditionActionClickListener implements DialogInterface.OnClickListener {

    private RuleEditorActivity activity;

    private Condition condition;

    /**
     * The condition's position in the rule, passed to the action unchanged.
     */
    private int index;

    private List actions;

    ConditionActionClickListener(List actions, RuleEditorActivity activity, Condition condition, int index) {
        this.actions = actions;
        this.activity = activity;
        this.condition = condition;
        this.index = index;
    }

    /**
     * A which outside the list makes List.get throw IndexOutOfBoundsException instead of applying
     * anything.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ConditionAction) actions.get(which)).apply(this.activity, this.condition, this.index);
    }
}
