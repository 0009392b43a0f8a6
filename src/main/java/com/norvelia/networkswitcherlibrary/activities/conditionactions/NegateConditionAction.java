/*
 * Flips the negation of one condition in the rule being edited, saves all rules and redraws the
 * condition list.
 */
package com.norvelia.networkswitcherlibrary.activities.conditionactions;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

public final class NegateConditionAction extends ConditionAction
{
  public NegateConditionAction()
  {
    super(R.string.negate_condition_action);
  }

  @Override
  public final void apply(RuleEditorActivity context, Condition condition, int pos)
  {
    // The condition is looked up again by pos in CurrentRuleHolder's rule, and the condition
    // argument is ignored, so pos must index that rule's conditions.
    CurrentRuleHolder.getCurrentRule().getCondition(pos).toggleNegated();
    RulesManager.saveRules(context);
    // The refresh comes after the save, so the redrawn list shows the stored state.
    context.refreshConditions();
  }
}
