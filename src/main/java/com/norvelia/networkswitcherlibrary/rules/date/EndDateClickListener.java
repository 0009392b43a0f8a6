/*
 * When the end-date button is clicked, opens a date picker seeded with the condition's current end
 * fields. The chosen date goes to an EndDatePickerListener bound to this listener.
 */
package com.norvelia.networkswitcherlibrary.rules.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

final class EndDateClickListener implements View.OnClickListener
{
	final DatePeriodCondition condition;
	final Activity activity;

	@Override
	public void onClick(View v)
	{
		new DatePickerDialog(
				this.activity,
				new EndDatePickerListener(this),
				this.condition.endYear,
				this.condition.endMonth,
				this.condition.endDay
			).show();
	}

	EndDateClickListener(DatePeriodCondition condition, Activity activity)
	{
		this.condition = condition;
		this.activity = activity;
	}
}
