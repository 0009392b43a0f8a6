/*
 * Enables a rule and persists the change; the action is offered only while the rule is disabled,
 * which keeps it apart from DisableRuleAction.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class EnableRuleAction extends RuleAction
{
  public EnableRuleAction()
  {
    super(R.string.enable_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    return !rule.isEnabled();
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    // Rule.enable takes no context, unlike disable.
    rule.enable();
    RulesManager.saveRules(context);
  }
}
