/*
 * Drives automatic switching end to end under Robolectric. Each test seeds a cached Wi-Fi scan and
 * rules, sends the check broadcast to OnAlarmReceiver and runs the services it starts. It then
 * asserts the outcome: Wi-Fi state, APN rows in the telephony provider, which rule is active,
 * notifications and scheduled alarms. Rules are always inserted just before the last entry, so the
 * default rule stays last. Helpers read the shadows of the notification and alarm managers to find
 * notifications by id and alarms by the receiver class their PendingIntent targets.
 */
package com.norvelia.networkswitcherlibrary.executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.norvelia.devicestubs.TelephonyProviderStub;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.OnUpgradeReceiver;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.RuleEditorActivity;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreHolder;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.wifi.WifiCondition;
import com.norvelia.networkswitcherlibrary.rules.wifi.WifiScan;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.storage.FileStore;
import com.norvelia.networkswitcherlibrary.widget.UpdateWidgetsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 23, 24 and 29: the check alarm runs OnAlarmReceiver, which starts CheckRulesService; the
 * connection it picks is switched and announced; boot and upgrade restore the automatic mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSwitchingTest {
	/**
	 * Comes from TestState.reset in setUp and is used by every helper, so setUp must run before
	 * any of them.
	 */
	private Context context;
	private WifiManager wifi;

	@Before
	public void setUp() {
		context = TestState.reset();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Loads the service class as the rule editor does, which registers it for rule saves.
		CheckRulesService.enable();
	}

	@Test
	public void firstMetRuleSwitchesToWifi() throws Exception {
		TestState.phoneApns(context);
		// manualModeOnlyReleasesSuspendedRules leaves this preference unset and expects no switch
		// at all.
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		wifi.setWifiEnabled(false);
		// Home is inserted before Cafe, and Home is the rule expected to come out active.
		cacheScan("HOME", "CAFE");
		Rule home = addRule("Home", "HOME", Connection.CONNECTION_WIFI);
		Rule cafe = addRule("Cafe", "cafe", Connection.CONNECTION_AIRPLANE);
		// The check alarm read back right below is present once the rules are saved.
		RulesManager.saveRules(context);

		ScheduledAlarm check = checkAlarms().get(0);
		// A repeating check every 2 minutes: 2 * 60000 ms.
		assertEquals(2 * 60000L, check.getIntervalMs());
		// A pass still runs for 2 s: the alarm's receiver returns at once, and the new pass waits.
		SemaphoreHolder.getSemaphore().acquire();
		// Gives the permit back on a background executor after 2 s, so a pass started in the
		// meantime has to wait for it.
		CompletableFuture.runAsync(SemaphoreHolder.getSemaphore()::release, CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS));
		long fired = System.currentTimeMillis();
		shadowOf(alarms()).fireAlarm(check);
		// Runs the queued broadcast, so OnAlarmReceiver handles the fired alarm here.
		shadowOf(Looper.getMainLooper()).idle();
		// Firing took under 1 s although the permit was held for 2 s, so the receiver did not wait
		// for the semaphore.
		assertTrue(System.currentTimeMillis() - fired < 1000);
		// The rules pass runs here and waits until the delayed release frees the permit.
		TestState.runStartedServices(context);

		assertTrue(wifi.isWifiEnabled());
		// Switching to Wi-Fi prefixes both name and type of the internet row with _DISABLED_,
		// while the mms row stays as it was.
		assertEquals(Arrays.asList("_DISABLED_internet/_DISABLED_default", "mms/mms"), apns());
		assertTrue(home.isActive());
		assertFalse(cafe.isActive());
		// Index 2 is the default rule: Home and Cafe were inserted ahead of it.
		assertFalse(rules().get(2).isActive());
		// Switch notifications use id 2; the ongoing automatic-mode notification uses id 1.
		Notification switched = notification(2);
		assertEquals("Connection switched to Wi-Fi", switched.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Active rule: Home", switched.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A widget update alarm follows a switch; the manual-mode test expects none when nothing
		// switched.
		assertTrue(alarmFor(UpdateWidgetsReceiver.class));
		// One permit is available again, so the pass gave back the permit it took.
		assertEquals(1, SemaphoreHolder.getSemaphore().availablePermits());
	}

	@Test
	public void defaultRuleWinsWhenNoRuleIsMet() throws Exception {
		TestState.phoneApns(context);
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		// OFFICE is the only SSID in the scan, so Home's HOME condition is not met.
		cacheScan("OFFICE");
		Rule home = addRule("Home", "HOME", Connection.CONNECTION_WIFI);

		runCheck();

		// The default rule's connection leaves Wi-Fi off and the internet APN row unprefixed.
		assertFalse(wifi.isWifiEnabled());
		assertEquals(Arrays.asList("internet/default", "mms/mms"), apns());
		assertFalse(home.isActive());
		assertTrue(rules().get(1).isActive());
		assertEquals("Active rule: Default rule", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void manualModeOnlyReleasesSuspendedRules() throws Exception {
		TestState.phoneApns(context);
		cacheScan("HOME");
		Rule home = addRule("Home", "HOME", Connection.CONNECTION_NONE);
		home.setSuspended(true);

		// Without the automatic preference, the pass only clears the suspension: no rule turns
		// active, nothing is switched or announced, and no widget alarm is set.
		runCheck();

		assertFalse(home.isSuspended());
		assertFalse(home.isActive());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(Arrays.asList("internet/default", "mms/mms"), apns());
		assertNull(notification(2));
		assertFalse(alarmFor(UpdateWidgetsReceiver.class));
	}

	@Test
	public void rulesPausedWhileEditorIsOpen() throws Exception {
		TestState.phoneApns(context);
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		cacheScan("HOME");
		Rule home = addRule("Home", "HOME", Connection.CONNECTION_MOBILEWIFI);
		// setup leaves the editor resumed, which is what pauses the rules pass.
		ActivityController<RuleEditorActivity> editor = Robolectric.buildActivity(RuleEditorActivity.class,
				new Intent(context, RuleEditorActivity.class).putExtra(LocationExtras.ACTION, "add")).setup();

		runCheck();
		assertFalse(home.isActive());
		assertFalse(alarmFor(UpdateWidgetsReceiver.class));
		// The skipped pass still gave back its permit; otherwise the runCheck below would wait on
		// the semaphore.
		assertEquals(1, SemaphoreHolder.getSemaphore().availablePermits());

		// Once the editor is destroyed, the same pass activates Home.
		editor.pause().stop().destroy();
		runCheck();
		assertTrue(home.isActive());
	}

	@Test
	public void switchNotificationFollowsPreferences() throws Exception {
		// Mobile data already off, so each pass only turns Wi-Fi on.
		Robolectric.setupContentProvider(TelephonyProviderStub.class, "telephony");
		// Only a disabled internet row exists, with no mms row.
		TestState.insertApn(context, "_DISABLED_internet", "_DISABLED_default");
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		cacheScan("HOME");
		Rule home = addRule("Home", "HOME", Connection.CONNECTION_WIFI);
		String chime = "content://media/internal/audio/media/7";
		// Turns on vibration, LED, sound, and a separate sound for Wi-Fi switches.
		for (String name : new String[] { "VIBRATE_NOTIFICATIONS", "FLASH_LIGHT_NOTIFICATIONS", "SOUND_NOTIFICATIONS", "USE_DIFFERENT_SOUNDS" })
			RulesManager.setPreference(context, name, true);
		// With USE_DIFFERENT_SOUNDS on, the Wi-Fi sound is used; once it is off, SELECTED_SOUND is
		// used instead.
		RulesManager.setPreference(context, "SELECTED_WIFI_SOUND", chime);
		RulesManager.setPreference(context, "SELECTED_SOUND", "content://media/internal/audio/media/9");

		// Wi-Fi is turned off before every pass so each pass has a switch to make.
		wifi.setWifiEnabled(false);
		runCheck();
		Notification loud = notification(2);
		// Vibration starts with no delay and lasts 300 ms.
		assertArrayEquals(new long[] { 0, 300 }, loud.vibrate);
		assertEquals(Color.GREEN, loud.ledARGB);
		// The lights flag appears only while FLASH_LIGHT_NOTIFICATIONS is on; auto cancel is
		// always set.
		assertEquals(Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL, loud.flags);
		assertEquals(Uri.parse(chime), loud.sound);

		RulesManager.setPreference(context, "VIBRATE_NOTIFICATIONS", false);
		RulesManager.setPreference(context, "FLASH_LIGHT_NOTIFICATIONS", false);
		RulesManager.setPreference(context, "USE_DIFFERENT_SOUNDS", false);
		wifi.setWifiEnabled(false);
		runCheck();
		Notification quiet = notification(2);
		assertNull(quiet.vibrate);
		assertEquals(Notification.FLAG_AUTO_CANCEL, quiet.flags);
		assertEquals(Uri.parse("content://media/internal/audio/media/9"), quiet.sound);

		// With this rule's notification override set, the pass still switches Wi-Fi on, but id 2
		// holds no notification afterwards.
		home.getAdvancedSettings().setOverrideNotification(true);
		wifi.setWifiEnabled(false);
		runCheck();
		assertTrue(wifi.isWifiEnabled());
		assertNull(notification(2));
	}

	@Test
	public void bootAndUpgradeRestoreAutomaticMode() throws Exception {
		// Addressed to the receiver: Robolectric drops the data part of manifest filters.
		Intent upgrade = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName()))
				.setClass(context, OnUpgradeReceiver.class);
		// Upgrade with automatic mode off: no check alarm is scheduled.
		context.sendBroadcast(upgrade);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(checkAlarms().isEmpty());

		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		// Boot with automatic mode on posts the ongoing notification and schedules check alarms.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Notification ongoing = notification(1);
		assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, ongoing.flags);
		assertEquals("Automatic switching is on", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		List<ScheduledAlarm> checks = checkAlarms();
		assertEquals(2, checks.size());
		assertTrue(checks.stream().anyMatch(a -> a.getIntervalMs() == 2 * 60000L));
		// There are two check alarms: one repeating every 2 minutes and one with interval 0, which
		// is a one-shot alarm.
		assertTrue(checks.stream().anyMatch(a -> a.getIntervalMs() == 0));

		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", false);
		// After an upgrade with automatic mode off, the ongoing notification under id 1 is gone.
		context.sendBroadcast(upgrade);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notification(1));
	}

	/** Sends the check alarm's intent and runs the service it starts. */
	private void runCheck() throws Exception {
		context.sendBroadcast(new Intent(context, OnAlarmReceiver.class));
		// The broadcast only leads to a service start; the rules pass and its effects happen here.
		TestState.runStartedServices(context);
	}

	/** A rule met while the cached scan holds the network, added before the default rule. */
	private Rule addRule(String name, String ssid, Connection connection) {
		Rule rule = new Rule();
		rule.setUserName(name);
		rule.setConnectionWhenActive(connection);
		WifiCondition condition = new WifiCondition();
		condition.setSettings(new ConditionSettings());
		condition.getSettings().put("SSID", ssid);
		rule.addCondition(condition);
		CurrentRules rules = rules();
		// Inserts before the last entry, so the default rule stays last; this needs the list to
		// hold at least that one rule.
		rules.add(rules.size() - 1, rule);
		return rule;
	}

	/** Writes the last Wi-Fi scan where WifiScanCache reads it. */
	private void cacheScan(String... ssids) throws Exception {
		// The constructor taking a timestamp and an SSID list is not public, so it is reached
		// through reflection.
		Constructor<WifiScan> scan = WifiScan.class.getDeclaredConstructor(long.class, List.class);
		scan.setAccessible(true);
		// The SSIDs go in as an ArrayList copy, not the fixed-size Arrays.asList view, stamped
		// with the current time.
		new FileStore("lastwifiscan.dat").save(context, scan.newInstance(System.currentTimeMillis(), new ArrayList<>(Arrays.asList(ssids))));
	}

	private CurrentRules rules() {
		return RulesManager.getRules(context);
	}

	private List<String> apns() {
		List<String> rows = new ArrayList<>();
		// Rows are sorted by _id so the list order matches between calls; each row is rendered as
		// "apn/type".
		try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers"), new String[] { "apn", "type" }, null, null, "_id")) {
			while (cursor.moveToNext())
				rows.add(cursor.getString(0) + "/" + cursor.getString(1));
		}
		return rows;
	}

	/**
	 * Returns null when nothing is posted under the id, which the assertNull checks rely on.
	 */
	private Notification notification(int id) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private List<ScheduledAlarm> checkAlarms() {
		List<ScheduledAlarm> checks = new ArrayList<>();
		// Keeps only alarms whose PendingIntent targets OnAlarmReceiver; alarms without an
		// operation are skipped.
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms())
			if (alarm.operation != null && OnAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				checks.add(alarm);
		return checks;
	}

	private boolean alarmFor(Class<?> receiver) {
		// Uses the same target test as checkAlarms, but for any receiver class.
		return shadowOf(alarms()).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
				&& receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
	}
}
