/*
 * Checks the time period, date period and intermittent conditions. Each is added through the real
 * rule editor, the condition list and the condition editor, read back on edit, saved with the
 * rule, and then judged in a rules pass started by the check alarm. clockAt() controls the local
 * time without touching the clock itself: it sets the default time zone so that the real current
 * instant reads the wanted hour and minute, and tearDown restores the original zone. The rule
 * editor opened by addCondition is kept in the rules field, and editCondition, okAndRow and
 * saveRule all act on it, so they must follow an addCondition call. Intermittent alarms are looked
 * up among the shadowed AlarmManager's scheduled alarms by receiver class.
 */
package com.norvelia.networkswitcherlibrary.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.AvailableConditionsActivity;
import com.norvelia.networkswitcherlibrary.activities.ConditionEditorActivity;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.date.DatePeriodCondition;
import com.norvelia.networkswitcherlibrary.rules.intermittent.CurrentState;
import com.norvelia.networkswitcherlibrary.rules.intermittent.IntermittentCondition;
import com.norvelia.networkswitcherlibrary.rules.intermittent.OnIntermittentRuleAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.intermittent.State;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.time.Day;
import com.norvelia.networkswitcherlibrary.rules.time.TimePeriodCondition;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Jobs 12-14: time period, date period and intermittent conditions set in their editor, stored in a
 * rule, shown again on edit and met or not in a rules pass; the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeConditionsTest {
	private Context context;
	private TimeZone zone;
	/**
	 * Set by addCondition and used by every later helper that reads the rule's list or delivers
	 * results to it.
	 */
	private RuleEditorActivity rules;

	@Before
	public void setUp() {
		// Sets up the shared test state; Wi-Fi is then turned off and automatic switching turned
		// on, so that passes act on rules.
		context = TestState.reset();
		zone = TimeZone.getDefault();
		TestState.phoneApns(context);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
	}

	@After
	public void tearDown() {
		// Needed because clockAt replaces the default zone in nearly every test.
		TimeZone.setDefault(zone);
	}

	@Test
	public void timePeriodSetInItsEditorIsStoredShownAgainAndMet() throws Exception {
		// With the local time at 23:30, the test expects the editor's defaults to be a period from
		// 23:00 to 00:00 on today only.
		Day today = day(clockAt(23, 30));
		Day tomorrow = Day.nextDay(today);
		ConditionEditorActivity editor = addCondition(0);
		assertEquals("23:00 00:00 " + context.getString(today.getShortNameId()), texts(editor, R.id.start_time_text, R.id.end_time_text, R.id.days_of_week_text));
		pickTime(editor.findViewById(R.id.start_time), 22, 0);
		pickTime(editor.findViewById(R.id.end_time), 6, 0);
		toggleDay(editor, tomorrow);
		// When today is Sunday, tomorrow is Monday and the dialog lists Monday first; otherwise
		// today's name comes before tomorrow's.
		String dayNames = today == Day.SUNDAY ? "Mon Sun" : context.getString(today.getShortNameId()) + " " + context.getString(tomorrow.getShortNameId());
		assertEquals(dayNames + " ", ((TextView) editor.findViewById(R.id.days_of_week_text)).getText().toString());
		String description = "22:00 - 06:00 " + dayNames;
		assertEquals(description, okAndRow(editor));

		editor = editCondition();
		assertEquals("22:00 06:00 " + dayNames, texts(editor, R.id.start_time_text, R.id.end_time_text, R.id.days_of_week_text));
		editor.findViewById(R.id.start_time).performClick();
		// Reopening the start picker must show the stored hour, 22, and not a default.
		assertEquals(22, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
		assertEquals(description, okAndRow(editor));

		Rule rule = saveRule();
		assertEquals(description, rule.getDescription(context));
		assertTrue(pass(rule));
		// At 12:00 the same day, the local time falls outside 22:00-06:00.
		clockAt(12, 0);
		assertFalse(pass(rule));
	}

	@Test
	public void timePeriodAcrossMidnightCountsTheMorningToItsDay() {
		Day today = day(clockAt(23, 30));
		// At 23:30, the period on today is met, but the period on the day before is not.
		assertTrue(timePeriod(today).isMet(context));
		assertFalse(timePeriod(dayBefore(today)).isMet(context));
		today = day(clockAt(5, 30));
		// At 05:30, the morning belongs to the day before, so that day's period is met and today's
		// is not.
		assertTrue(timePeriod(dayBefore(today)).isMet(context));
		assertFalse(timePeriod(today).isMet(context));
		today = day(clockAt(12, 0));
		assertFalse(timePeriod(today).isMet(context) || timePeriod(dayBefore(today)).isMet(context));
		// start minute in, end minute out
		assertTrue(timePeriod(day(clockAt(22, 0))).isMet(context));
		assertFalse(timePeriod(dayBefore(day(clockAt(6, 0)))).isMet(context));
	}

	@Test
	public void datePeriodSetInItsEditorIsStoredShownAgainAndMet() throws Exception {
		Calendar today = clockAt(12, 0);
		ConditionEditorActivity editor = addCondition(1);
		// The test expects the date editor to default to today through tomorrow.
		assertEquals(date(today, 0) + " " + date(today, 1), texts(editor, R.id.start_date_text, R.id.end_date_text));
		pickDate(editor.findViewById(R.id.start_date), today, -1);
		pickDate(editor.findViewById(R.id.end_date), today, 2);
		String description = date(today, -1) + " - " + date(today, 2);
		assertEquals(description, okAndRow(editor));

		editor = editCondition();
		assertEquals(date(today, -1) + " " + date(today, 2), texts(editor, R.id.start_date_text, R.id.end_date_text));
		editor.findViewById(R.id.end_date).performClick();
		// Reopening the end picker shows the stored day of the month, two days ahead.
		assertEquals(shift(today, 2).get(Calendar.DAY_OF_MONTH), shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getDayOfMonth());
		assertEquals(description, okAndRow(editor));

		Rule rule = saveRule();
		assertEquals(description, rule.getDescription(context));
		assertTrue(pass(rule));
	}

	@Test
	public void datePeriodIncludesItsWholeStartAndEndDay() {
		// At 23:58 the period of today alone must still be met, because the whole day counts.
		Calendar today = clockAt(23, 58);
		assertTrue(datePeriod(today, 0, 0).isMet(context));
		assertFalse(datePeriod(today, 1, 3).isMet(context));
		assertFalse(datePeriod(today, -3, -1).isMet(context));
		today = clockAt(0, 2);
		// At 00:02 the same one-day period is met from the other end of the day.
		assertTrue(datePeriod(today, 0, 0).isMet(context));
	}

	@Test
	public void timeAndDateEditorsRefuseNoDayAndAnEndBeforeTheStart() {
		Calendar today = clockAt(12, 0);
		ConditionEditorActivity editor = addCondition(0);
		// Unticking today leaves no day chosen, because a new time period starts with only today
		// ticked.
		toggleDay(editor, day(today));
		editor.findViewById(R.id.ok).performClick();
		assertError(editor, R.string.timeperiodrule_error);

		editor = addCondition(1);
		// An end date one day before the default start date.
		pickDate(editor.findViewById(R.id.end_date), today, -1);
		editor.findViewById(R.id.ok).performClick();
		assertError(editor, R.string.dateperiod_enddate_before_startdate);
	}

	@Test
	public void intermittentSetInItsEditorIsStoredAndFlippedByItsAlarm() throws Exception {
		ConditionEditorActivity editor = addCondition(2);
		// The intermittent editor starts at 5 minutes on and 10 minutes off.
		assertEquals("Met for 5 minutes Not met for 10 minutes", texts(editor, R.id.time_true, R.id.time_false));
		((SeekBar) editor.findViewById(R.id.on_interval)).setProgress(0);
		((SeekBar) editor.findViewById(R.id.off_interval)).setProgress(2);
		String labels = "Met for 1 minute Not met for 3 minutes";
		// Progress 0 maps to 1 minute and progress 2 to 3 minutes.
		assertEquals(labels, texts(editor, R.id.time_true, R.id.time_false));
		String description = "On 1 minute, off 3 minutes";
		assertEquals(description, okAndRow(editor));

		editor = editCondition();
		assertEquals(2, ((SeekBar) editor.findViewById(R.id.off_interval)).getProgress());
		assertEquals(labels, texts(editor, R.id.time_true, R.id.time_false));
		assertEquals(description, okAndRow(editor));

		Rule rule = saveRule();
		// The first pass leaves the rule inactive and sets the alarm for the off interval.
		assertFalse(pass(rule));
		ShadowAlarmManager.ScheduledAlarm alarm = intermittentAlarm();
		// The alarm is 3 minutes (180,000 ms) after the elapsed-realtime clock, which is the off
		// interval.
		assertEquals(SystemClock.elapsedRealtime() + 3 * 60000, alarm.getTriggerAtMs());
		alarms().fireAlarm(alarm);
		TestState.runStartedServices(context);
		assertTrue(rule.isActive());
		// After the alarm the rule is active, and the next alarm is one on interval, 60,000 ms,
		// away.
		assertEquals(SystemClock.elapsedRealtime() + 60000, intermittentAlarm().getTriggerAtMs());
	}

	@Test
	public void intermittentReplaysCyclesMissedSinceItsStoredState() throws Exception {
		// Built with stored settings, without the editor, so the saved state can be backdated
		// before any pass.
		IntermittentCondition condition = stored(new IntermittentCondition(), "ON_INTERVAL", 5, "OFF_INTERVAL", 10);
		Rule rule = new Rule();
		rule.addCondition(condition);
		RulesManager.getRules(context).add(0, rule);
		// OFF began 12 minutes ago: 10 off, then 2 of 5 on, so 3 minutes on are left
		CurrentState state = CurrentState.create(condition, State.OFF);
		// The private time field is moved back by reflection, because the state offers no setter
		// for it.
		Field time = CurrentState.class.getDeclaredField("time");
		time.setAccessible(true);
		time.set(state, state.getTime() - 12 * 60000);
		CurrentState.save(context, state, condition);
		assertTrue(pass(rule));
		assertEquals(State.ON, CurrentState.load(context, condition).getState());
		// A tolerance of 2000 ms allows for time spent during the pass.
		assertEquals(3 * 60000, intermittentAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 2000);
		// the alarm of a condition no longer in the rules ends its cycle
		RulesManager.getRules(context).remove(rule);
		alarms().fireAlarm(intermittentAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.ON, CurrentState.load(context, condition).getState());
		// The alarm is not set again, and the stored state is left at ON.
		assertNull(intermittentAlarm());
	}

	/** Opens the editor of a new rule and adds the condition type at `type` in the list of types. */
	private ConditionEditorActivity addCondition(int type) {
		// The rule editor is kept in rules; every later helper works on it.
		rules = Robolectric.buildActivity(RuleEditorActivity.class, new Intent().putExtra(LocationExtras.ACTION, "add")).setup().get();
		rules.findViewById(R.id.add_rule_condition).performClick();
		Intent pick = shadowOf(rules).getNextStartedActivityForResult().intent;
		AvailableConditionsActivity list = Robolectric.buildActivity(AvailableConditionsActivity.class, pick).setup().get();
		((ListView) list.findViewById(R.id.available_conditions_container)).getChildAt(type).performClick();
		// The result code is the list activity's own, and no data intent is passed.
		shadowOf(rules).receiveResult(pick, shadowOf(list).getResultCode(), null);
		return startedEditor();
	}

	/** Taps the rule's condition and chooses edit. */
	private ConditionEditorActivity editCondition() {
		((ListView) rules.findViewById(R.id.conditions_list)).getChildAt(0).performClick();
		// Item 0 of the dialog that opens on a tap is the edit choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return startedEditor();
	}

	private ConditionEditorActivity startedEditor() {
		// Peeks instead of taking, so the request stays queued for okAndRow to answer.
		return Robolectric.buildActivity(ConditionEditorActivity.class, shadowOf(rules).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Presses ok in the condition editor; gives the condition row of the rule editor. */
	private String okAndRow(ConditionEditorActivity editor) {
		editor.findViewById(R.id.ok).performClick();
		assertTrue(editor.isFinishing());
		// Answers the editor's request with result code 0 and no data, then idles the looper so
		// the list can refresh.
		shadowOf(rules).receiveResult(shadowOf(rules).getNextStartedActivityForResult().intent, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) rules.findViewById(R.id.conditions_list);
		// Exactly one condition row is expected, so repeated edits must replace the condition
		// rather than add to it.
		assertEquals(1, list.getChildCount());
		return ((TextView) list.getChildAt(0).findViewById(R.id.condition_description)).getText().toString();
	}

	private Rule saveRule() {
		((EditText) rules.findViewById(R.id.rule_user_name)).setText("Test");
		rules.findViewById(R.id.ok_button).performClick();
		// The saved rule is expected at the top of the list.
		Rule rule = RulesManager.getRules(context).get(0);
		assertEquals("Test", rule.getUserName());
		return rule;
	}

	/** Runs a rules pass as the check alarm does; tells whether the rule came out active. */
	private boolean pass(Rule rule) throws Exception {
		context.sendBroadcast(new Intent(context, OnAlarmReceiver.class));
		TestState.runStartedServices(context);
		return rule.isActive();
	}

	private void assertError(ConditionEditorActivity editor, int message) {
		assertFalse(editor.isFinishing());
		// The editor stays open, shows the message, and the rule gains no condition.
		assertEquals(context.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, CurrentRuleHolder.getCurrentRule().getConditionCount());
	}

	private static void pickTime(View button, int hour, int minute) {
		button.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the dialog itself and confirmed, as a user would do.
		dialog.updateTime(hour, minute);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static void pickDate(View button, Calendar today, int days) {
		button.performClick();
		Calendar date = shift(today, days);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Ticks or unticks a day in the days dialog and confirms it. */
	private static void toggleDay(Activity editor, Day day) {
		click(editor.findViewById(R.id.days_of_week));
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's item index is the day's ordinal.
		shadowOf(days).clickOnItem(day.ordinal());
		click(days.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Clicks a view and lets the main looper run what the click posted. */
	private static void click(View view) {
		view.performClick();
		// Dialog buttons post their work, so the looper is idled to let it run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the default time zone so that the real clock reads this local time; gives now. */
	private static Calendar clockAt(int hour, int minute) {
		long day = 24 * 3600000L;
		// Offset that makes the current instant read hour:minute:00.000 locally. For example, at
		// 20:00 UTC a target of 23:30 gives +3.5 h; a target of 05:30 gives floorMod(-14.5 h) =
		// +9.5 h.
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis(), day);
		// Offsets over 12 h are moved down by a day. For example, with a target of 12:00 at 20:00
		// UTC, 16 h becomes -8 h, so every offset lies between -12 h and +12 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
		return Calendar.getInstance();
	}

	private static Calendar shift(Calendar today, int days) {
		// The clone keeps the caller's calendar unchanged.
		Calendar date = (Calendar) today.clone();
		date.add(Calendar.DAY_OF_YEAR, days);
		return date;
	}

	private String date(Calendar today, int days) {
		// Formatted the same way as the editor's date texts, using the context's date format.
		return DateFormat.getDateFormat(context).format(shift(today, days).getTime());
	}

	private static Day day(Calendar now) {
		return Day.fromCalendarDay(now.get(Calendar.DAY_OF_WEEK));
	}

	private static Day dayBefore(Day day) {
		// Adding 6 and taking the remainder by 7 steps back one place, so the first day wraps to
		// the last.
		return Day.values()[(day.ordinal() + 6) % 7];
	}

	private static String texts(Activity activity, int... ids) {
		String texts = "";
		for (int id : ids)
			texts += " " + ((TextView) activity.findViewById(id)).getText();
		// The leading space added before each text is removed here; a text of its own that ends in
		// a space keeps it.
		return texts.trim();
	}

	/** A condition with the settings its editor stores, given as key, value, key, value... */
	private static <T extends Condition> T stored(T condition, Object... pairs) {
		// The settings are reset first, so the pairs are the only keys stored.
		condition.setSettings(new ConditionSettings());
		for (int i = 0; i < pairs.length; i += 2)
			condition.getSettings().put((String) pairs[i], pairs[i + 1]);
		return condition;
	}

	/** A stored 22:00-06:00 period on the given day. */
	private static Condition timePeriod(Day chosen) {
		Condition condition = stored(new TimePeriodCondition(), "START_HOUR", 22, "START_MINUTE", 0, "END_HOUR", 6, "END_MINUTE", 0);
		// Every day key is written, true only for the chosen day, so no day is left unset.
		for (Day day : Day.values())
			condition.getSettings().put(day.getKey(), day == chosen);
		return condition;
	}

	private static Condition datePeriod(Calendar today, int startDays, int endDays) {
		Calendar start = shift(today, startDays);
		Calendar end = shift(today, endDays);
		// Months are stored as Calendar's zero-based values.
		return stored(new DatePeriodCondition(), "START_YEAR", start.get(Calendar.YEAR), "START_MONTH", start.get(Calendar.MONTH), "START_DAY",
				start.get(Calendar.DAY_OF_MONTH), "END_YEAR", end.get(Calendar.YEAR), "END_MONTH", end.get(Calendar.MONTH), "END_DAY", end.get(Calendar.DAY_OF_MONTH));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowAlarmManager.ScheduledAlarm intermittentAlarm() {
		// The first scheduled alarm aimed at the intermittent receiver, or null when none remains.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(OnIntermittentRuleAlarmReceiver.class.getName()))
				return alarm;
		return null;
	}
}
