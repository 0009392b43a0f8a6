/*
 * Builds and shows a list dialog of the actions that can apply to one rule, titled with the rule's
 * user name. A lazily built static list of all six actions is filtered through each action's
 * isAvailable. The titles that remain, and the matching actions in the same order, go to a
 * RuleActionClickListener.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.AlertDialog;
import android.content.Context;

import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.DisableRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.EditRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.EnableRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.LowerPriorityRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.RaisePriorityRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.RemoveRuleAction;
import com.norvelia.networkswitcherlibrary.activities.ruleactions.RuleAction;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RuleActionDialog
implements LocationExtras
{
	public RuleActionDialog()
	{
	}
  /**
   * Created on the first call and reused afterwards; the actions keep only a title resource id, so
   * sharing them across dialogs and rules carries no per-rule state.
   */
  private static List actions;

  static void showRuleActions(Context context, Rule rule, int rulePos)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(rule.getUserName());

    // titles and matchingActions are filled side by side, so item i in the dialog corresponds to
    // action i.
    final List titles = new ArrayList();
    final List matchingActions = new ArrayList();
    if (actions == null)
    {
      List acts = new ArrayList();
      acts.add(new EditRuleAction());
      acts.add(new EnableRuleAction());
      acts.add(new DisableRuleAction());
      acts.add(new RemoveRuleAction());
      acts.add(new LowerPriorityRuleAction());
      acts.add(new RaisePriorityRuleAction());
      actions = acts;
    }
    // Example: an enabled rule at position 0 of 3 rules keeps Edit, Disable, Remove and Lower
    // priority. Enable fails because the rule is enabled, and Raise fails because pos is 0.
    Iterator it = actions.iterator();

    while (it.hasNext())
    {
      RuleAction action = (RuleAction)it.next();
      if (action.isAvailable(context, rule, rulePos))
      {
        titles.add(context.getString(action.getTitleResId()));
        matchingActions.add(action);
      }
    }

    // The dialog needs an array, so the filtered titles are copied into a CharSequence array of
    // exactly titles.size() elements.
    builder.setItems((CharSequence[])titles.toArray(new CharSequence[titles.size()]), new RuleActionClickListener(matchingActions, context, rule, rulePos));
    builder.create().show();
  }
}
