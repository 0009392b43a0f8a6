/*
 * Decides whether an event in a chosen calendar is running now, optionally only when its title
 * contains a given text. Settings hold CALENDAR (a calendar id) and EVENT_TEXT (null for any
 * event). On the settings screen, the picker dialog sets the transient selectedCalendar and writes
 * its id into settings. createSettings reads the text field and resolves the calendar from that
 * pick, the stored id or the first listed calendar. isMet lists the calendar's events through
 * CalendarProvider and asks each one whether it is active.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

import java.util.Iterator;
import java.util.List;

public class CalendarCondition extends ACondition {
    private static final long serialVersionUID = 736288111066778531L;
    /**
     * transient, so not serialized; it stays null until a calendar is picked on this screen.
     */
    transient CalendarInfo selectedCalendar;

    /**
     * The label is chosen in the same order as the id in createSettings: the current pick, then
     * the stored id looked up again, then the first listed calendar.
     */
    void updateCalendarButton(Activity activity) {
        String buttonText = "";
        if (this.selectedCalendar != null) {
            buttonText = this.selectedCalendar.getDisplayName();
        } else if ((getSettings() != null) && (getSettings().get("CALENDAR") != null)) {
            CalendarProvider calendarProvider = new CalendarProvider();
            // Looked up by id each time, so a calendar renamed in the provider shows its new name.
            CalendarInfo calendar = calendarProvider.findCalendar(activity, (String) getSettings().get("CALENDAR"));
            buttonText = calendar.getDisplayName();
        } else {
            CalendarProvider calendarProvider = new CalendarProvider();
            List calendars = calendarProvider.listCalendars(activity);
            // The same default that createSettings stores when nothing was picked.
            CalendarInfo calendar = (CalendarInfo) calendars.get(0);
            buttonText = calendar.getDisplayName();
        }
        ((Button) activity.findViewById(R.id.calendar_button))
                .setText(buttonText);
    }

    @Override
    public final Condition duplicate() {
        return new CalendarCondition(this);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.calendar_condition;
    }

    @Override
    public final int getSummaryResId() {
        return R.string.calendar_name;
    }

    @Override
    public final int getTitleResId() {
        return R.string.calendar_description;
    }

    @Override
    public final int getHelpResId() {
        return R.string.calendar_help;
    }

    @Override
    public final View createView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return layoutInflater.inflate(R.layout.calendarsettings, null, false);
    }

    @Override
    public final String getDescription(Context context) {
        String description = "";

        if (getSettings() != null) {
            String eventText = null;
            // EVENT_TEXT may be stored as null, meaning any active event matches.
            if (getSettings().get("EVENT_TEXT") != null) {
                eventText = (String) getSettings().get("EVENT_TEXT");
            }
            String calendarId = (String) getSettings().get("CALENDAR");
            CalendarProvider calendarProvider = new CalendarProvider();
            // The display name is read from the provider at each call rather than stored in
            // settings.
            CalendarInfo selectedCalendar = calendarProvider.findCalendar(context, calendarId);

            // Picks the wording with the event text when one is set, otherwise the wording with
            // only the calendar name.
            description = eventText != null ? context
                    .getString(R.string.calendar_with_event_text_description,
                            eventText, selectedCalendar.getDisplayName()) : context
                    .getString(R.string.calendar_without_event_text_description,
                            selectedCalendar.getDisplayName());
        }

        return description;
    }

    @Override
    public final void onStop(Context context) {
        if (getSettings() != null) {
            // When nothing was picked, this relabels the button from the stored calendar id.
            updateCalendarButton((Activity) context);
            String eventText = (String) getSettings().get("EVENT_TEXT");
            ((EditText) ((Activity) context)
                    .findViewById(R.id.calendar_event_text)).setText(eventText);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        updateCalendarButton(activity);
        Button calendarButton = (Button) activity
                .findViewById(R.id.calendar_button);
        calendarButton
                .setOnClickListener(new CalendarPickerListener(this, activity));
    }

    @Override
    public final boolean isMet(Context context) {
        boolean conditionMet = false;
        CalendarProvider calendarProvider = new CalendarProvider();
        // If this were null, listEvents would return the events of every calendar.
        String calendarId = (String) getSettings().get("CALENDAR");
        List events = calendarProvider.listEvents(context, calendarId);
        Iterator eventIterator = events.iterator();
        String eventText = (String) this.getSettings().get("EVENT_TEXT");
        CalendarEvent event;
        // Every event that is currently running is checked, up to the first that matches.
        while (eventIterator.hasNext()) {
            event = (CalendarEvent) eventIterator.next();
            if (event.isActive()) {
                // Null text matches any active event; otherwise the match is a case-insensitive
                // substring test, so "gym" matches "Evening Gym".
                conditionMet = eventText == null || event
                        .getTitle().toLowerCase()
                        .contains(eventText.toLowerCase());
                if (conditionMet) {
                    break;
                }
            }
        }

        return conditionMet;
    }

    @Override
    public final ConditionSettings createSettings(Context context) {
        ConditionSettings settings = new ConditionSettings();
        Activity activity = (Activity) context;
        String eventText = ((EditText) activity
                .findViewById(R.id.calendar_event_text)).getText().toString();
        // Blank or whitespace-only text is stored as null so that any event matches; non-blank
        // text is stored untrimmed.
        if ((eventText != null) && (eventText.trim().length() > 0)) {
            settings.put("EVENT_TEXT", eventText);
        } else {
            settings.put("EVENT_TEXT", null);
        }

        String calendarId;
        // Without a pick on this screen, the stored calendar is kept, else the first listed
        // calendar is used, so at least one calendar must exist.
        if (this.selectedCalendar != null) {
            calendarId = this.selectedCalendar.getId();
        } else if ((getSettings() != null) && (getSettings().get("CALENDAR") != null)) {
            calendarId = (String) getSettings().get("CALENDAR");
        } else {
            CalendarProvider calendarProvider = new CalendarProvider();
            List calendars = calendarProvider.listCalendars(context);
            CalendarInfo calendar = (CalendarInfo) calendars.get(0);
            calendarId = calendar.getId();
        }

        settings.put("CALENDAR", calendarId);

        return settings;
    }

    public CalendarCondition() {
    }

    /**
     * selectedCalendar is not copied and starts as null in the copy.
     */
    private CalendarCondition(CalendarCondition condition) {
        super(condition);
    }
}
