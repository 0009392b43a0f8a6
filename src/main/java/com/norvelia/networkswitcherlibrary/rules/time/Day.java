/*
 * Days of the week in Monday-to-Sunday order, each with a settings key and resource ids for its
 * full and short display names. It also converts java.util.Calendar day numbers and gives a
 * next-day step that wraps around.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

import com.norvelia.networkswitcher.R;

import java.util.Calendar;

/**
 * 
 * The <code>Day</code> class represents days of the week.
 */
public enum Day {

    /**
     * Declaration order is what values() returns; DaysOfWeekClickListener and TimePeriodCondition
     * rely on it to line up dialog items and to list days Monday first.
     */
    MONDAY("monday", R.string.monday, R.string.short_monday), TUESDAY("tuesday", R.string.tuesday, R.string.short_tuesday), WEDNESDAY("wednesday",
            R.string.wednesday, R.string.short_wednesday), THURSDAY("thursday", R.string.thursday, R.string.short_thursday), FRIDAY("friday", R.string.friday, R.string.short_friday), SATURDAY(
            "saturday", R.string.saturday, R.string.short_saturday), SUNDAY("sunday", R.string.sunday, R.string.short_sunday);

    /**
     * Used as the settings key for each day's Boolean flag in TimePeriodCondition; changing it
     * makes lookups of settings saved under the old key return null.
     */
    private String key;

    private int humanVersion;
    private int shortHumanVersion;

    private Day(String key, int humanVersionResourceId, int shortHumanVersionResourceId) {

        this.key = key;
        this.humanVersion = humanVersionResourceId;
        this.shortHumanVersion = shortHumanVersionResourceId;
    }

    /**
     * Returns the Day enum which corresponds to the given Calendar day of the
     * week.
     */
    public static Day fromCalendarDay(int calendarDay) {

        Day day;

        // Calendar numbers Sunday as 1 and Saturday as 7, so the mapping goes by constant rather
        // than by ordinal; a value outside 1..7 yields null.
        switch (calendarDay) {

        case Calendar.MONDAY:
            day = MONDAY;
            break;

        case Calendar.TUESDAY:
            day = TUESDAY;
            break;

        case Calendar.WEDNESDAY:
            day = WEDNESDAY;
            break;

        case Calendar.THURSDAY:
            day = THURSDAY;
            break;

        case Calendar.FRIDAY:
            day = FRIDAY;
            break;

        case Calendar.SATURDAY:
            day = SATURDAY;
            break;

        case Calendar.SUNDAY:
            day = SUNDAY;
            break;

        default:
            day = null;
        }

        return day;
    }

    /**
     * Returns the next day of the week.
     */
    public static Day nextDay(Day day) {

        Day nextDay;

        // Sunday wraps to Monday. A null day makes the switch throw NullPointerException, and no
        // constant reaches the default branch.
        switch (day) {

        case MONDAY:
            nextDay = TUESDAY;
            break;

        case TUESDAY:
            nextDay = WEDNESDAY;
            break;

        case WEDNESDAY:
            nextDay = THURSDAY;
            break;

        case THURSDAY:
            nextDay = FRIDAY;
            break;

        case FRIDAY:
            nextDay = SATURDAY;
            break;

        case SATURDAY:
            nextDay = SUNDAY;
            break;

        case SUNDAY:
            nextDay = MONDAY;
            break;

        default:
            nextDay = null;
        }

        return nextDay;
    }

    public final int getNameId() {

        return this.humanVersion;
    }

    public final int getShortNameId() {

        return this.shortHumanVersion;
    }

    public final String getKey() {

        return this.key;
    }
}
