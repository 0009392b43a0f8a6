/*
 * When the start-date button is clicked, opens a date picker seeded with the condition's current
 * start fields. The chosen date goes to a StartDatePickerListener bound to this listener.
 */
package com.norvelia.networkswitcherlibrary.rules.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

final class StartDateClickListener implements View.OnClickListener
{
	final DatePeriodCondition condition;
	final Activity activity;

	@Override
	public void onClick(View v)
	{
		new DatePickerDialog(
				this.activity,
				new StartDatePickerListener(this),
				this.condition.startYear,
				this.condition.startMonth,
				this.condition.startDay
			).show();
	}

	StartDateClickListener(DatePeriodCondition condition, Activity activity)
	{
		this.condition = condition;
		this.activity = activity;
	}
}
