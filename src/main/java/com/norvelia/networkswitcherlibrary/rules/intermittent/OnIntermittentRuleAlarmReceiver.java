package com.norvelia.networkswitcherlibrary.rules.intermittent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;

public class OnIntermittentRuleAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Fires when the alarm goes off
	 * @param context Application context
	 * @param startIntent Contains the condition URI
	 */
	@Override
	public void onReceive(Context context, Intent startIntent)
	{
		// Get the condition from the URI and check it still exists
		long conditionId = Long.parseLong(startIntent.getDataString().replace("condition://", ""));
		// The ID must parse as a long and belong to an IntermittentCondition.
		IntermittentCondition condition =
			(IntermittentCondition) RulesManager.getRules(context).findCondition(conditionId);

		// The condition is gone, so no state is advanced and no further alarm is set, which ends
		// its cycle.
		if (condition == null)
			return;

		// Advance the intermittent cycle & schedule the next alarm
		IntermittentAlarms.advance(context, condition);

		// Re-evaluate the rules
		SemaphoreWakefulIntentService.sendWakefully(context, CheckRulesService.class);
	}
}
