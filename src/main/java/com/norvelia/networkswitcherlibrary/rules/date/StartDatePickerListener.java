/*
 * Receives the date chosen in the start-date dialog, writes it into the condition's start fields
 * and redraws the start label through the activity held by the click listener.
 */
package com.norvelia.networkswitcherlibrary.rules.date;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDatePickerListener implements DatePickerDialog.OnDateSetListener
{
	private StartDateClickListener onClickListener;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged and toDate
		// reads it correctly.
		this.onClickListener.condition.startYear = year;
		this.onClickListener.condition.startMonth = monthOfYear;
		this.onClickListener.condition.startDay = dayOfMonth;

		this.onClickListener.condition.showStartDate(this.onClickListener.activity);
	}

	StartDatePickerListener(StartDateClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
}
