/*
 * Models a rule condition that is met while today's calendar date lies between a stored start and
 * end date, both ends included. Six transient int fields hold the dates being edited on the
 * settings screen. onActivityCreated fills them with today and tomorrow, the two picker listener
 * pairs overwrite them, and createSettings copies them into a ConditionSettings map under START_
 * and END_ keys. isMet and getDescription read only that stored map, while validate checks the
 * transient fields being edited.
 */
package com.norvelia.networkswitcherlibrary.rules.date;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePeriodCondition extends ACondition
{
	private static final long serialVersionUID = -1193823237341554647L;

	/**
	 * Months are zero-based as in Calendar, with January as 0. Because these fields are transient,
	 * serialization skips them, so they must be rebuilt from settings or defaults.
	 */
	protected transient int startYear;
	protected transient int startMonth;
	protected transient int startDay;
	protected transient int endYear;
	protected transient int endMonth;
	protected transient int endDay;

	/**
	 * Helper method for returning a formatted date string
	 * @param context Context used to get the users date preference
	 * @param date Date object to be formatted
	 * @return Formatted date string
	 */
	private static String formatDate(Context context, Date date)
	{
		return DateFormat.getDateFormat(context).format(date);
	}

	/**
	 * Converts (year, month, day) to a Date object
	 * @param year Year
	 * @param month Month after 0: January = 0, February = 1, etc
	 * @param day Day number
	 */
	private static Date toDate(int year, int month, int day)
	{
		// The calendar is set to midnight in the default time zone, so two values on the same day
		// compare equal. GregorianCalendar is lenient by default, so month 12 rolls over to month
		// 0 of the next year.
		return new Date(new GregorianCalendar(year, month, day).getTimeInMillis());
	}

	/**
	 * Returns the start Date
	 * @return Start Date
	 */
	private Date getStartDate()
	{
		// Unboxes the three Integer settings into a midnight Date, or yields null when no settings
		// have been stored.
		return (getSettings() != null) ?
			toDate(
				(Integer) getSettings().get("START_YEAR"),
				(Integer) getSettings().get("START_MONTH"),
				(Integer) getSettings().get("START_DAY")
			) : null;
	}

	/**
	 * Returns the end Date
	 * @return End Date
	 */
	private Date getEndDate()
	{
		return (getSettings() != null) ?
			toDate(
				(Integer) getSettings().get("END_YEAR"),
				(Integer) getSettings().get("END_MONTH"),
				(Integer) getSettings().get("END_DAY")
			) : null;
	}

	@Override
	public final int getTitleResId()
	{
		return R.string.dateperiod_description;
	}

	@Override
	public final View createView(Context context)
	{
		return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.dateperiodsettings,
			null,
			false
		);
	}

	@Override
	public final void onActivityCreated(Activity activity)
	{
		// Initialize default values
		Calendar date = Calendar.getInstance();
		this.startYear = date.get(Calendar.YEAR);
		this.startMonth = date.get(Calendar.MONTH);
		this.startDay = date.get(Calendar.DAY_OF_MONTH);
		date.add(Calendar.DAY_OF_YEAR, 1);
		this.endYear = date.get(Calendar.YEAR);
		this.endMonth = date.get(Calendar.MONTH);
		this.endDay = date.get(Calendar.DAY_OF_MONTH);

		// The fields must be set first, since both calls format the current field values.
		this.showStartDate(activity);
		this.showEndDate(activity);

		// Start date button
		((Button) activity.findViewById(R.id.start_date)).setOnClickListener(new StartDateClickListener(this, activity));

		// End date button
		((Button) activity.findViewById(R.id.end_date)).setOnClickListener(new EndDateClickListener(this, activity));
	}

	/**
	 * Shows the start date, which could be changed by modifying it using this UI
	 * @param context Activity holding the start date text
	 */
	final void showStartDate(Context context)
	{
		TextView startDate = (TextView) ((Activity) context).findViewById(R.id.start_date_text);
		startDate.setText(formatDate(context, toDate(this.startYear, this.startMonth, this.startDay)));
	}

	@Override
	public final int getSummaryResId()
	{
		return R.string.dateperiod_name;
	}

	/**
	 * Shows the end date, which could be changed by modifying it using this UI
	 * @param context Activity holding the end date text
	 */
	final void showEndDate(Context context)
	{
		TextView endDate = (TextView) ((Activity) context).findViewById(R.id.end_date_text);
		endDate.setText(formatDate(context, toDate(this.endYear, this.endMonth, this.endDay)));
	}

	@Override
	public final Condition duplicate()
	{
		return new DatePeriodCondition(this);
	}

	@Override
	public final int getIconResId()
	{
		return R.drawable.date_condition;
	}

	@Override
	public final void onStop(Context context)
	{
		if (this.getSettings() != null)
		{
			// Reloads the editing fields from the stored settings, which drops unsaved picker
			// changes, then redraws both labels. Without stored settings, the fields and labels
			// keep their current values.
			this.startYear = (Integer) this.getSettings().get("START_YEAR");
			this.startMonth = (Integer) this.getSettings().get("START_MONTH");
			this.startDay = (Integer) this.getSettings().get("START_DAY");
			this.endYear = (Integer) this.getSettings().get("END_YEAR");
			this.endMonth = (Integer) this.getSettings().get("END_MONTH");
			this.endDay = (Integer) this.getSettings().get("END_DAY");

			this.showStartDate(context);
			this.showEndDate(context);
		}
	}

	@Override
	public final int getHelpResId()
	{
		return R.string.dateperiod_help;
	}

	@Override
	public final void validate(Context context) throws InvalidConditionSettingsException
	{
		// Compares the edited fields, not the stored settings. Equal start and end pass, giving a
		// one-day period.
		if (toDate(this.endYear, this.endMonth, this.endDay).before(toDate(this.startYear, this.startMonth, this.startDay)))
			throw new InvalidConditionSettingsException(context.getString(R.string.dateperiod_enddate_before_startdate));
	}

	@Override
	public final String getDescription(Context context)
	{
		StringBuilder str = new StringBuilder();

		if (this.getSettings() != null)
		{
			// With no settings the result is an empty string. Otherwise it is the start and end in
			// the user's date format, joined by a dash.
			str.append(formatDate(context, this.getStartDate()));
			str.append(" - ");
			str.append(formatDate(context, this.getEndDate()));
		}

		return str.toString();
	}

	@Override
	public final boolean isMet(Context context)
	{
		Date startDate = this.getStartDate();
		Date endDate = this.getEndDate();

		Calendar date = Calendar.getInstance();
		// Today is rebuilt at midnight so the time of day drops out. On the end day itself,
		// currentDate equals endDate and is not after it, so the condition is still met.
		Date currentDate = toDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

		return ! currentDate.before(startDate) && ! currentDate.after(endDate);
	}

	@Override
	public final ConditionSettings createSettings(Context context)
	{
		// Stores the edited fields as boxed Integers under the same keys that getStartDate,
		// getEndDate and onStop read back.
		ConditionSettings settings = new ConditionSettings();
		settings.put("START_YEAR", this.startYear);
		settings.put("START_MONTH", this.startMonth);
		settings.put("START_DAY", this.startDay);
		settings.put("END_YEAR", this.endYear);
		settings.put("END_MONTH", this.endMonth);
		settings.put("END_DAY", this.endDay);
		return settings;
	}

	/**
	 * Copy constructor used by duplicate. Only base-class state is passed on; the transient date
	 * fields start at zero here.
	 */
	private DatePeriodCondition(DatePeriodCondition other)
	{
		super(other);
	}

	public DatePeriodCondition()
	{
	}
}
