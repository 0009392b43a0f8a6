/*
 * Shows, for a tapped condition row in the rule editor, a dialog titled with the condition's
 * display text that offers edit, negate and remove. The chosen item is dispatched by
 * ConditionActionClickListener, which receives the action list, the activity, the condition and
 * its row index.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcherlibrary.activities.conditionactions.ConditionAction;
import com.norvelia.networkswitcherlibrary.activities.conditionactions.EditConditionAction;
import com.norvelia.networkswitcherlibrary.activities.conditionactions.NegateConditionAction;
import com.norvelia.networkswitcherlibrary.activities.conditionactions.RemoveConditionAction;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

import java.util.ArrayList;
import java.util.List;

final class ConditionItemClickListener implements View.OnClickListener {

    private RuleEditorActivity activity;

    private Condition condition;

    /**
     * Position of the condition in the current rule, as given by RuleConditionAdapter; it is
     * passed on unchanged to ConditionActionClickListener.
     */
    private int index;

    ConditionItemClickListener(RuleEditorActivity activity, Condition condition, int index) {
        super();
        this.activity = activity;
        this.condition = condition;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(condition.getDisplayText(activity));

        List<ConditionAction> actions = new ArrayList<ConditionAction>();
        List<String> actionTitles = new ArrayList<String>();

        // The order added here is the order of the dialog items. ConditionActionClickListener maps
        // the clicked index straight back into this list, so titles and actions must stay aligned.
        actions.add(new EditConditionAction());
        actions.add(new NegateConditionAction());
        actions.add(new RemoveConditionAction());

        for (ConditionAction action : actions) {
            actionTitles.add(activity.getString(action.getTitleResId()));
        }

        // The titles array and the actions list have the same length and order, so dialog item i
        // runs action i.
        dialog.setItems(actionTitles.toArray(new String[actionTitles.size()]), new ConditionActionClickListener(actions, activity, condition, index));
        dialog.create().show();
    }
}
