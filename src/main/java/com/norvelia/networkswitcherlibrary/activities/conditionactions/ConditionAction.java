/*
 * Base type for actions on one condition of the rule being edited. A subclass passes its title
 * string resource to the constructor and implements apply, which gets the editor activity, the
 * condition and its position.
 */
package com.norvelia.networkswitcherlibrary.activities.conditionactions;

import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

public abstract class ConditionAction
{
	private int titleResId;

  public ConditionAction(int titleResId)
  {
    this.titleResId = titleResId;
  }

  public final int getTitleResId()
  {
    return titleResId;
  }

  public abstract void apply(RuleEditorActivity activity, Condition condition, int pos);
}
