/*
 * Moves a rule one place earlier in the stored rule list by swapping it with its predecessor, then
 * saves the rules.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class RaisePriorityRuleAction extends RuleAction
{
  public RaisePriorityRuleAction()
  {
    super(R.string.more_priority_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    // The first rule, at position 0, has nothing above it.
    return pos > 0;
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    // Checked again so that a call made without the availability test does nothing at position 0.
    if (pos > 0)
    {
      CurrentRules rules = RulesManager.getRules(context);
      // Example: a rule at position 2 is removed by index and reinserted at position 1, so the
      // former position-1 rule moves to 2.
      rules.remove(pos);
      rules.add(pos - 1, rule);
      RulesManager.saveRules(context);
    }
  }
}
