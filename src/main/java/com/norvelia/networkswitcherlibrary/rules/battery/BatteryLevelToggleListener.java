/*
 * Flips the condition's comparison between less than and more than on each button click, then
 * relabels the button.
 */
package com.norvelia.networkswitcherlibrary.rules.battery;

import android.app.Activity;
import android.view.View;

final class BatteryLevelToggleListener implements View.OnClickListener {
    private Activity activity;
    private BatteryLevelCondition condition;

    BatteryLevelToggleListener(BatteryLevelCondition condition, Activity activity) {
        this.condition = condition;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Changes only the transient field; stored settings change when createSettings runs.
        condition.levelType = (condition.levelType == 0 ? 1 : 0);
        this.condition.updateLevelButton(this.activity);
    }
}
