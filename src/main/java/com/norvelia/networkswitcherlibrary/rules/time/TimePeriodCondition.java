/*
 * Rule condition that holds when the current local day and time fall inside a start-to-end time on
 * one of the chosen weekdays. While the settings screen is open, the edit state lives in the
 * transient fields: onActivityCreated sets them to defaults, onStop restores them from the
 * settings, and the click listeners change them. createSettings then copies them into a
 * ConditionSettings map. getDescription, buildPeriods and isMet read only that map, so its keys
 * and value types must match across all of these methods.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.location.MapTouchHandler;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The time period rule specifies that an action should take place during a specific time period.
 */
public class TimePeriodCondition extends ACondition {

    private static final long serialVersionUID = 5595485133638248830L;

    /**
     * Transient, so Java serialization skips them; after deserialization or duplicate they are
     * zero and null until onActivityCreated or onStop sets them.
     */
    protected transient int startHour;
    protected transient int startMinute;
    protected transient int endHour;
    protected transient int endMinute;
    /**
     * Set of Day values; it must be non-null when createSettings runs.
     */
    protected transient Set selectedDays;

    /**
     * Working copy for the days dialog. DaysOfWeekClickListener replaces it with a fresh set
     * holding the current selection each time the dialog opens. Unlike the fields above, it is not
     * transient.
     */
    protected Set tempDays;  

    /**
     * Constructs an unconfigured time period rule. The caller is responsible for setting its properties.
     */
    public TimePeriodCondition() {

    }

    /**
     * Copy constructor.
     */
    private TimePeriodCondition(TimePeriodCondition condition) {

        // Only the superclass state is copied; the transient edit fields keep their defaults.
        super(condition);
    }

    /**
     * Builds one TimePeriod per selected day, all sharing the same start and end. For example,
     * Monday and Wednesday ticked with 09:00 to 17:00 give two periods, Monday 09:00-17:00 and
     * Wednesday 09:00-17:00. Every day key and all four time keys must be present, or unboxing
     * throws NullPointerException.
     */
    private List buildPeriods() {

        List periods = new ArrayList();

        for (Day day : Day.values()) {

            Boolean dayRuleInPeriod = (Boolean) this.getSettings().get(day.getKey());

            if (dayRuleInPeriod.booleanValue()) {

                TimePeriod period = new TimePeriod();
                period.setDay(day);

                TimeOfDay startTime = new TimeOfDay();
                startTime.setHour(((Integer) getSettings().get("START_HOUR")).intValue());
                startTime.setMinute(((Integer) getSettings().get("START_MINUTE")).intValue());

                TimeOfDay endTime = new TimeOfDay();
                endTime.setHour(((Integer) getSettings().get("END_HOUR")).intValue());
                endTime.setMinute(((Integer) getSettings().get("END_MINUTE")).intValue());

                period.setStart(startTime);
                period.setEnd(endTime);

                periods.add(period);
            }
        }

        return periods;
    }

    /**
     * Writes the selected short day names, each followed by a space, into the days text; unlike
     * getDescription, the trailing space is kept.
     */
    private void updateDaysText(Context context) {

        StringBuilder stringBuilder = new StringBuilder();

        for (Day day : Day.values()) {

            Boolean dayRuleInThisPeriod = (Boolean) this.getSettings().get(day.getKey());

            if (dayRuleInThisPeriod.booleanValue()) {

                stringBuilder.append(context.getString(day.getShortNameId()));
                stringBuilder.append(" ");
            }
        }

        TextView daysOfWeekText = TimePeriodCondition.findDaysOfWeekText(context);
        daysOfWeekText.setText(stringBuilder.toString());
    }

    /**
     * The context must be an Activity showing the timeperiodsettings layout, or the cast throws;
     * the time listeners use these finders too.
     */
    static TextView findStartTimeText(Context context) {

        return (TextView) ((Activity) context).findViewById(R.id.start_time_text);
    }

    static TextView findEndTimeText(Context context) {

        return (TextView) ((Activity) context).findViewById(R.id.end_time_text);
    }

    static TextView findDaysOfWeekText(Context context) {

        return (TextView) ((Activity) context).findViewById(R.id.days_of_week_text);
    }

    @Override
    public final int getTitleResId() {

        return R.string.timeperiod_description;
    }

    @Override
    public final int getSummaryResId() {

        return R.string.timeperiod_name;
    }

    @Override
    public final int getIconResId() {

        return R.drawable.time_condition;
    }

    @Override
    public final int getHelpResId() {

        return R.string.timeperiod_help;
    }

    @Override
    public final View createView(Context activity) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.timeperiodsettings, null, false);

        return view;
    }

    @Override
    public final void onActivityCreated(Activity activity) {

        // A single Date feeds both calendars, so the default day and hour come from the same
        // instant.
        Date now = new Date();
        this.selectedDays = new HashSet();

        // set default day (today)
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(now);
        // fromCalendarDay covers all seven Calendar values, so day is never null here.
        Day day = Day.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));
        this.selectedDays.add(day);

        // set default hours (from the current full hour to one hour later)
        calendar = new GregorianCalendar();
        calendar.setTime(now);
        this.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.startMinute = 0;
        // Wraps past midnight: opened at 23:40, the defaults become 23:00 to 00:00.
        this.endHour = (this.startHour + 1) % 24;
        this.endMinute = this.startMinute;

        TextView startTimeText = findStartTimeText(activity);
        startTimeText.setText(MapTouchHandler.formatTime(this.startHour, this.startMinute));

        TextView endTimeText = findEndTimeText(activity);
        endTimeText.setText(MapTouchHandler.formatTime(this.endHour, this.endMinute));

        TextView daysOfWeekText = findDaysOfWeekText(activity);
        // Shows only today's short name, matching the single default day.
        daysOfWeekText.setText(day.getShortNameId());
        Button startTimeButton = (Button) activity.findViewById(R.id.start_time);
        // Each listener is given this condition and the activity, so its dialog can update the
        // fields above and the matching texts.
        startTimeButton.setOnClickListener(new StartTimeClickListener(this, activity));

        Button endTimeButton = (Button) activity.findViewById(R.id.end_time);
        endTimeButton.setOnClickListener(new EndTimeClickListener(this, activity));

        Button daysOfTheWeekButton = (Button) activity.findViewById(R.id.days_of_week);
        daysOfTheWeekButton.setOnClickListener(new DaysOfWeekClickListener(this, activity));
    }

    @Override
    public final void onStop(Context context) {

        // With no saved settings, the defaults from onActivityCreated stay in place.
        if (this.getSettings() != null) {

            this.startHour = ((Integer) this.getSettings().get("START_HOUR")).intValue();
            this.startMinute = ((Integer) this.getSettings().get("START_MINUTE")).intValue();
            this.endHour = ((Integer) this.getSettings().get("END_HOUR")).intValue();
            this.endMinute = ((Integer) this.getSettings().get("END_MINUTE")).intValue();

            TextView startTimeText = findStartTimeText(context);
            startTimeText.setText(MapTouchHandler.formatTime(this.startHour, this.startMinute));

            TextView endTimeText = findEndTimeText(context);
            endTimeText.setText(MapTouchHandler.formatTime(this.endHour, this.endMinute));

            // Rebuilt from the per-day flags, so the days dialog opens with the saved choice.
            this.selectedDays = new HashSet();

            for (Day day : Day.values()) {

                boolean selectedDay = ((Boolean) this.getSettings().get(day.getKey())).booleanValue();

                if (selectedDay) {
                    this.selectedDays.add(day);
                }
            }

            this.updateDaysText(context);
        }
    }

    @Override
    public final void validate(Context context) throws InvalidConditionSettingsException {

        // The loop amounts to a test that selectedDays holds at least one Day; a null or empty set
        // throws with the timeperiodrule_error text.
        boolean selectedDaysValid = false;

        if (this.selectedDays != null) {

            for (Day day : Day.values()) {
                selectedDaysValid = selectedDaysValid || this.selectedDays.contains(day);
            }
        }

        if (!selectedDaysValid) {

            throw new InvalidConditionSettingsException(context.getString(R.string.timeperiodrule_error));
        }
    }

    @Override
    public final String getDescription(Context context) {

        StringBuilder descriptionStringBuilder = new StringBuilder();
        
        // The format is the start hour:minute, a spaced dash, the end hour:minute, then the short
        // names of the ticked days in Monday-first order; with no settings the result is empty.
        if (this.getSettings() != null) {

            descriptionStringBuilder.append(MapTouchHandler.padTwoDigits(((Integer) this.getSettings().get("START_HOUR")).intValue()));
            descriptionStringBuilder.append(":");
            descriptionStringBuilder.append(MapTouchHandler.padTwoDigits(((Integer) this.getSettings().get("START_MINUTE")).intValue()));
            descriptionStringBuilder.append(" - ");
            descriptionStringBuilder.append(MapTouchHandler.padTwoDigits(((Integer) this.getSettings().get("END_HOUR")).intValue()));
            descriptionStringBuilder.append(":");
            descriptionStringBuilder.append(MapTouchHandler.padTwoDigits(((Integer) this.getSettings().get("END_MINUTE")).intValue()));
            descriptionStringBuilder.append(" ");

            for (Day day : Day.values()) {

                boolean selectedDay = ((Boolean) this.getSettings().get(day.getKey())).booleanValue();

                if (selectedDay) {

                    descriptionStringBuilder.append(context.getString(day.getShortNameId()));
                    descriptionStringBuilder.append(" ");
                }
            }
        }

        // trim drops the space left after the last day name, or after the end time when no day is
        // ticked.
        return descriptionStringBuilder.toString().trim();
    }

    @Override
    public final Condition duplicate() {

        return new TimePeriodCondition(this);
    }

    @Override
    public final boolean isMet(Context context) {

        boolean timeMatches = false;
        // The current day and minute, in the device's default time zone; seconds are ignored.
        DayTimePoint now = new DayTimePoint();

        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        TimeOfDay time = new TimeOfDay();
        time.setHour(cal.get(Calendar.HOUR_OF_DAY));
        time.setMinute(cal.get(Calendar.MINUTE));

        now.setTime(time);
        now.setDay(Day.fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK)));

        Iterator periodIterator = this.buildPeriods().iterator();

        // Stops at the first period that matches; with no ticked days there are no periods and the
        // result is false.
        while (!timeMatches && periodIterator.hasNext()) {

            TimePeriod timePeriod = (TimePeriod) periodIterator.next();

            if (timePeriod.matches(now)) {
                timeMatches = true;
            }
        }

        return timeMatches;
    }

    @Override
    public final ConditionSettings createSettings(Context context) {

        ConditionSettings settings = new ConditionSettings();

        // Key names here must match the reads in buildPeriods, onStop and getDescription.
        settings.put("START_HOUR", Integer.valueOf(this.startHour));
        settings.put("START_MINUTE", Integer.valueOf(this.startMinute));
        settings.put("END_HOUR", Integer.valueOf(this.endHour));
        settings.put("END_MINUTE", Integer.valueOf(this.endMinute));

        // Store one flag per day of the week
        for (Day day : Day.values()) {

            // Every day gets an explicit flag, true or false, which is why readers can unbox each
            // day key without a null check.
            settings.put(day.getKey(), Boolean.valueOf(this.selectedDays.contains(day)));
        }

        return settings;
    }
}
