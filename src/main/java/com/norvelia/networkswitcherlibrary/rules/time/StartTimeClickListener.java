package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;

/**
 * Opens a time picker preset to the current start time. The fields are package-private for the
 * StartTimeSetListener.
 */
final class StartTimeClickListener implements View.OnClickListener {

    final TimePeriodCondition condition;
    final Activity activity;

    StartTimeClickListener(TimePeriodCondition timePeriodCondition, Activity activity) {

        this.condition = timePeriodCondition;
        this.activity = activity;
    }

    public final void onClick(View view) {

        // true selects the 24-hour view.
        new TimePickerDialog(this.activity, new StartTimeSetListener(this), this.condition.startHour, this.condition.startMinute, true).show();
    }
}
