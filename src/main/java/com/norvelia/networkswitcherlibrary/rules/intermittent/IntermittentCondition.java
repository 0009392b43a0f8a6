/*
 * Models a condition that alternates between ON and OFF for user-chosen minute counts and is met
 * while the stored cycle is ON. The settings screen maps two seek bars with progress 0 to 59 onto
 * 1 to 60 minutes and stores them as OFF_INTERVAL and ON_INTERVAL. getOffInterval and
 * getOnInterval read these back, with defaults of 10 and 5. onStart hands scheduling to
 * IntermittentAlarms, which keeps the per-condition CurrentState that isMet reads.
 */
package com.norvelia.networkswitcherlibrary.rules.intermittent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

public class IntermittentCondition extends ACondition
{
	private static final long serialVersionUID = 656559156103368420L;

	/**
	 * Both label helpers need an Activity that shows the intermittent settings layout. The minutes
	 * argument is the real minute count, not the seek bar progress.
	 */
	static void showOffLabel(Context context, int minutes)
	{
		TextView field = (TextView) ((Activity) context).findViewById(R.id.time_false);
		field.setText(context.getString(R.string.intermittent_false, minutes, getMinuteUnit(context, minutes)));
	}

	static void showOnLabel(Context context, int minutes)
	{
		TextView field = (TextView) ((Activity) context).findViewById(R.id.time_true);
		field.setText(context.getString(R.string.intermittent_true, minutes, getMinuteUnit(context, minutes)));
	}

	private static String getMinuteUnit(Context context, int minutes)
	{
		String minuteUnit;

		// Only counts above 1 take the plural unit, so 1 gives the singular unit.
		if (minutes > 1)
			minuteUnit = context.getString(R.string.minutes);
		else
			minuteUnit = context.getString(R.string.minute);

		return minuteUnit;
	}

	private static SeekBar getOffSeekBar(Context context)
	{
		return (SeekBar) ((Activity) context).findViewById(R.id.off_interval);
	}

	private static SeekBar getOnSeekBar(Context context)
	{
		return (SeekBar) ((Activity) context).findViewById(R.id.on_interval);
	}

	@Override
	public final int getTitleResId()
	{
		return R.string.intermittent_description;
	}

	@Override
	public final View createView(Context context)
	{
		return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.intermittentsettings,
			null,
			false
		);
	}

	@Override
	public final void onActivityCreated(Activity activity)
	{
		// A maximum of 59, combined with the +1 offset, caps each interval at 60 minutes and keeps
		// it from reaching 0.
		getOffSeekBar(activity).setMax(59);
		getOnSeekBar(activity).setMax(59);

		int offInterval;
		int onInterval;

		if (this.getSettings() != null)
		{
			offInterval = this.getOffInterval();
			onInterval = this.getOnInterval();
		}

		else
		{
			offInterval = 10;
			onInterval = 5;
		}

		// Progress is minutes minus 1, so the default of 10 OFF minutes puts the bar at 9.
		getOffSeekBar(activity).setProgress(offInterval - 1);
		getOnSeekBar(activity).setProgress(onInterval - 1);

		showOffLabel(activity, offInterval);
		showOnLabel(activity, onInterval);

		// The listeners are attached after the initial setProgress calls, so only later moves go
		// through them; the labels above were set directly.
		getOffSeekBar(activity).setOnSeekBarChangeListener(new OffIntervalSeekListener(this, activity));
		getOnSeekBar(activity).setOnSeekBarChangeListener(new OnIntervalSeekListener(this, activity));
	}

	@Override
	public final void setEnabled(Context context, boolean desiredStatus)
	{
		// desiredStatus is not read. Enabling and disabling both cancel the alarm and store a null
		// state, so the next onStart begins a fresh cycle in the OFF state.
		IntermittentAlarms.cancel(context, this);
	}

	@Override
	public final int getSummaryResId()
	{
		return R.string.intermittent_name;
	}

	@Override
	public final void onStart(Context context)
	{
		IntermittentAlarms.schedule(context, this);
	}

	@Override
	public final Condition duplicate()
	{
		return new IntermittentCondition(this);
	}

	@Override
	public final int getIconResId()
	{
		return R.drawable.intermittent_condition;
	}

	@Override
	public final void onStop(Context context)
	{
		if (this.getSettings() != null)
		{
			int offInterval = this.getOffInterval();
			int onInterval = this.getOnInterval();

			// Restores the bars and labels from stored settings, which drops unsaved slider moves.
			// The context must be the settings Activity.
			getOffSeekBar(context).setProgress(offInterval - 1);
			getOnSeekBar(context).setProgress(onInterval - 1);

			showOffLabel(context, offInterval);
			showOnLabel(context, onInterval);
		}
	}

	@Override
	public final int getHelpResId()
	{
		return R.string.intermittent_help;
	}

	@Override
	public final String getDescription(Context context)
	{
		String str = "";

		if (this.getSettings() != null)
		{
			int offInterval = this.getOffInterval();
			int onInterval = this.getOnInterval();

			str = context.getString(
				R.string.intermittent_settings,
				onInterval,
				getMinuteUnit(context, onInterval),
				offInterval,
				getMinuteUnit(context, offInterval)
			);
		}

		return str;
	}

	@Override
	public final boolean isValid()
	{
		return false;
	}

	/**
	 * Get time in minutes that this condition is OFF
	 * @return OFF time in minutes
	 */
	protected final int getOffInterval()
	{
		// Falls back to 10 minutes when the settings or the key are missing. A stored value is
		// unboxed as an Integer.
		return (this.getSettings() != null && this.getSettings().get("OFF_INTERVAL") != null) ?
			(Integer) this.getSettings().get("OFF_INTERVAL") : 10;
	}

	@Override
	public final boolean isMet(Context context)
	{
		// Met only while the stored cycle state is ON. That state is written by
		// IntermittentAlarms, not by this class.
		return (CurrentState.load(context, this)).getState().equals(State.ON);
	}

	/**
	 * Get time in minutes that this condition is ON
	 * @return ON time in minutes
	 */
	protected final int getOnInterval()
	{
		return (this.getSettings() != null && this.getSettings().get("ON_INTERVAL") != null) ?
			(Integer) this.getSettings().get("ON_INTERVAL") : 5;
	}

	@Override
	public final ConditionSettings createSettings(Context context)
	{
		ConditionSettings settings = new ConditionSettings();
		// Adding 1 turns the bar position back into minutes, so stored values range from 1 to 60.
		settings.put("OFF_INTERVAL", getOffSeekBar(context).getProgress() + 1);
		settings.put("ON_INTERVAL", getOnSeekBar(context).getProgress() + 1);

		return settings;
	}

	private IntermittentCondition(IntermittentCondition other)
	{
		super(other);
	}

	public IntermittentCondition()
	{
	}
}
