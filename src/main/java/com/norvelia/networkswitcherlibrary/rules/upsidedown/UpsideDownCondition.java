/*
 * Rule condition that is met when the device lies screen down, handing the check to
 * UpsideDownDetector, which blocks while it samples the sensors. It supplies string and drawable
 * resource ids for its title, summary, icon, help and description, and offers no settings form.
 */
package com.norvelia.networkswitcherlibrary.rules.upsidedown;

import android.content.Context;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

public class UpsideDownCondition extends ACondition {

    private static final long serialVersionUID = -2038915954784390063L;

    public UpsideDownCondition() {
        super();
    }

    /**
     * Reached only through duplicate; copies the base condition state through the ACondition copy
     * constructor.
     */
    private UpsideDownCondition(UpsideDownCondition original) {
        super(original);
    }

    @Override
    public final int getTitleResId() {
        return R.string.upsidedown_description;
    }

    @Override
    public final int getSummaryResId() {
        return R.string.upsidedown_name;
    }

    @Override
    public final Condition duplicate() {
        return new UpsideDownCondition(this);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.upsidedown_condition;
    }

    @Override
    public final int getHelpResId() {
        return R.string.upsidedown_help;
    }

    @Override
    public final String getDescription(Context context) {
        return context.getString(R.string.upsidedown_settings);
    }

    @Override
    public final boolean isMet(Context context) {
        // Blocks the calling thread for up to about twenty seconds while the sensors report, so
        // calling it on the UI thread would freeze the UI for that long.
        return UpsideDownDetector.isUpsideDown(context);
    }

    @Override
    public final ConditionSettings createSettings(Context context) {
        // No settings object is built, so callers always get null for this condition.
        return null;
    }

}
