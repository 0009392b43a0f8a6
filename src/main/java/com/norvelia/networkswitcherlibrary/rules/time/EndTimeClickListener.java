/*
 * Opens a time picker for the end of a TimePeriodCondition and passes the result to
 * EndTimeSetListener.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;

final class EndTimeClickListener implements View.OnClickListener {

    final TimePeriodCondition condition;
    final Activity activity;

    EndTimeClickListener(TimePeriodCondition timePeriodCondition, Activity activity) {

        this.condition = timePeriodCondition;
        this.activity = activity;
    }

    public final void onClick(View view) {

        // Preset to the condition's current end time; the final true selects the 24-hour view.
        new TimePickerDialog(this.activity, new EndTimeSetListener(this), this.condition.endHour, this.condition.endMinute, true).show();
    }
}
