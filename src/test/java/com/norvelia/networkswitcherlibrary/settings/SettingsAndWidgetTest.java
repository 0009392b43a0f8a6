/*
 * Drives real activities, receivers and a widget under Robolectric and checks what they leave
 * behind: toasts, files on external storage, scheduled alarms, APN rows in a telephony content
 * provider, wifi locks, notifications and widget views. Each test starts from TestState.reset()
 * with external storage mounted. The helpers click and choose tap preferences through the settings
 * list and its dialog, then idle the main looper so the change handlers have run. interval and
 * mmsApn read the results back from the alarm shadow and the provider. WidgetHost routes
 * provider-wide widget updates to each bound widget id, so getViewFor shows what the provider
 * drew.
 */
package com.norvelia.networkswitcherlibrary.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Window;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norvelia.devicestubs.TelephonyProviderStub;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.AboutActivity;
import com.norvelia.networkswitcherlibrary.activities.ChangelogActivity;
import com.norvelia.networkswitcherlibrary.activities.CurrentRulesActivity;
import com.norvelia.networkswitcherlibrary.activities.preferences.PreferencesActivity;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.headset.HeadsetPluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.wifi.OnWifiMonitorAlarmFired;
import com.norvelia.networkswitcherlibrary.storage.ExternalStorage;
import com.norvelia.networkswitcherlibrary.widget.ToggleWidgetProvider;
import com.norvelia.networkswitcherlibrary.widget.UpdateWidgetsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Jobs 25 to 28: rules import and export, preferences, about and changelog, home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsAndWidgetTest.WidgetHost.class)
public class SettingsAndWidgetTest {
	private Context context;

	@Before
	public void setUp() {
		context = TestState.reset();
		// Mounted storage enables the import and export menu items and lets ExternalStorage read
		// and write; the first test unmounts it to check that the menu follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void rulesMenuExportsAndImportsTheRulesFile() {
		CurrentRulesActivity activity = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		// One user rule with one condition goes in ahead of the default rule, and saveRules stores
		// both, so the export writes two rules.
		RulesManager.getRules(context).add(0, rule("Home", 1));
		RulesManager.saveRules(context);

		shadowOf(activity).clickMenuItem(R.id.export_rules);
		assertEquals(context.getString(R.string.rules_exported), ShadowToast.getTextOfLatestToast());
		// Export writes into a "Network Switcher" folder under the external storage root.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Network Switcher/NetworkSwitcherRules.dat").isFile());

		// Once the user rule is removed, only the default rule is stored, so the count of 2 in the
		// import toast and in the list can only come from the exported file.
		RulesManager.getRules(context).remove(0);
		RulesManager.saveRules(context);
		shadowOf(activity).clickMenuItem(R.id.import_rules);
		assertEquals(context.getString(R.string.rules_imported, 2), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) activity.findViewById(R.id.current_rules_container);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Home", ((Rule) list.getAdapter().getItem(0)).getUserName());

		// Import and export follow the storage mount state each time the menu opens
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertFalse(menu.findItem(R.id.import_rules).isEnabled());
		assertFalse(menu.findItem(R.id.export_rules).isEnabled());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.import_rules).isEnabled());
		assertTrue(menu.findItem(R.id.export_rules).isEnabled());
	}

	@Test
	public void importKeepsTheFreeLimitsAndReportsAMissingFile() throws Exception {
		CurrentRulesActivity activity = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		// No rules file exists yet, so import reports an error toast.
		shadowOf(activity).clickMenuItem(R.id.import_rules);
		assertEquals(context.getString(R.string.rules_import_error), ShadowToast.getTextOfLatestToast());

		// An older file in the storage root: four rules of three conditions and the default one
		CurrentRules file = new CurrentRules();
		for (int i = 1; i <= 4; i++)
			file.add(rule("Rule " + i, 3));
		file.add(Rule.createDefault(context));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				new File(Environment.getExternalStorageDirectory(), "NetworkSwitcherRules.dat")))) {
			out.writeObject(file);
		}
		shadowOf(activity).clickMenuItem(R.id.import_rules);
		// Worked numbers: the file holds five rules, four user rules and the default one. Import
		// keeps two user rules plus the default, so the toasts report 2 rules left for the pro
		// version and 3 imported.
		assertTrue(ShadowToast.showedToast(context.getString(R.string.more_rules_in_pro_version, 2)));
		assertEquals(context.getString(R.string.rules_imported, 3), ShadowToast.getTextOfLatestToast());

		TestState.reset();
		// The two kept rules are the last two user rules, in file order, followed by the default
		// rule, and each is cut from three conditions to two.
		CurrentRules rules = RulesManager.getRules(context);
		assertEquals(3, rules.size());
		assertEquals("Rule 3", rules.get(0).getUserName());
		assertEquals("Rule 4", rules.get(1).getUserName());
		assertTrue(rules.get(2).isDefaultRule());
		assertEquals(2, rules.get(0).getConditionCount());
		assertEquals(2, rules.get(1).getConditionCount());
	}

	@Test
	public void preferencesApplyEachChangeAndAreRestoredFromTheBackup() {
		Robolectric.setupContentProvider(TelephonyProviderStub.class, "telephony");
		// The data APN already carries the _DISABLED_ prefix, which stands for mobile data being
		// off, while the MMS APN is still active.
		TestState.insertApn(context, "_DISABLED_internet", "_DISABLED_default");
		TestState.insertApn(context, "mms", "mms");
		RulesManager.setPreference(context, "AIRPLANE_WIFI", true);
		// setPreference also writes a backup map to NetworkSwitcherPreferences.dat in the "Network
		// Switcher" folder, and the restore at the end of this test relies on it.
		assertEquals(true, ((Map<?, ?>) ExternalStorage.readFromExternal("Network Switcher", "NetworkSwitcherPreferences.dat")).get("AIRPLANE_WIFI"));
		Rule flight = rule("Flight", 1);
		// This rule uses the airplane-plus-wifi connection, so unticking AIRPLANE_WIFI later must
		// rewrite it.
		flight.setConnectionWhenActive(Connection.CONNECTION_AIRPLANEWIFI);
		RulesManager.getRules(context).add(0, flight);
		RulesManager.saveRules(context);

		ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
		PreferencesActivity activity = controller.get();
		for (String key : new String[] { "TIME_BETWEEN_CHECKS", "CHANGE_TO_DEFAULT_CONNECTION_WHEN_MANUAL", "KEEP_MMS",
				"AIRPLANE_WIFI", "KEEP_WIFI_LOCKED", "TIME_BETWEEN_SCANS", "SHOW_AUTOMATIC_MODE_NOTIFICATION",
				"SHOW_NOTIFICATION", "VIBRATE_NOTIFICATIONS", "FLASH_LIGHT_NOTIFICATIONS", "SOUND_NOTIFICATIONS",
				"USE_DIFFERENT_SOUNDS", "SELECTED_SOUND", "SELECTED_MOBILE_SOUND", "SELECTED_WIFI_SOUND",
				"SELECTED_MOBILE_WIFI_SOUND", "SELECTED_NONE_SOUND", "SELECTED_AIRPLANE_SOUND",
				"SELECTED_AIRPLANEWIFI_SOUND", "RESTORE_PREFERRED_APN" })
			assertNotNull(key, activity.findPreference(key));
		assertEquals("2 minutes", activity.findPreference("TIME_BETWEEN_CHECKS").getSummary());

		// Entry index 2 gives "5 minutes", and the OnAlarmReceiver alarm must repeat every 5 ×
		// 60000 = 300000 ms; entry 3 for scans gives 30 minutes, or 1800000 ms.
		choose(activity, "TIME_BETWEEN_CHECKS", 2);
		assertEquals("5 minutes", activity.findPreference("TIME_BETWEEN_CHECKS").getSummary());
		assertEquals(5 * 60000L, interval(OnAlarmReceiver.class));
		choose(activity, "TIME_BETWEEN_SCANS", 3);
		assertEquals("30 minutes", activity.findPreference("TIME_BETWEEN_SCANS").getSummary());
		assertEquals(30 * 60000L, interval(OnWifiMonitorAlarmFired.class));

		// AIRPLANE_WIFI was set true, so this click unticks it. The rule saved above then falls
		// back to plain airplane mode, and the stored rules show that after the reset.
		click(activity, "AIRPLANE_WIFI");
		assertEquals(context.getString(R.string.airplanewifiruleschanged), ShadowToast.getTextOfLatestToast());
		TestState.reset();
		assertEquals(Connection.CONNECTION_AIRPLANE, RulesManager.getRules(context).get(0).getConnectionWhenActive());

		// Mobile data is off: without KEEP_MMS the MMS APN goes off too
		click(activity, "KEEP_MMS");
		assertEquals("_DISABLED_mms", mmsApn());
		// A second click brings the APN back under its plain name, without the prefix.
		click(activity, "KEEP_MMS");
		assertEquals("mms", mmsApn());

		click(activity, "KEEP_WIFI_LOCKED");
		// Ticking KEEP_WIFI_LOCKED takes exactly one wifi lock.
		assertEquals(1, shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());

		// Manual mode: ticking the automatic-mode notification back on posts none
		click(activity, "SHOW_AUTOMATIC_MODE_NOTIFICATION");
		// The two clicks turn the preference off and back on, so the box ends up checked.
		click(activity, "SHOW_AUTOMATIC_MODE_NOTIFICATION");
		assertTrue(((CheckBoxPreference) activity.findPreference("SHOW_AUTOMATIC_MODE_NOTIFICATION")).isChecked());
		assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

		// Backed up when the screen closes, restored once the preferences are lost
		controller.destroy();
		// Clearing the shared preferences stands for losing them. The new activity must restore 5
		// minutes, the wifi lock setting and the unticked AIRPLANE_WIFI from the backup that was
		// written when the first screen was destroyed.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		assertEquals("5 minutes", activity.findPreference("TIME_BETWEEN_CHECKS").getSummary());
		assertTrue(((CheckBoxPreference) activity.findPreference("KEEP_WIFI_LOCKED")).isChecked());
		assertFalse(((CheckBoxPreference) activity.findPreference("AIRPLANE_WIFI")).isChecked());
	}

	@Test
	public void aboutShowsTheTextsAndOpensTheStorePage() {
		Activity rules = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		shadowOf(rules).clickMenuItem(R.id.rules_menu_about);
		// Robolectric only records started activities, so each screen is then built by hand from
		// the recorded intent.
		Intent intent = shadowOf(rules).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The text is compared as plain text through Html.fromHtml, because the TextView holds
		// spanned text.
		assertEquals(Html.fromHtml(context.getString(R.string.about_text)).toString(),
				((TextView) about.findViewById(R.id.about_dialog_text)).getText().toString());

		about.findViewById(R.id.about_dialog_changelog_button).performClick();
		intent = shadowOf(about).getNextStartedActivity();
		assertEquals(ChangelogActivity.class.getName(), intent.getComponent().getClassName());
		Activity changelog = Robolectric.buildActivity(ChangelogActivity.class, intent).setup().get();
		assertEquals(Html.fromHtml(context.getString(R.string.changelog_text)).toString(),
				((TextView) changelog.findViewById(R.id.text)).getText().toString());

		about.findViewById(R.id.about_dialog_purchase_button).performClick();
		intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The purchase button opens the store page of the pro package.
		assertEquals(Uri.parse("market://details?id=com.norvelia.networkswitcher.pro"), intent.getData());
	}

	@Test
	public void widgetShowsTheModeAndATapFlipsIt() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// The widget is bound with the manual layout and starts labelled manual.
		int id = widgets.createWidget(ToggleWidgetProvider.class, R.layout.toggle_widget_layout_manual);
		assertEquals(context.getString(R.string.mode_manual_label), label(widgets, id));

		widgets.getViewFor(id).findViewById(R.id.button).performClick();
		// The tap starts a service that TestState runs. waitFor then polls until the stored mode
		// turns automatic, with 15 as its limit, before the label is checked.
		TestState.runStartedServices(context);
		TestState.waitFor(() -> (Boolean) RulesManager.getPreference(context, "SWITCH_MODE_AUTOMATIC", false), 15);
		assertEquals(context.getString(R.string.mode_automatic_label), label(widgets, id));

		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", false);
		// UpdateWidgetsReceiver redraws the widget from the stored mode, which was just set back
		// to manual.
		context.sendBroadcast(new Intent(context, UpdateWidgetsReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.mode_manual_label), label(widgets, id));

		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		// The standard APPWIDGET_UPDATE broadcast, carrying the widget id, also redraws from the
		// stored mode.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, ToggleWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.mode_automatic_label), label(widgets, id));
	}

	private static Rule rule(String name, int conditions) {
		Rule rule = new Rule();
		rule.setUserName(name);
		for (int i = 0; i < conditions; i++)
			rule.addCondition(new HeadsetPluggedCondition());
		return rule;
	}

	/** Taps the preference in the settings list. */
	private static void click(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		// Finds the list position holding this exact Preference object and clicks it there; the
		// view argument is null. If the key is not in the list, nothing is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == activity.findPreference(key))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a list preference and picks the given entry in its dialog. */
	private static void choose(PreferenceActivity activity, String key, int entry) {
		click(activity, key);
		// Picks the entry by its index in the latest dialog, which is the one the list preference
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long interval(Class<?> receiver) {
		// Only repeating alarms (interval above 0) whose PendingIntent targets the receiver class
		// count. The method returns 0 when no such alarm exists, so a missing alarm fails the
		// interval assertion.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (alarm.interval > 0 && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm.interval;
		return 0;
	}

	private String mmsApn() {
		// "type LIKE '%mms'" matches only the row whose type ends in mms, and the first such row's
		// apn name is returned.
		try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers"), new String[] { "apn" },
				"type LIKE '%mms'", null, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	private static String label(ShadowAppWidgetManager widgets, int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.button)).getText().toString();
	}

	/** The widget host: an update by provider reaches each widget bound to it. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Hands the views to the id-based update for every widget bound to the provider, so
			// getViewFor shows them; with no bound ids, nothing is updated.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
