/*
 * Keeps the battery percent label in step with the seek bar while it moves; the touch start and
 * stop callbacks do nothing.
 */
package com.norvelia.networkswitcherlibrary.rules.battery;

import android.app.Activity;
import android.widget.SeekBar;

final class BatteryLevelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private Activity activity;
    private BatteryLevelCondition condition;

    BatteryLevelSeekBarListener(BatteryLevelCondition condition, Activity activity) {
        this.condition = condition;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Passes the raw progress, and updateLevelText adds one, so dragging to 0 shows 1%.
        BatteryLevelCondition.updateLevelText(this.activity, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
