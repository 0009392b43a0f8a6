package com.norvelia.networkswitcherlibrary.rules.intermittent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

/**
 * Schedule or remove alarms for intermittent conditions
 */
final class IntermittentAlarms
{
	/**
	 * Store the current state and schedule an alarm for its end.
	 * Without a stored state, the cycle starts in the OFF state.
	 * @param context Application context
	 */
	public static void schedule(Context context, IntermittentCondition condition)
	{
		// No stored state: start in OFF and fire after the off interval, e.g. 10 minutes is 600000
		// ms.
		if (CurrentState.load(context, condition) == null)
		{
			CurrentState.save(
				context,
				CurrentState.create(condition, State.OFF),
				condition
			);

			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + (long) ((float) condition.getOffInterval() * 60000),
				createAlarmIntent(context, condition)
			);
		}

		else
		{
			// Replay the cycles elapsed since the stored state began
			CurrentState currentState = CurrentState.load(context, condition);
			// Wall-clock time spent since the stored state began.
			long delay = System.currentTimeMillis() - currentState.getTime();
			State state = currentState.getState();

			// After each flip the interval subtracted is the period that ended. Stored OFF, off
			// 10, on 5, 12 minutes elapsed: 12-10=2, 2-5=-3, so ON with 3 minutes left. Ends only
			// because both intervals are positive.
			while (delay > 0)
			{
				if (state.equals(State.ON))
					state = State.OFF;

				else
					state = State.ON;

				if (state.equals(State.ON))
					delay -= (long) ((float) condition.getOffInterval() * 60000);

				else
					delay -= (long) ((float) condition.getOnInterval() * 60000);
			}

			// The loop's state is the one after the current period, so its opposite is saved.
			CurrentState.save(
				context,
				CurrentState.create(condition, state.equals(State.ON) ? State.OFF : State.ON),
				condition
			);

			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() - delay,
				IntermittentAlarms.createAlarmIntent(context, condition)
			);
		}
	}

	/**
	 * Remove any alarms for the given condition
	 * @param context Application context
	 * @param condition Condition that should not have a corresponding alarm
	 */
	public static void cancel(Context context, IntermittentCondition condition)
	{
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
			createAlarmIntent(context, condition)
		);

		// The cached null makes the next schedule start a fresh cycle in OFF.
		CurrentState.save(context, null, condition);
	}

	/**
	 * Transition the intermittent cycle to its next state, and schedule an alarm for the following cycle
	 * @param context Application context
	 * @param condition Intermittent condition that needs to be triggered
	 */
	protected static void advance(Context context, IntermittentCondition condition)
	{
		// Load up, advance, and save the state
		CurrentState value = CurrentState.load(context, condition);

		// No stored state means cancelled: nothing toggles and no alarm is set, so the cycle
		// stops.
		if (value != null)
		{
			value.toggle();
			CurrentState.save(context, value, condition);

			// Duration of the state just entered, in ms: 5 minutes ON gives 300000.
			long delay = (long) ((value.getState().equals(State.ON) ?
				(float) condition.getOnInterval() : condition.getOffInterval()) * 60000);

			// Schedule the next cycle
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				delay + SystemClock.elapsedRealtime(),
				createAlarmIntent(context, condition)
			);
		}
	}

	/**
	 * Create a PendingIntent for the alarm
	 * @param context Context used to create the PendingIntent
	 * @param condition Condition for which to create a PendingIntent
	 * @return PendingIntent
	 */
	private static PendingIntent createAlarmIntent(Context context, IntermittentCondition condition)
	{
		Intent alarmIntent = new Intent(context, OnIntermittentRuleAlarmReceiver.class);
		alarmIntent.setData(Uri.parse("condition://" + condition.getUniqueId()));

		// PendingIntents differing only in data are distinct, so each condition has one alarm; set
		// replaces it and cancel matches it.
		return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
