/*
 * Opens a multi-choice dialog of the seven days, pre-ticked from the condition's selectedDays. It
 * also resets the condition's tempDays to that same selection before handing the dialog to
 * DayToggleListener and DaysConfirmListener.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class DaysOfWeekClickListener implements View.OnClickListener {

    final TimePeriodCondition condition;
    final Activity activity;

    DaysOfWeekClickListener(TimePeriodCondition timePeriodCondition, Activity activity) {

        this.condition = timePeriodCondition;
        this.activity = activity;
    }

    public final void onClick(View view) {

        List daysOfTheWeek = new ArrayList();

        // Labels follow Day.values() order, the same order as the daysSelected loop below, so
        // index i refers to the same day in both arrays.
        for (Day day : Day.values()) {
            daysOfTheWeek.add(this.activity.getString(day.getNameId()));
        }

        String[] daysOfTheWeekArray = (String[]) daysOfTheWeek.toArray(new String[daysOfTheWeek.size()]);
        boolean[] daysSelected;

        this.condition.tempDays = new HashSet();
        daysSelected = new boolean[daysOfTheWeekArray.length];

        int i = 0;

        for (Day day : Day.values()) {

            daysSelected[i] = false;

            // selectedDays is null until onActivityCreated or onStop has filled it; then every box
            // starts unticked.
            if (this.condition.selectedDays != null) {
                daysSelected[i] = this.condition.selectedDays.contains(day);
            }

            if (daysSelected[i]) {
                this.condition.tempDays.add(day);
            }

            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.select_days));
        builder.setMultiChoiceItems(daysOfTheWeekArray, daysSelected, new DayToggleListener(this));
        builder.setPositiveButton(R.string.ok, new DaysConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissListener());
        builder.create().show();
    }
}
