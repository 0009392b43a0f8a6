/*
 * Deletes a rule from the stored list, deactivates it, saves the list and shows a long toast
 * confirming the removal.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public final class RemoveRuleAction extends RuleAction
{
  public RemoveRuleAction()
  {
    super(R.string.remove_rule_action);
  }

  @Override
  public final boolean isAvailable(Context context, Rule rule, int pos)
  {
    return true;
  }

  @Override
  public final void perform(Context context, Rule rule, int pos)
  {
    CurrentRules rules = RulesManager.getRules(context);
    // Removal is by object, not by index, so pos is not used.
    rules.remove(rule);
    // Deactivated after it leaves the list, using the application context.
    rule.setActive(context.getApplicationContext(), false);
    // Saving happens before the toast, so the message appears only after the list is stored.
    RulesManager.saveRules(context);
    Toast.makeText(context, context.getString(R.string.rule_removed), Toast.LENGTH_LONG).show();
  }
}
