/*
 * Drives the location, Wi-Fi network and calendar conditions through their editors, through rules
 * passes started by the check alarm, and through the monitor alarms, all under Robolectric's
 * shadows. Each test starts from TestState.reset() in setUp, with Wi-Fi off, the network location
 * provider enabled and automatic switching on. Conditions reach the rules in one of two ways:
 * through ConditionEditorActivity, or by storing a Rule directly with rule(). Services that block
 * waiting for a fix or a scan are run on a worker thread by startWorker(), so the test can feed
 * them broadcasts or locations while they wait. Calendar rows go into a CalendarProviderStub
 * registered on first use.
 */
package com.norvelia.networkswitcherlibrary.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelia.devicestubs.CalendarProviderStub;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.ConditionEditorActivity;
import com.norvelia.networkswitcherlibrary.activities.CurrentConditionHolder;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.ConnectionManager;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreHolder;
import com.norvelia.networkswitcherlibrary.rules.calendar.CalendarCondition;
import com.norvelia.networkswitcherlibrary.rules.location.LocationCondition;
import com.norvelia.networkswitcherlibrary.rules.location.OnLocationMonitorAlarmFired;
import com.norvelia.networkswitcherlibrary.rules.location.ShowMapActivity;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.wifi.OnWifiMonitorAlarmFired;
import com.norvelia.networkswitcherlibrary.rules.wifi.WifiCondition;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jobs 17, 18, 19 (location, Wi-Fi network and calendar conditions) and the location and Wi-Fi
 * monitors of job 30. The Wi-Fi code runs on Robolectric's clock so that scans can age.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norvelia.networkswitcherlibrary.rules.wifi")
public class PlaceConditionsTest {
	/**
	 * Cast from TestState.reset() in setUp; the Wi-Fi, location and alarm services are all taken
	 * from it.
	 */
	private Application app;
	private WifiManager wifi;
	private LocationManager locations;
	/**
	 * Stays null until insert() first needs it, so tests without calendar rows never register the
	 * stub.
	 */
	private CalendarProviderStub calendarProvider;

	/** The geocoder's answer for any point: a street address in two lines. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Coordinates and max are ignored, so any tap or fix resolves to the same single
			// address of two lines; the editor is expected to join those lines with ", ".
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, "1 Market Square");
			address.setAddressLine(1, "Oxford");
			return Collections.singletonList(address);
		}
	}

	@Before
	public void setUp() {
		app = (Application) TestState.reset();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Starting with Wi-Fi off lets the tests tell when a scan or monitor switches it on.
		wifi.setWifiEnabled(false);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Every fix built by fix() comes from this provider, so it must be enabled for updates to
		// be requested and delivered.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Without automatic mode a pass would not activate or deactivate rules, and the isActive
		// checks would not move.
		RulesManager.setPreference(app, "SWITCH_MODE_AUTOMATIC", true);
	}

	@Test
	@Config(shadows = StreetGeocoder.class)
	public void locationIsTappedOnTheMapWithRadiusAndAddress() throws Exception {
		// The same last fix is set for every provider, so the map centres on it whichever provider
		// it reads.
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setLastKnownLocation(provider, fix(51.75, -1.25, 0));
		ConditionEditorActivity editor = addCondition(LocationCondition.class);
		editor.findViewById(R.id.ok).performClick();
		// Pressing ok before any place is picked must show an error dialog and add no condition to
		// the rule.
		assertEquals(app.getString(R.string.location_not_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, CurrentRuleHolder.getCurrentRule().getConditionCount());

		// The map starts at the last fix; a tap 100 px east of its centre at zoom 15 picks the place.
		editor.findViewById(R.id.select_location).performClick();
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, request).setup().get();
		assertEquals(app.getString(R.string.select_location_help), ShadowToast.getTextOfLatestToast());
		View mapView = map.findViewById(R.id.mapview);
		// 100 px to the right of the centre moves only the longitude; the latitude stays at the
		// centre's 51.75.
		float x = mapView.getWidth() / 2f + 100, y = mapView.getHeight() / 2f;
		// A down and an up at the same point, 10 ms apart, make a tap rather than a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		map.findViewById(R.id.ok).performClick();
		Intent picked = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(51.75, picked.getDoubleExtra(LocationExtras.LATITUDE, 0), 1e-4);
		// At zoom 15 the world is 256 << 15 = 8,388,608 px wide, so 100 px equals 100 * 360 /
		// 8,388,608 ≈ 0.00429 degrees, and the expected longitude is about -1.24571.
		assertEquals(-1.25 + 100 * 360.0 / (256 << 15), picked.getDoubleExtra(LocationExtras.LONGITUDE, 0), 1e-5);

		// Hands the map's result back to the editor, which then resolves the point through the
		// shadowed geocoder; the text is set some time later, so the test polls for it.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, picked);
		TextView text = editor.findViewById(R.id.location_text);
		TestState.waitFor(() -> text.getText().toString().equals("1 Market Square, Oxford"), 15);
		Button radius = editor.findViewById(R.id.radius_button);
		// A new location condition starts at 500 metres.
		assertEquals("500 metres", radius.getText().toString());
		radius.performClick();
		AlertDialog radii = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "100 metres", "500 metres", "1000 metres", "2000 metres" }, shadowOf(radii).getItems());
		// Item 2 is the third of the four radii, 1000 metres.
		shadowOf(radii).clickOnItem(2);
		assertEquals("1000 metres", radius.getText().toString());
		editor.findViewById(R.id.ok).performClick();
		assertTrue(editor.isFinishing());
		Condition saved = CurrentRuleHolder.getCurrentRule().getCondition(0);
		// The saved display text is the joined address followed by the chosen radius in
		// parentheses.
		assertEquals("1 Market Square, Oxford (1000 metres)", saved.getDisplayText(app));

		// Editing shows the place again and hands it to the map.
		ConditionEditorActivity again = edit(saved);
		assertEquals("1 Market Square, Oxford", ((TextView) again.findViewById(R.id.location_text)).getText().toString());
		assertEquals("1000 metres", ((Button) again.findViewById(R.id.radius_button)).getText().toString());
		again.findViewById(R.id.select_location).performClick();
		Intent reopen = shadowOf(again).getNextStartedActivityForResult().intent;
		// A delta of 0 requires the stored longitude to reach the map unchanged.
		assertEquals(picked.getDoubleExtra(LocationExtras.LONGITUDE, 0), reopen.getDoubleExtra(LocationExtras.LONGITUDE, 0), 0);
		assertEquals(1000, reopen.getIntExtra(LocationExtras.RADIUS, 0));
	}

	@Test
	public void locationFixesDecideTheRuleInRulesPasses() throws Exception {
		TestState.phoneApns(app);
		Rule rule = rule(new LocationCondition(), "LATITUDE", 51.75, "LONGITUDE", -1.25);
		// Read before any fix, so the fixes' times can be set relative to it.
		long now = System.currentTimeMillis();
		pass();
		assertFalse(rule.isActive());
		// The rule is inactive after the first pass, yet exactly one update request is already
		// registered on the network provider.
		assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());

		// A fix 200 m away is inside the default 500 m; the rule's activation sets the monitor alarm.
		shadowOf(locations).simulateLocation(fix(51.7518, -1.25, now));
		// The location update starts a service; running it records the fix before the next pass
		// reads it.
		TestState.runStartedServices(app);
		pass();
		assertTrue(rule.isActive());
		// 15 minutes in milliseconds is 900,000.
		assertEquals(15 * 60 * 1000L, alarm(OnLocationMonitorAlarmFired.class).interval);

		// 51.77 lies about 0.02 degrees, roughly 2.2 km, north of the rule's point, which is well
		// outside 500 m. The fix is dated 6 minutes later, so it is newer than the first one.
		shadowOf(locations).simulateLocation(fix(51.77, -1.25, now + 6 * 60 * 1000));
		TestState.runStartedServices(app);
		pass();
		assertFalse(rule.isActive());
		// Deactivating the rule must cancel the monitor alarm, not merely leave it in place.
		assertNull(alarm(OnLocationMonitorAlarmFired.class));
	}

	@Test
	public void locationAlarmBringsWifiUpUntilAFreshFixArrives() throws Exception {
		// Starts the location condition directly, with no rule or pass.
		new LocationCondition().onStart(app);
		long now = System.currentTimeMillis();
		// A fix 20 minutes old is meant to count as stale when the alarm fires.
		shadowOf(locations).simulateLocation(fix(51.75, -1.25, now - 20 * 60 * 1000));
		TestState.runStartedServices(app);
		ConnectionManager.setCurrentConnection(Connection.CONNECTION_WIFI);

		// The alarm starts a service that turns Wi-Fi on and then waits for a fix, so it is run on
		// a worker thread rather than with runStartedServices.
		app.sendBroadcast(new Intent(app, OnLocationMonitorAlarmFired.class));
		Thread worker = startWorker();
		TestState.waitFor(wifi::isWifiEnabled, 15);
		// The fix arrives while the service waits; its wait is cut short instead of lasting a minute.
		shadowOf(locations).simulateLocation(fix(51.76, -1.25, now));
		TestState.runStartedServices(app);
		// Only ends the worker if it is still blocked; the checks that follow look at what it left
		// behind: the connection, the connecting flag and the semaphore.
		worker.interrupt();
		TestState.waitFor(() -> !worker.isAlive(), 15);
		assertEquals(Connection.CONNECTION_WIFI, ConnectionManager.getCurrentConnection());
		assertFalse(ConnectionManager.isConnecting());
		// A single free permit shows the service gave back the semaphore it held while it worked.
		assertEquals(1, SemaphoreHolder.getSemaphore().availablePermits());

		// With a fresh fix the next alarm leaves the radios alone.
		wifi.setWifiEnabled(false);
		app.sendBroadcast(new Intent(app, OnLocationMonitorAlarmFired.class));
		TestState.runStartedServices(app);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void wifiNetworkIsPickedFromAScan() throws Exception {
		// Two networks are preset, and the dialog must list them in this order.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HOME"), scan("CAFE")));
		ConditionEditorActivity editor = addCondition(WifiCondition.class);
		editor.findViewById(R.id.ok).performClick();
		// Ok with no network chosen shows an error dialog instead of saving.
		assertEquals(app.getString(R.string.no_network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The scan switches Wi-Fi on for its two results and off again.
		editor.findViewById(R.id.select_network).performClick();
		TestState.waitFor(wifi::isWifiEnabled, 15);
		// Wi-Fi must be on before this broadcast, so the scan's results are read only after the
		// switch-on.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// The list dialog appears only after the results arrive, so the test polls until it has
		// items.
		TestState.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 15);
		AlertDialog networks = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "HOME", "CAFE" }, shadowOf(networks).getItems());
		shadowOf(networks).clickOnItem(1);
		// Picking a network must switch Wi-Fi back off.
		assertFalse(wifi.isWifiEnabled());
		assertEquals("CAFE", ((TextView) editor.findViewById(R.id.network_text)).getText().toString());
		editor.findViewById(R.id.ok).performClick();
		Rule rule = CurrentRuleHolder.getCurrentRule();
		assertEquals("Network CAFE available", rule.getDescription(app));
		// Met at once, because the preset scan results still contain the chosen network.
		assertTrue(rule.isMet(app));
		assertEquals("CAFE", ((TextView) edit(rule.getCondition(0)).findViewById(R.id.network_text)).getText().toString());
	}

	@Test
	public void wifiMonitorKeepsTheScanCurrentAndOldScansAreNotTrusted() throws Exception {
		TestState.phoneApns(app);
		// The stored SSID is lower case while the scan reports "HOME", so the match is expected to
		// ignore case.
		Rule rule = rule(new WifiCondition(), "SSID", "home");
		pass();
		assertFalse(rule.isActive());
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Office"), scan("HOME")));
		// The first pass, with the rule still inactive, has already scheduled the Wi-Fi monitor
		// alarm every 10 minutes (600,000 ms).
		assertEquals(10 * 60 * 1000L, alarm(OnWifiMonitorAlarmFired.class).interval);
		Thread worker = fireWifiAlarm();
		TestState.waitFor(wifi::isWifiEnabled, 15);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TestState.waitFor(() -> !worker.isAlive(), 15);
		// The monitor turns Wi-Fi off again after reading the scan.
		assertFalse(wifi.isWifiEnabled());
		pass();
		assertTrue(rule.isActive());

		// A scan younger than 3 minutes is not repeated; one older than 32 minutes no longer counts.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Office")));
		Thread idle = fireWifiAlarm();
		TestState.waitFor(() -> !idle.isAlive(), 15);
		// At 32 minutes the last scan still counts.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(32));
		pass();
		assertTrue(rule.isActive());
		// One second past 32 minutes, the scan is too old to trust and the rule drops.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		pass();
		assertFalse(rule.isActive());
	}

	@Test
	public void calendarIsPickedAndMetWhileAMatchingEventRuns() throws Exception {
		// A quarter is 900,000 ms, so the events below start or end in steps of 15 minutes.
		long now = System.currentTimeMillis(), quarter = 15 * 60 * 1000;
		// Each insert returns the new row's id as a string, which is then used as the events'
		// calendar_id.
		String work = insert("calendars", "displayName", "Work"), home = insert("calendars", "displayName", "Home");
		// This event ended a quarter of an hour ago, so it can never meet the rule.
		insert("events", "calendar_id", work, "title", "Review", "dtstart", now - 4 * quarter, "dtend", now - quarter);
		// Two events run at once; only the later listed one matches.
		insert("events", "calendar_id", home, "title", "Lunch", "dtstart", now - 4 * quarter, "dtend", now + quarter);
		insert("events", "calendar_id", home, "title", "Team standup", "dtstart", now - quarter, "dtend", now + quarter);
		ConditionEditorActivity editor = addCondition(CalendarCondition.class);
		Button button = editor.findViewById(R.id.calendar_button);
		// With no calendar picked yet, the editor shows the first calendar inserted.
		assertEquals("Work", button.getText().toString());
		button.performClick();
		AlertDialog calendars = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Work", "Home" }, shadowOf(calendars).getItems());
		shadowOf(calendars).clickOnItem(1);
		assertEquals("Home", button.getText().toString());
		((TextView) editor.findViewById(R.id.calendar_event_text)).setText("STANDUP");
		editor.findViewById(R.id.ok).performClick();
		Rule rule = CurrentRuleHolder.getCurrentRule();
		assertEquals("Event with \"STANDUP\" in Home", rule.getDescription(app));
		// "STANDUP" is expected to match the title "Team standup" regardless of case, and that
		// event is running now.
		assertTrue(rule.isMet(app));

		// Edited to a text that the running event lacks; the calendar stays.
		ConditionEditorActivity again = edit(rule.getCondition(0));
		assertEquals("Home", ((Button) again.findViewById(R.id.calendar_button)).getText().toString());
		TextView text = again.findViewById(R.id.calendar_event_text);
		assertEquals("STANDUP", text.getText().toString());
		text.setText("review");
		again.findViewById(R.id.ok).performClick();
		assertEquals("Event with \"review\" in Home", rule.getDescription(app));
		// "review" matches only the event in the other calendar, which has also ended, so the rule
		// is not met.
		assertFalse(rule.isMet(app));
	}

	@Test
	public void calendarEventsRecurAndLastTheirDuration() throws Exception {
		// Kept so the finally block can restore the default zone after the test changes it.
		TimeZone zone = TimeZone.getDefault();
		// A zone where it is noon now, so that the events' hours below fall on today.
		int minutes = (int) ((43200000 - System.currentTimeMillis() % 86400000) / 60000);
		String noon = String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
		TimeZone.setDefault(TimeZone.getTimeZone(noon));
		try {
			// Weekly from 21 days ago, which is three whole weeks, so it recurs today from 11:00
			// to 13:00 and covers noon.
			assertTrue(recurring("FREQ=WEEKLY", -21, 11, "P7200S"));
			// Started 20 days ago, so it falls on a different weekday and nothing runs today.
			assertFalse(recurring("FREQ=WEEKLY", -20, 11, "P7200S"));
			// Lasts 30 minutes, so today's occurrence ends at 11:30, before noon.
			assertFalse(recurring("FREQ=WEEKLY", -21, 11, "P1800S"));
			// Daily at 09:00 for a whole day, so today's occurrence runs past noon.
			assertTrue(recurring("FREQ=DAILY", -2, 9, "P1D"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Starts a fresh current rule and makes the registry's condition of the given type current,
	 * flagged true where edit() passes false. If several conditions match, the last one wins; if
	 * none does, the current condition is left as it was.
	 */
	private ConditionEditorActivity addCondition(Class<?> type) {
		CurrentRuleHolder.setCurrentRule(new Rule(), false);
		for (Object condition : ConditionRegistry.getConditions())
			if (type.isInstance(condition))
				CurrentConditionHolder.setCurrentCondition((Condition) condition, true);
		return editor("add");
	}

	private ConditionEditorActivity edit(Condition condition) {
		CurrentConditionHolder.setCurrentCondition(condition, false);
		return editor("edit");
	}

	/**
	 * The action extra tells the editor whether it is adding or editing.
	 */
	private ConditionEditorActivity editor(String action) {
		Intent intent = new Intent(app, ConditionEditorActivity.class).putExtra(LocationExtras.ACTION, action);
		return Robolectric.buildActivity(ConditionEditorActivity.class, intent).setup().get();
	}

	/** Puts a rule with the condition, given its settings, at the top of the saved rules. */
	private Rule rule(ACondition condition, Object... settings) {
		// The settings come as key, value pairs; an odd count throws, and each key must be a
		// String.
		ConditionSettings values = new ConditionSettings();
		for (int i = 0; i < settings.length; i += 2)
			values.put((String) settings[i], settings[i + 1]);
		condition.setSettings(values);
		Rule rule = new Rule();
		rule.addCondition(condition);
		// The rule is put first and saved, so a pass started afterwards sees it.
		RulesManager.getRules(app).add(0, rule);
		RulesManager.saveRules(app);
		return rule;
	}

	/** A rules pass in automatic mode, started by the check alarm. */
	private void pass() throws Exception {
		// The broadcast only starts the pass's service, and runStartedServices then runs it to the
		// end on this thread.
		app.sendBroadcast(new Intent(app, OnAlarmReceiver.class));
		TestState.runStartedServices(app);
	}

	/**
	 * Gives the first scheduled alarm whose PendingIntent targets the receiver class, or null when
	 * none is scheduled.
	 */
	private ScheduledAlarm alarm(Class<?> receiver) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		return null;
	}

	/** Hands the service started last its intent on a worker thread, as IntentService does. */
	@SuppressWarnings("unchecked")
	private Thread startWorker() throws Exception {
		// Lets the pending broadcast reach its receiver, so the service it starts is queued before
		// being taken.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		// Builds and creates the service but never calls onStartCommand, so the work below is all
		// that runs.
		IntentService service = Robolectric.buildIntentService((Class<IntentService>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
		// onHandleIntent is protected, so it is called by reflection on a new thread. The service
		// can then block while the test feeds it broadcasts or fixes.
		Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent)));
		worker.start();
		return worker;
	}

	/** Whether a rule is met by an event of its own calendar that starts the given days ago at the hour. */
	private boolean recurring(String rrule, int days, int hour, String duration) {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_YEAR, days);
		// Only the hour and minute are reset; seconds and milliseconds keep the current clock's
		// values.
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		// The rule text and duration make each calendar's display name distinct within a test.
		String calendar = insert("calendars", "displayName", rrule + duration);
		// The event's zone is the noon zone set by the test, so the recurrences fall on local
		// days.
		insert("events", "calendar_id", calendar, "title", "Meeting", "dtstart", start.getTimeInMillis(), "rrule", rrule,
				"eventTimezone", TimeZone.getDefault().getID(), "duration", duration);
		// The rule is also stored and saved by rule(), but only isMet is checked here.
		return rule(new CalendarCondition(), "CALENDAR", calendar).isMet(app);
	}

	/** Inserts a row into the calendar provider; returns its id. */
	private String insert(String table, Object... values) {
		if (calendarProvider == null)
			calendarProvider = Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
		ContentValues row = new ContentValues();
		for (int i = 0; i < values.length; i += 2)
			row.put((String) values[i], String.valueOf(values[i + 1]));
		// The id is the last path segment of the returned row URI.
		return app.getContentResolver().insert(Uri.parse("content://com.android.calendar/" + table), row).getLastPathSegment();
	}

	private Thread fireWifiAlarm() throws Exception {
		// Fires the Wi-Fi monitor alarm found by alarm(); the service it starts then runs on a
		// worker thread.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(OnWifiMonitorAlarmFired.class));
		return startWorker();
	}

	private static ScanResult scan(String ssid) {
		// Only SSID is set; every other field keeps its default.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		return result;
	}

	private static Location fix(double latitude, double longitude, long time) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(time);
		// Wall time in milliseconds, times 1,000,000, serves as the elapsed-realtime nanoseconds,
		// so fixes built from later times also look newer by that measure.
		fix.setElapsedRealtimeNanos(time * 1000000);
		return fix;
	}
}
