/*
 * Applies a dialog choice: it stores the picked calendar on the condition and its id in the
 * condition's settings, relabels the button and closes the dialog.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import android.content.DialogInterface;

import java.util.List;

final class CalendarSelectionListener implements DialogInterface.OnClickListener {
    private List calendars;
    private CalendarPickerListener parent;

    CalendarSelectionListener(CalendarPickerListener parent, List calendars) {
        this.parent = parent;
        this.calendars = calendars;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // "which" indexes the same list the dialog names were built from.
        parent.condition.selectedCalendar = (CalendarInfo) this.calendars
                .get(which);
        // The id goes into the existing settings as well as the transient field.
        parent.condition.getSettings()
                .put("CALENDAR", parent.condition.selectedCalendar.getId());
        parent.condition.updateCalendarButton(parent.activity);
        dialog.dismiss();
    }
}
