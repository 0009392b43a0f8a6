/*
 * Opens a single-choice dialog of all calendars when the calendar button is clicked, with the
 * current pick preselected. The choice itself is handled by CalendarSelectionListener, which gets
 * this listener so it can reach the condition and the activity.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcher.R;

import java.util.Iterator;
import java.util.List;

final class CalendarPickerListener implements View.OnClickListener {
    /**
     * Package-private so CalendarSelectionListener can read the activity and the condition.
     */
    final Activity activity;
    final CalendarCondition condition;

    CalendarPickerListener(CalendarCondition condition, Activity activity) {
        this.condition = condition;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CalendarProvider calendarProvider = new CalendarProvider();
        List calendarList = calendarProvider.listCalendars(activity);
        // Built in list order, so a dialog index maps straight back to the same list position.
        CharSequence[] displayNames = new CharSequence[calendarList.size()];
        int i = 0;
        Iterator calendarIterator = calendarList.iterator();
        while (calendarIterator.hasNext()) {
            CalendarInfo calendar = (CalendarInfo) calendarIterator.next();
            displayNames[i] = calendar.getDisplayName();
            i++;
        }

        // With no pick, the first entry is checked. indexOf gives -1 when the picked calendar is
        // no longer listed, and -1 leaves no entry checked.
        int selectedIndex = condition.selectedCalendar == null ? 0 : calendarList
                .indexOf(condition.selectedCalendar);

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.select_calendar);
        builder.setSingleChoiceItems(displayNames, selectedIndex,
                new CalendarSelectionListener(this,
                        calendarList));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
