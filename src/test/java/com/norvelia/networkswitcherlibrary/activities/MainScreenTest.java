/*
 * Robolectric tests of MainActivity. Each test starts from TestState.reset and sets the device
 * state: APN rows, the airplane setting, Wi-Fi and preferences. It then launches the activity
 * through its launch intent and waits in settle for the worker threads to end. Only after that
 * does it check radios, boxes, started activities, notifications, alarms and provider rows. APN
 * rows are read back as "apn/type" strings in _id order, and the mode is read from the stored
 * SWITCH_MODE_AUTOMATIC preference.
 */
package com.norvelia.networkswitcherlibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.norvelia.devicestubs.TelephonyProviderStub;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.preferences.PreferencesActivity;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen (jobs 1 to 5): live connection state, menu, About on a new version, manual and
 * automatic mode, and the airplane, mobile data and Wi-Fi check boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Context context;
	private WifiManager wifi;

	/**
	 * reset runs before anything reads the app's statics, so no test sees rules, caches or
	 * listeners left by an earlier one.
	 */
	@Before
	public void setUp() {
		context = TestState.reset();
		wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}

	/** Starts the launcher activity as the launcher does and lets the mode thread its start causes end. */
	private MainActivity start() throws Exception {
		// Resolving through the package manager checks the manifest's launcher entry as well as
		// the class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start, resume and makes the activity visible, as a real launch would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Starting the screen spawns worker threads, so checks made before settle could still see
		// the old state.
		settle();
		return activity;
	}

	/** Waits until the screen's worker threads are done and the main looper has run their posts. */
	private static void settle() throws InterruptedException {
		// All live threads are scanned for the four worker thread classes, and the wait ends once
		// none is running, for at most 20 seconds.
		TestState.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MainToggleThread
				|| t instanceof ConnectionToggleThread || t instanceof MobileToggleThread || t instanceof CheckboxSyncThread), 20);
		// A final idle runs what the threads posted just before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CheckBox box(MainActivity activity, int id) {
		return (CheckBox)activity.findViewById(id);
	}

	/** The telephony stand-in's rows as "apn/type". */
	private List<String> apns() {
		List<String> rows = new ArrayList<>();
		// Ordering by _id returns rows in insertion order, so the expected strings follow the
		// order in which each test inserted them.
		try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers"), new String[] { "apn", "type" }, null, null, "_id")) {
			while (cursor.moveToNext())
				rows.add(cursor.getString(0) + "/" + cursor.getString(1));
		}
		return rows;
	}

	private boolean automatic() {
		// false is the answer when the mode was never written.
		return (Boolean)RulesManager.getPreference(context, "SWITCH_MODE_AUTOMATIC", false);
	}

	@Test
	public void mainScreenShowsLiveStateMenuAndAboutOnNewVersion() throws Exception {
		// The provider is set up by hand instead of through phoneApns, so that the internet row
		// starts out disabled.
		Robolectric.setupContentProvider(TelephonyProviderStub.class, "telephony");
		TestState.insertApn(context, "_DISABLED_internet", "_DISABLED_default");
		TestState.insertApn(context, "mms", "mms");
		// Airplane mode and Wi-Fi are both on before the start, so the boxes must show live device
		// state.
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		wifi.setWifiEnabled(true);

		MainActivity activity = start();
		// No mode is stored yet, so manual is checked.
		assertTrue(((RadioButton)activity.findViewById(R.id.mode_manual)).isChecked());
		assertFalse(((RadioButton)activity.findViewById(R.id.mode_automatic)).isChecked());
		assertTrue(box(activity, R.id.airplane_mode_toggle).isChecked());
		// The mobile box is off because the only row left enabled is the MMS row.
		assertFalse(box(activity, R.id.connectionMobile_toggle).isChecked());
		assertTrue(box(activity, R.id.connectionWifi_toggle).isChecked());
		// Manual mode in airplane mode without AIRPLANE_WIFI: only the airplane box can be used.
		assertTrue(box(activity, R.id.airplane_mode_toggle).isEnabled());
		assertFalse(box(activity, R.id.connectionMobile_toggle).isEnabled());
		assertFalse(box(activity, R.id.connectionWifi_toggle).isEnabled());

		// First start of this version: About opens by itself.
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Only one activity was started on first launch.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Each menu item starts its own activity.
		shadowOf(activity).clickMenuItem(R.id.common_menu_preferences);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.common_menu_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Same version again: no About; an older saved version: About again.
		assertNull(shadowOf(start()).getNextStartedActivity());
		// An older version string in version.dat makes the next start treat the running version as
		// new.
		new FileStore("version.dat").save(context, "0.9");
		assertEquals(AboutActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		// None of the three starts is a switch by the user: the connections stay as they were.
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
		// The disabled internet row keeps its prefixed name and type.
		assertEquals("[_DISABLED_internet/_DISABLED_default, mms/mms]", apns().toString());
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void switchingModeStoresItNotifiesSchedulesAndAppliesDefaultConnection() throws Exception {
		TestState.phoneApns(context);
		// Wi-Fi starts off, so its being on later shows that the default rule's connection was
		// applied.
		wifi.setWifiEnabled(false);
		MainActivity activity = start();
		NotificationManager notifications = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowAlarmManager alarms = shadowOf((AlarmManager)context.getSystemService(Context.ALARM_SERVICE));

		// The radio click goes through the screen's listener, and settle waits for the thread the
		// click starts.
		activity.findViewById(R.id.mode_automatic).performClick();
		settle();
		assertTrue(automatic());
		// The notification with id 1 exists in automatic mode and is gone after the switch back to
		// manual below.
		assertNotNull(shadowOf(notifications).getNotification(1));
		assertFalse(((RadioButton)activity.findViewById(R.id.mode_manual)).isChecked());
		for (int id : new int[] { R.id.airplane_mode_toggle, R.id.connectionMobile_toggle, R.id.connectionWifi_toggle })
			assertFalse(activity.findViewById(id).isEnabled());
		// The repeating alarm is the one with a positive interval; the immediate alarm has none.
		ShadowAlarmManager.ScheduledAlarm repeating = alarms.getScheduledAlarms().stream().filter(a -> a.interval > 0).findFirst().get();
		// 2 × 60000 ms is the default interval of 2 minutes.
		assertEquals(2 * 60000L, repeating.interval);
		// The saved intent must target OnAlarmReceiver, or no pass would run when the alarm fires.
		assertEquals(OnAlarmReceiver.class.getName(), shadowOf(repeating.operation).getSavedIntent().getComponent().getClassName());

		// The stored mode shows again when the screen is opened anew.
		MainActivity reopened = start();
		assertTrue(((RadioButton)reopened.findViewById(R.id.mode_automatic)).isChecked());
		assertFalse(((RadioButton)reopened.findViewById(R.id.mode_manual)).isChecked());
		assertFalse(box(reopened, R.id.airplane_mode_toggle).isEnabled());

		// Back to manual by the user: the default rule's connection (made Wi-Fi here) is applied.
		CurrentRules rules = RulesManager.getRules(context);
		((Rule)rules.get(rules.size() - 1)).setConnectionWhenActive(Connection.CONNECTION_WIFI);
		// The last rule is the default rule, because rules are always kept before it.
		activity.findViewById(R.id.mode_manual).performClick();
		settle();
		assertFalse(automatic());
		// Wi-Fi was off and is now on, so the default rule's connection was applied on the user's
		// switch.
		assertTrue(wifi.isWifiEnabled());
		assertTrue(box(activity, R.id.connectionWifi_toggle).isChecked());
		// Applying the Wi-Fi connection also disabled the internet row. KEEP_MMS, left at its
		// default, leaves the MMS row alone.
		assertEquals("[_DISABLED_internet/_DISABLED_default, mms/mms]", apns().toString());
		assertFalse(box(activity, R.id.connectionMobile_toggle).isChecked());
		assertNull(shadowOf(notifications).getNotification(1));
		assertFalse(((RadioButton)activity.findViewById(R.id.mode_automatic)).isChecked());
		// Out of airplane mode in manual, all three boxes can be used again.
		for (int id : new int[] { R.id.airplane_mode_toggle, R.id.connectionMobile_toggle, R.id.connectionWifi_toggle })
			assertTrue(activity.findViewById(id).isEnabled());
	}

	@Test
	public void airplaneBoxWritesSettingBroadcastsAndTurnsWifiBackOn() throws Exception {
		TestState.phoneApns(context);
		wifi.setWifiEnabled(true);
		// AIRPLANE_WIFI lets the Wi-Fi box stay usable while airplane mode is on.
		RulesManager.setPreference(context, "AIRPLANE_WIFI", true);
		// The phone's radios follow the broadcast: airplane mode switches Wi-Fi off.
		List<Boolean> states = new ArrayList<>();
		// This receiver plays the phone's radios: a true state turns Wi-Fi off, as airplane mode
		// would.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				states.add(intent.getBooleanExtra("state", false));
				if (intent.getBooleanExtra("state", false))
					wifi.setWifiEnabled(false);
			}
		}, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		MainActivity activity = start();

		// Airplane mode is off before this click, so the click turns it on.
		box(activity, R.id.airplane_mode_toggle).performClick();
		settle();
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
		// Exactly one broadcast arrived, and it carried true.
		assertEquals("[true]", states.toString());
		assertFalse(wifi.isWifiEnabled());
		// In airplane mode only the mobile box is locked, because AIRPLANE_WIFI is set.
		assertFalse(box(activity, R.id.connectionMobile_toggle).isEnabled());
		assertTrue(box(activity, R.id.connectionWifi_toggle).isEnabled());
		// Wi-Fi was on and AIRPLANE_WIFI allows it: back on 5 s later.
		TestState.waitFor(() -> wifi.isWifiEnabled(), 20);
	}

	@Test
	public void mobileBoxRenamesApnsKeepingMmsWithKeepMms() throws Exception {
		TestState.phoneApns(context);
		MainActivity activity = start();
		CheckBox mobile = box(activity, R.id.connectionMobile_toggle);
		// Both rows start enabled, so the box starts ticked.
		assertTrue(mobile.isChecked());

		mobile.performClick();
		settle();
		// With KEEP_MMS at its default, only the internet row gets the "_DISABLED_" prefix, on
		// both its apn and its type.
		assertEquals("[_DISABLED_internet/_DISABLED_default, mms/mms]", apns().toString());

		mobile.performClick();
		settle();
		// Ticking the box again strips the prefix from both fields.
		assertEquals("[internet/default, mms/mms]", apns().toString());

		// With KEEP_MMS false, the next switch-off also disables the MMS row.
		RulesManager.setPreference(context, "KEEP_MMS", false);
		mobile.performClick();
		settle();
		assertEquals("[_DISABLED_internet/_DISABLED_default, _DISABLED_mms/_DISABLED_mms]", apns().toString());
	}

	@Test
	public void wifiBoxSwitchesWifiHoldingLockWithKeepWifiLocked() throws Exception {
		TestState.phoneApns(context);
		wifi.setWifiEnabled(false);
		// KEEP_WIFI_LOCKED makes the app hold a Wi-Fi lock while it has Wi-Fi on.
		RulesManager.setPreference(context, "KEEP_WIFI_LOCKED", true);
		MainActivity activity = start();
		CheckBox box = box(activity, R.id.connectionWifi_toggle);
		assertFalse(box.isChecked());

		box.performClick();
		settle();
		assertTrue(wifi.isWifiEnabled());
		// Exactly one lock is held, so repeated switching does not pile up locks.
		assertEquals(1, shadowOf(wifi).getActiveLockCount());

		box.performClick();
		settle();
		assertFalse(wifi.isWifiEnabled());
		// Switching Wi-Fi off releases the lock.
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
	}
}
