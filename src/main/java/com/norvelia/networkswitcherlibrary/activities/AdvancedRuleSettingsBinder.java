/*
 * Holds the advanced settings for a rule. When built with a view, it sets a click listener on that
 * view that is given this binder. The no-argument constructor leaves the view and the settings
 * null.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

import com.norvelia.networkswitcherlibrary.rules.model.AdvancedRuleSettings;

public final class AdvancedRuleSettingsBinder
{
  private View view;
  AdvancedRuleSettings settings;

  public AdvancedRuleSettingsBinder()
  {
  }

  protected AdvancedRuleSettingsBinder(View view, AdvancedRuleSettings origSettings)
  {
    this.view = view;
    settings = origSettings;

    // The listener gets the binder itself rather than the settings object, so it can read or
    // replace the settings field that getSettings returns.
    this.view.setOnClickListener(new AdvancedOptionsListener(this));
  }

  public final AdvancedRuleSettings getSettings()
  {
    return settings;
  }
}
