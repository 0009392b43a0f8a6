/*
 * Mirrors checkbox toggles in a multi-choice day dialog into the holder condition's pending day
 * collection, adding a day when checked and removing it when unchecked.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.content.DialogInterface;

final class DayToggleListener implements DialogInterface.OnMultiChoiceClickListener {

    private DaysOfWeekClickListener holder;

    DayToggleListener(DaysOfWeekClickListener holder) {
        super();
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The dialog item index maps to Day by declaration order, so the dialog's items must be
        // listed in Day.values() order.
        Day day = Day.values()[which];
        if (isChecked) {
            holder.condition.tempDays.add(day);
        } else {
            holder.condition.tempDays.remove(day);
        }
    }
}
