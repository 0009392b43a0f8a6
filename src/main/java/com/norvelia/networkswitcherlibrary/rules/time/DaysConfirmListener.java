/*
 * Confirms the day dialog by writing the pending days' short names, in Day declaration order, into
 * the days-of-week text view, then adopting the pending days as the selected days and closing the
 * dialog.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.content.DialogInterface;

final class DaysConfirmListener implements DialogInterface.OnClickListener {

    private DaysOfWeekClickListener holder;

    DaysConfirmListener(DaysOfWeekClickListener holder) {
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        StringBuilder builder = new StringBuilder();
        for (Day day : Day.values()) {
            if (holder.condition.tempDays.contains(day)) {
                // Each name is followed by one space, so a non-empty result ends with a trailing
                // space.
                builder.append(holder.activity.getString(day.getShortNameId()))
                       .append(" ");
            }
        }
        TimePeriodCondition.findDaysOfWeekText(holder.activity).setText(builder.toString());
        // Both fields now refer to the same collection object; no copy is made here.
        holder.condition.selectedDays = holder.condition.tempDays;
        dialog.dismiss();
    }
}
