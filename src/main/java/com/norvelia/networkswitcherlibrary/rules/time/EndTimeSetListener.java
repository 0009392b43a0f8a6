/*
 * Writes the picked end time into the condition and shows it in the end time text.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvelia.networkswitcherlibrary.rules.location.MapTouchHandler;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private EndTimeClickListener clickListener;

    EndTimeSetListener(EndTimeClickListener listener) {

        this.clickListener = listener;
    }

    public final void onTimeSet(TimePicker picker, int hour, int minute) {

        // These fields are what createSettings later stores as END_HOUR and END_MINUTE.
        this.clickListener.condition.endHour = hour;
        this.clickListener.condition.endMinute = minute;

        TextView endTimeText = TimePeriodCondition.findEndTimeText(this.clickListener.activity);
        // The activity must still show the time period settings layout.
        endTimeText.setText(MapTouchHandler.formatTime(hour, minute));
    }
}
