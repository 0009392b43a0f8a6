/*
 * Models a condition with no settings that is met while a headset is plugged in. Each time isMet
 * runs, it reads the state from the last sticky headset broadcast.
 */
package com.norvelia.networkswitcherlibrary.rules.headset;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

public class HeadsetPluggedCondition extends ACondition
{
	private static final long serialVersionUID = -8555932942918088728L;

	@Override
	public final int getTitleResId()
	{
		return R.string.headsetplugged_description;
	}

	@Override
	public final int getSummaryResId()
	{
		return R.string.headsetplugged_name;
	}

	@Override
	public final Condition duplicate()
	{
		return new HeadsetPluggedCondition(this);
	}

	@Override
	public final int getIconResId()
	{
		return R.drawable.headset_condition;
	}

	@Override
	public final int getHelpResId()
	{
		return R.string.headsetplugged_help;
	}

	@Override
	public final String getDescription(Context context)
	{
		return context.getString(R.string.headsetplugged_settings);
	}

	@Override
	public final boolean isMet(Context context)
	{
		// Passing a null receiver registers nothing and returns the current sticky
		// ACTION_HEADSET_PLUG intent, or null if none has been broadcast yet.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		if (intent != null)
		{
			Bundle intentExtras = intent.getExtras();
			if (intentExtras != null)
				return intentExtras.getInt("state") > 0;
		}

		return false;
	}

	@Override
	public final ConditionSettings createSettings(Context context)
	{
		// This condition has no settings to store.
		return null;
	}

	private HeadsetPluggedCondition(HeadsetPluggedCondition other)
	{
		super(other);
	}

	public HeadsetPluggedCondition()
	{
	}
}
