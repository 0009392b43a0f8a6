/*
 * Disables a rule and persists the change; the action is offered only while the rule is enabled,
 * so it never appears next to EnableRuleAction.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class DisableRuleAction extends RuleAction
{
  public DisableRuleAction()
  {
    super(R.string.disable_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    return rule.isEnabled();
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    // Unlike Rule.enable, disabling takes a context.
    rule.disable(context);
    RulesManager.saveRules(context);
  }
}
