/*
 * Receives the time chosen in the start-time picker. It writes that time into the condition held
 * by the StartTimeClickListener that opened the picker, then shows it in the activity's start-time
 * text.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.norvelia.networkswitcherlibrary.rules.location.MapTouchHandler;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private StartTimeClickListener holder;

    StartTimeSetListener(StartTimeClickListener holder) {
        super();
        this.holder = holder;
    }

    /**
     * hourOfDay is on the 24-hour scale, 0 to 23. The condition fields are set before the label is
     * refreshed.
     */
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        holder.condition.startHour = hourOfDay;
        holder.condition.startMinute = minute;
        // The label is built by MapTouchHandler.formatTime from the same hour and minute that were
        // just stored.
        TimePeriodCondition.findStartTimeText(holder.activity).setText(MapTouchHandler.formatTime(hourOfDay, minute));
    }
}
