/*
 * Opens the condition editor for an existing condition, handing the condition over through
 * CurrentConditionHolder and marking the request as an edit.
 */
package com.norvelia.networkswitcherlibrary.activities.conditionactions;

import android.content.Intent;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.activities.ConditionEditorActivity;
import com.norvelia.networkswitcherlibrary.activities.CurrentConditionHolder;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

public final class EditConditionAction extends ConditionAction
{
  public EditConditionAction()
  {
    super(R.string.edit_condition_action);
  }

  @Override
  public final void apply(RuleEditorActivity context, Condition condition, int pos)
  {
    // The condition must be placed in the shared holder before the activity starts, because it is
    // passed only through that holder and not through the intent.
    CurrentConditionHolder.setCurrentCondition(condition, false);

    Intent intent = new Intent();
    intent.setClass(context, ConditionEditorActivity.class);
    intent.putExtra(LocationExtras.ACTION, "edit");
    // Started for a result, so the outcome returns to the rule editor activity under request code
    // 232312.
    context.startActivityForResult(intent, 232312);
  }
}
