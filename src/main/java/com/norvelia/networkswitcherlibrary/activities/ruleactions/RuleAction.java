/*
 * Base type for the actions shown in the rule dialog. Each action holds a title string resource
 * id; isAvailable filters which actions are listed for a rule and position, and perform carries
 * out the action.
 */
package com.norvelia.networkswitcherlibrary.activities.ruleactions;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public abstract class RuleAction
{
  private int titleResId;

  public RuleAction(int titleResId)
  {
    this.titleResId = titleResId;
  }

  public final int getTitleResId()
  {
    return titleResId;
  }

  /**
   * The rule and its position in the stored list are both passed, because some actions decide by
   * position alone.
   */
  public abstract boolean isAvailable(Context context, Rule rule, int pos);

  public abstract void perform(Context context, Rule rule, int pos);
}
