/*
 * Keeps the ON-minutes label in step with its seek bar as it moves, showing progress plus 1
 * minutes. The touch start and stop callbacks do nothing.
 */
package com.norvelia.networkswitcherlibrary.rules.intermittent;

import android.app.Activity;
import android.widget.SeekBar;

final class OnIntervalSeekListener implements SeekBar.OnSeekBarChangeListener
{
	private IntermittentCondition condition;
	private Activity activity;

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Runs for user drags and for programmatic setProgress alike, since fromUser is not
		// checked.
		IntermittentCondition.showOnLabel(this.activity, progress + 1);
	}

	OnIntervalSeekListener(IntermittentCondition condition, Activity activity)
	{
		this.condition = condition;
		this.activity = activity;
	}
}
