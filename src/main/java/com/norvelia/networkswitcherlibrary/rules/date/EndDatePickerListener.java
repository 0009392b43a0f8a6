/*
 * Receives the date chosen in the end-date dialog, writes it into the condition's end fields and
 * redraws the end label through the activity held by the click listener.
 */
package com.norvelia.networkswitcherlibrary.rules.date;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDatePickerListener implements DatePickerDialog.OnDateSetListener
{
	private EndDateClickListener onClickListener;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged and toDate
		// reads it correctly.
		this.onClickListener.condition.endYear = year;
		this.onClickListener.condition.endMonth = monthOfYear;
		this.onClickListener.condition.endDay = dayOfMonth;

		this.onClickListener.condition.showEndDate(this.onClickListener.activity);
	}

	EndDatePickerListener(EndDateClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
}
