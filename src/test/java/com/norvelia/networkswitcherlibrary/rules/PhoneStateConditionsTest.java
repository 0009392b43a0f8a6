/*
 * Tests the phone-state conditions: each test adds one condition to a fresh rule at the head of
 * the rules list by working ConditionEditorActivity's views. It then checks the rule's
 * description, sets the phone state and runs a rules pass, which reports whether the rule came out
 * active. State comes from sticky battery and headset broadcasts, shadow sensor events and screen
 * broadcasts. check sends the alarm broadcast and hands over to pass, which runs CheckRulesService
 * through a ServiceController and waits until the service stops itself. Sensor input is given
 * during that wait, while the service listens. later moves the clock and fires due alarms, so
 * delayed checks started by the screen receivers happen. The rule and condition reach the editor
 * through the holders, which are set before it opens.
 */
package com.norvelia.networkswitcherlibrary.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.activities.ConditionEditorActivity;
import com.norvelia.networkswitcherlibrary.activities.CurrentConditionHolder;
import com.norvelia.networkswitcherlibrary.activities.CurrentRuleHolder;
import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.battery.BatteryLevelCondition;
import com.norvelia.networkswitcherlibrary.rules.headset.HeadsetPluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.plugged.PhonePluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.screen.ScreenCondition;
import com.norvelia.networkswitcherlibrary.rules.upsidedown.UpsideDownCondition;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Jobs 15, 16, 20, 21, 22 (phone plugged, battery level, upside down, screen, headset) and the
 * screen receivers of job 30: each condition added through ConditionEditorActivity, described in
 * its rule and met or not in a rules pass that the check alarm starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateConditionsTest {
	/**
	 * Set by TestState.reset in setUp.
	 */
	private Context context;
	/**
	 * The rule under test: inserted at index 0, and the rule the editors add conditions to.
	 */
	private Rule rule;

	/**
	 * A step run after the service starts and before waiting for it to stop, for input the pass
	 * has to be listening for.
	 */
	private interface Input {
		void give() throws Exception;
	}

	@Before
	public void setUp() {
		context = TestState.reset();
		TestState.phoneApns(context);
		// The phone is on mobile data, the connection of the new rule and of the default rule.
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		RulesManager.getRules(context);
		rule = new Rule();
		// Index 0 puts this rule ahead of the default rule.
		RulesManager.getRules(context).add(0, rule);
		// The editor's OK button adds the condition to this rule, as rule.getCondition(0) after ok
		// shows.
		CurrentRuleHolder.setCurrentRule(rule, false);
	}

	@Test
	public void phonePluggedOnPowerSourceOrCharging() throws Exception {
		addWithoutSettings(PhonePluggedCondition.class, "Phone plugged in");
		assertEquals("Phone plugged in", rule.getDescription(context));

		// Met while plugged into AC power and full.
		battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(check(null));
		battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		assertFalse(check(null));
		// Also met while the status is charging with no plug reported; not met when discharging
		// and unplugged.
		battery(60, BatteryManager.BATTERY_STATUS_CHARGING, 0);
		assertTrue(check(null));
	}

	@Test
	public void batteryLevelMoreOrLessThanChosenPercent() throws Exception {
		Activity editor = editor(registered(BatteryLevelCondition.class), "add");
		assertEquals("Less than", text(editor, R.id.battery_level_button));
		editor.findViewById(R.id.battery_level_button).performClick();
		((SeekBar) editor.findViewById(R.id.battery_level)).setProgress(49);
		assertEquals("More than", text(editor, R.id.battery_level_button));
		assertEquals("50%", text(editor, R.id.battery_level_text));
		ok(editor);
		assertEquals("Battery above 50%", rule.getDescription(context));

		editor = editor(rule.getCondition(0), "edit");
		assertEquals("More than", text(editor, R.id.battery_level_button));
		assertEquals(49, ((SeekBar) editor.findViewById(R.id.battery_level)).getProgress());
		assertEquals("50%", text(editor, R.id.battery_level_text));

		// The comparison is strict: 51 is above 50, 50 is not.
		battery(51, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		assertTrue(check(null));
		battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		assertFalse(check(null));

		// Switched to "less than" on edit: 50 is still not below 50, 49 is.
		editor.findViewById(R.id.battery_level_button).performClick();
		ok(editor);
		// Saving an edit replaces the condition instead of adding a second one.
		assertEquals(1, rule.getConditionCount());
		assertEquals("Battery below 50%", rule.getDescription(context));
		assertFalse(check(null));
		battery(49, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		assertTrue(check(null));
	}

	@Test
	public void upsideDownWhenTheScreenFacesDown() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are registered because the pass listens to both, as the wait for two
		// listeners below shows.
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);
		addWithoutSettings(UpsideDownCondition.class, "Face down");
		assertEquals("Phone face down", rule.getDescription(context));

		for (int side : new int[] { -1, 1 }) {
			// Screen down (-1) turns gravity and the field's vertical part over against screen up.
			assertEquals(side < 0, check(() -> {
				// Events sent before both listeners are registered would reach no one, so the test
				// waits for them first.
				TestState.waitFor(() -> sensors.getListeners().size() == 2, 20);
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.81f * side }).build(), accelerometer);
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0, 22, -40f * side }).build(), magnetic);
			}));
		}
	}

	@Test
	public void screenStateKeptByItsReceivers() throws Exception {
		Activity editor = editor(registered(ScreenCondition.class), "add");
		// A new screen condition starts with screen off selected.
		assertTrue(((RadioButton) editor.findViewById(R.id.screen_off)).isChecked());
		editor.findViewById(R.id.screen_on).performClick();
		ok(editor);
		assertEquals("Screen on", rule.getDescription(context));
		editor = editor(rule.getCondition(0), "edit");
		assertTrue(((RadioButton) editor.findViewById(R.id.screen_on)).isChecked());
		assertFalse(((RadioButton) editor.findViewById(R.id.screen_off)).isChecked());

		// The first pass registers the screen receivers and finds the screen on, as the editor left it.
		assertTrue(check(null));
		// Still off 10 s after going off: a check runs and finds the screen off.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The delayed check fires inside later and starts the service itself, so pass is used
		// instead of check, which would send a second broadcast.
		later(10);
		assertFalse(pass(null));
		// Unlocked: a check runs at once; the screen-off check 10 s later then starts none.
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		later(0);
		assertTrue(pass(null));
		later(10);
		// getNextStartedService returns null when no service start is pending.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void headsetPluggedFromItsStickyBroadcast() throws Exception {
		addWithoutSettings(HeadsetPluggedCondition.class, "Headset plugged in");
		assertEquals("Headset plugged in", rule.getDescription(context));

		// No headset broadcast has been sent yet, so the condition is not met.
		assertFalse(check(null));
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertTrue(check(null));
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertFalse(check(null));
	}

	/** Opens the editor as the app does: a picked type is duplicated, an edited condition not. */
	private Activity editor(Condition condition, String action) {
		CurrentConditionHolder.setCurrentCondition(condition, action.equals("add"));
		Intent intent = new Intent(context, ConditionEditorActivity.class).putExtra(LocationExtras.ACTION, action);
		// setup runs create, start and resume, so the views exist when the test reads them.
		return Robolectric.buildActivity(ConditionEditorActivity.class, intent).setup().get();
	}

	private void addWithoutSettings(Class<?> type, String title) {
		Activity editor = editor(registered(type), "add");
		assertEquals(title, text(editor, R.id.header_text));
		// Conditions without settings end their help text with this sentence.
		assertTrue(text(editor, R.id.condition_help).endsWith(" This condition has no settings."));
		ok(editor);
		assertTrue(type.isInstance(rule.getCondition(0)));
	}

	private static Condition registered(Class<?> type) {
		for (Object condition : ConditionRegistry.getConditions())
			if (type.isInstance(condition))
				return (Condition) condition;
		// Fails with the type in the message when the registry holds no instance of it.
		throw new AssertionError(type);
	}

	private static void ok(Activity editor) {
		editor.findViewById(R.id.ok).performClick();
		// A finishing editor shows that OK accepted the input and closed it.
		assertTrue(editor.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void battery(int level, int status, int plugged) {
		// Sent sticky so a pass started later still reads the latest battery state.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	/** A rules pass as the check alarm starts it; tells whether the rule came out active. */
	private boolean check(Input input) throws Exception {
		context.sendBroadcast(new Intent(context, OnAlarmReceiver.class));
		// Runs OnAlarmReceiver, whose service start is only recorded until pass picks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return pass(input);
	}

	/**
	 * Runs the started CheckRulesService on its own worker thread, as Android does, giving the
	 * input while it waits; tells whether the rule came out active.
	 */
	private boolean pass(Input input) throws Exception {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Fails unless the recorded start is for CheckRulesService.
		assertEquals(CheckRulesService.class.getName(), started.getComponent().getClassName());
		// Starts with flags 0 and startId 1; the work itself runs on the service's worker thread.
		ServiceController<CheckRulesService> service = Robolectric.buildService(CheckRulesService.class, started).create().startCommand(0, 1);
		if (input != null)
			input.give();
		// The service stops itself when the pass ends; the test waits for that up to the limit of
		// 30.
		TestState.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 30);
		// Ends this instance before the next pass builds a new one.
		service.destroy();
		return rule.isActive();
	}

	/** Moves the clock on and fires the alarms due by then, as the system does. */
	private void later(int seconds) {
		// Runs pending broadcasts first, so alarms they schedule exist before the clock moves.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.peekNextScheduledAlarm()) != null
				&& alarm.triggerAtTime <= SystemClock.elapsedRealtime();) {
			alarms.fireAlarm(alarm);
			// Runs the fired alarm's receiver before the next alarm is checked.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
