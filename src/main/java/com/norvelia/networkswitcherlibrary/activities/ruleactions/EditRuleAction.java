/*
 * Opens the rule editor for an existing rule, passing the rule through CurrentRuleHolder and
 * marking the request as an edit.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class EditRuleAction extends RuleAction
{
  public EditRuleAction()
  {
    super(R.string.edit_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    // Offered for every rule at every position.
    return true;
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    // The rule must be stored before the editor starts, because the editor's condition actions
    // read it back through CurrentRuleHolder.getCurrentRule.
    CurrentRuleHolder.setCurrentRule(rule, true);

    Intent intent = new Intent();
    intent.setClass(context, RuleEditorActivity.class);
    // The "edit" value under LocationExtras.ACTION tells the editor that it is changing a rule
    // that already exists.
    intent.putExtra(LocationExtras.ACTION, "edit");
    context.startActivity(intent);
  }
}
