/*
 * Refreshes the main screen after the mode changes, reading the enabled flag, the chosen radio
 * button and the activity from the MainToggleThread it holds. Because it changes views, it has to
 * run on the thread that owns them.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.widget.RadioButton;

import com.norvelia.networkswitcher.R;

final class ModeUpdateTask
  implements Runnable
{
  private MainToggleThread host;

  ModeUpdateTask(MainToggleThread host)
  {
    this.host = host;
  }

  @Override
  public final void run()
  {
    // The manage_rules view is usable only while host.enabled is false, and the toggles below get
    // the opposite state through setTogglesEnabled.
    if (!host.enabled)
    {
      host.mainActivity.findViewById(R.id.manage_rules).setEnabled(true);
    } else {
      host.mainActivity.findViewById(R.id.manage_rules).setEnabled(false);
    }

    // Uncheck the radio button of the mode that was not chosen
    if (host.button.getId() == R.id.mode_automatic)
      ((RadioButton)host.mainActivity.findViewById(R.id.mode_manual)).setChecked(false);
    else
      ((RadioButton)host.mainActivity.findViewById(R.id.mode_automatic)).setChecked(false);
// Connection states are refreshed before the toggles take their enabled state from the same flag.
host.mainActivity.refreshConnectionStates();
    host.mainActivity.setTogglesEnabled(host.enabled);
  }
}
