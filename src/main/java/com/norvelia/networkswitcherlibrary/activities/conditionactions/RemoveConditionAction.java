/*
 * Deletes one condition, chosen by position, from the rule held in CurrentRuleHolder, then saves
 * the rules and redraws the editor's condition list.
 */
package com.norvelia.networkswitcherlibrary.activities.conditionactions;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

public final class RemoveConditionAction extends ConditionAction
{
  public RemoveConditionAction()
  {
    super(R.string.remove_condition_action);
  }

  @Override
  public final void apply(RuleEditorActivity context, Condition condition, int pos)
  {
    // Removal is by index on the held rule, and the condition argument is unused. The application
    // context is passed rather than the activity.
    CurrentRuleHolder.getCurrentRule().removeCondition(context.getApplicationContext(), pos);
    RulesManager.saveRules(context);
    // Without this refresh, the editor would still list the removed condition and later positions
    // would be off by one.
    context.refreshConditions();
  }
}
