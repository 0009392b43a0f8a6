/*
 * Reflection helpers reach private static fields by class name under the library package. reset
 * clears caches and flags and trims the three listener lists. phoneApns and insertApn register the
 * provider for the telephony authority and add carrier rows to it. runStartedServices and waitFor
 * drive the work that the code under test hands to services, the main looper and worker threads.
 */
package com.norvelia.networkswitcherlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norvelia.devicestubs.TelephonyProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app keeps its state in static fields, which outlive a Robolectric test. reset
 * puts them back as a fresh process has them, keeping the listeners that CheckRulesService
 * registers once per process.
 */
public final class TestState {
	/**
	 * Every type name given to set and get is appended to this prefix, so the names are relative
	 * to the library package.
	 */
	private static final String PKG = "com.norvelia.networkswitcherlibrary.";

	/**
	 * Returns the application, so a test's setUp can assign its context in the same call that
	 * clears the state.
	 */
	public static Context reset() {
		set("settings.RulesManager", "rules", null);
		set("connections.ApnManager", "cachedApns", null);
		set("connections.ConnectionManager", "currentConnection", null);
		set("connections.ConnectionManager", "connecting", false);
		set("executor.CheckRulesService", "enabled", true);
		set("mutex.SemaphoreHolder", "semaphore", null);
		set("rules.wifi.WifiScanCache", "scan", null);
		set("rules.wifi.WifiConnectionHelper", "scanning", false);
		set("rules.wifi.WifiNetworkMonitorService", "lastChange", null);
		set("rules.intermittent.CurrentState", "cache", null);
		set("rules.location.LocationMonitor", "lastLocation", null);
		set("rules.screen.ScreenStateStore", "cachedState", null);
		set("rules.screen.ScreenOffBroadcastReceiver", "instance", null);
		set("rules.screen.UserPresentBroadcastReceiver", "instance", null);
		set("rules.upsidedown.UpsideDownDetector", "orientationReady", false);
		set("rules.upsidedown.UpsideDownDetector", "upsideDown", false);
		// Only listeners whose class name ends in ConnectionManager, NotificationHelper or
		// CheckRulesService stay; everything else, including listeners a test added, is dropped.
		for (String registry : new String[] { "settings.ListenerRegistry", "executor.ListenerRegistry", "connections.ConnectionListeners" }) {
			List<?> listeners = (List<?>) get(registry, "listeners");
			// A registry whose list is still null is skipped.
			if (listeners != null)
				listeners.removeIf(l -> !l.getClass().getName().matches(".*\\.(ConnectionManager|NotificationHelper|CheckRulesService)"));
		}
		return RuntimeEnvironment.getApplication();
	}

	/** Registers the telephony stand-in with a phone's internet and MMS APNs. */
	public static void phoneApns(Context context) {
		Robolectric.setupContentProvider(TelephonyProviderStub.class, "telephony");
		insertApn(context, "internet", "default");
		insertApn(context, "mms", "mms");
	}

	public static void insertApn(Context context, String apn, String type) {
		ContentValues values = new ContentValues();
		values.put("apn", apn);
		values.put("type", type);
		// Every inserted row gets 1 in its current column.
		values.put("current", 1);
		context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), values);
	}

	/** Runs each service started so far as Android would: created, handed its intent, destroyed. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices(Context context) throws Exception {
		// Idling first runs posted work, so any services that work starts are queued before the
		// loop reads them.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each pass takes the next started service, and services started during a run are picked
		// up by later passes; the loop ends only when none is pending.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			// IntentService subclasses run through handleIntent. Other services get onStartCommand
			// with flags 0 and start id 1.
			if (IntentService.class.isAssignableFrom(type))
				Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
			else
				Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1).destroy();
			// Idling after each service lets whatever it posted run before the next one starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Idles the main looper until the app's worker threads have made the condition true, for at
	 * most the given seconds.
	 */
	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Counted in sleeps of the test's own thread.
		for (int i = 0; i < seconds * 20; i++) {
			// Idling every round runs the main-thread posts that the condition may depend on.
			// Example: 20 seconds gives 400 rounds of 50 ms sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		// This is reached only after every round has found the condition false.
		throw new AssertionError("not reached within " + seconds + " s");
	}

	private static Field field(String type, String name) {
		try {
			// setAccessible opens private fields. A missing class or field becomes an
			// AssertionError, so a renamed field fails the test at once.
			Field field = Class.forName(PKG + type).getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object get(String type, String name) {
		try {
			// The object argument is null because every field touched here is static.
			return field(type, name).get(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(String type, String name, Object value) {
		try {
			field(type, name).set(null, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
