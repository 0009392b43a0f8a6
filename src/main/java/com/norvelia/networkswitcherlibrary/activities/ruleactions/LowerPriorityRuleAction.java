/*
 * Moves a rule one place later in the stored rule list by swapping it with its successor, then
 * saves the rules.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class LowerPriorityRuleAction extends RuleAction
{
  public LowerPriorityRuleAction()
  {
    super(R.string.less_priority_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    // Hidden only when pos equals size minus 2. Example: with 4 rules, it is hidden at position 2
    // and shown at positions 0, 1 and 3.
    return pos != RulesManager.getRules(context).size() - 2;
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    // Moves only when a successor exists, so at the last position, 3 of 4, nothing changes and
    // nothing is saved.
    if (pos < RulesManager.getRules(context).size() - 1)
    {
      CurrentRules rules = RulesManager.getRules(context);
      // Removes by index, then reinserts at pos plus 1. Example: a rule at position 1 of 4 ends at
      // position 2. This assumes that rule is the one at pos.
      rules.remove(pos);
      rules.add(pos + 1, rule);
      RulesManager.saveRules(context);
    }
  }
}
