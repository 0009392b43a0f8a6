/*
 * Rule condition that holds while the device is charging or plugged in; it has no settings of its
 * own and checks the battery state afresh on each isMet call through a one-shot
 * PhonePluggedBroadcastReceiver.
 */
package com.norvelia.networkswitcherlibrary.rules.plugged;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

/**
 * The Phone Plugged Condition.
 */
public class PhonePluggedCondition extends ACondition {

    private static final long serialVersionUID = -8555932942918088728L;
    
    /**
     * Constructs an unconfigured phone plugged rule.  The caller
     * is responsible for setting its properties.
     */
    public PhonePluggedCondition() {

    }

    /**
     * Copy constructor.
     */
    private PhonePluggedCondition(PhonePluggedCondition other) {

        super(other);
    }

    @Override
    public final int getTitleResId() {

        return R.string.phoneplugged_description;
    }

    @Override
    public final int getSummaryResId() {

        return R.string.phoneplugged_name;
    }

    @Override
    public final int getIconResId() {

        return R.drawable.plugged_condition;
    }

    @Override
    public final int getHelpResId() {

        return R.string.phoneplugged_help;
    }

    @Override
    public final String getDescription(Context context) {

        return context.getString(R.string.phoneplugged_settings);
    }

    @Override
    public final ConditionSettings createSettings(Context context) {

        // There is nothing to configure, so no settings object is produced.
        return null;
    }

    @Override
    public final boolean isMet(Context context) {

        PhonePluggedBroadcastReceiver receiver = new PhonePluggedBroadcastReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state without waiting for a change; the receiver unregisters itself once it has
        // read it.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Blocks for at most about half a second (ten 50 ms sleeps); if no broadcast arrived by
        // then the result is false.
        return receiver.isPluggedIn();
    }

    @Override
    public final Condition duplicate() {

        return new PhonePluggedCondition(this);
    }
}
