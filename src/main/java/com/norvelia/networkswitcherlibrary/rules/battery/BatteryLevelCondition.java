/*
 * Decides whether the battery level is below or above a stored percentage. Settings hold
 * LEVEL_TYPE (0 for less than, 1 for more than) and LEVEL_VALUE (1 to 100). The settings screen
 * pairs a seek bar with a button that toggles the transient levelType, and createSettings reads
 * both back into a new ConditionSettings. onStop pushes stored settings back into the widgets.
 * isMet registers a fresh receiver for the battery-changed intent and compares the level it
 * reports with the stored value.
 */
package com.norvelia.networkswitcherlibrary.rules.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

public class BatteryLevelCondition extends ACondition {
    private static final long serialVersionUID = 1301281299438515463L;
    /**
     * transient, so the toggle's choice is not serialized; onStop reloads it from settings. 0
     * means less than, any other value more than.
     */
    transient int levelType = 0;

    void updateLevelButton(Activity activity) {
        ((Button) activity.findViewById(R.id.battery_level_button))
                .setText(levelType == 0 ? R.string.battery_level_is_less_than
                        : R.string.battery_level_is_more_than);
    }

    /**
     * Seek bar progress is 0-based, so the label shows progress + 1; for example, progress 49
     * shows 50%.
     */
    static void updateLevelText(Activity activity, int percent) {
        ((TextView) activity.findViewById(R.id.battery_level_text))
                .setText(new StringBuilder(Integer.toString(percent + 1))
                        .append('%').toString());
    }

    @Override
    public final Condition duplicate() {
        return new BatteryLevelCondition(this);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.battery_condition;
    }

    @Override
    public final int getSummaryResId() {
        return R.string.batterylevel_name;
    }

    @Override
    public final int getTitleResId() {
        return R.string.batterylevel_description;
    }

    @Override
    public final int getHelpResId() {
        return R.string.batterylevel_help;
    }

    @Override
    public final View createView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return layoutInflater.inflate(R.layout.batterysettings, null, false);
    }

    @Override
    public final String getDescription(Context context) {
        String description = "";

        // With no settings yet, the description stays empty.
        if (getSettings() != null) {
            int levelType = ((Integer) getSettings().get("LEVEL_TYPE"))
                    .intValue();
            int level = ((Integer) getSettings().get("LEVEL_VALUE")).intValue();
            description = levelType == 0 ? context.getString(
                    R.string.batterylevel_is_less_than, Integer.valueOf(level))
                    : context.getString(R.string.batterylevel_is_more_than,
                            Integer.valueOf(level));
        }

        return description;
    }

    @Override
    public final void onStop(Context context) {
        if (getSettings() != null) {
            // Set before updateLevelButton, so the button label follows the stored comparison.
            levelType = ((Integer) getSettings().get("LEVEL_TYPE")).intValue();
            // The seek bar is set to level - 1, the reverse of the +1 in createSettings; for
            // example, a stored 50 gives progress 49.
            int level = ((Integer) getSettings().get("LEVEL_VALUE")).intValue();
            updateLevelButton((Activity) context);
            ((SeekBar) ((Activity) context).findViewById(R.id.battery_level))
                    .setProgress(level - 1);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        updateLevelButton(activity);
        Button levelButton = (Button) activity
                .findViewById(R.id.battery_level_button);
        levelButton
                .setOnClickListener(new BatteryLevelToggleListener(this,
                        activity));
        SeekBar levelBar = (SeekBar) activity
                .findViewById(R.id.battery_level);
        // A max of 99 gives progress 0 to 99, which maps to levels 1 to 100.
        levelBar.setMax(99);
        // Shows the current progress before the listener is attached, so the label is right from
        // the start.
        updateLevelText(activity,
                ((SeekBar) activity.findViewById(R.id.battery_level))
                        .getProgress());
        levelBar.setOnSeekBarChangeListener(new BatteryLevelSeekBarListener(
                this, activity));
    }

    @Override
    public final boolean isMet(Context context) {
        boolean conditionMet = false;
        BatteryLevelBroadcastReceiver receiver = new BatteryLevelBroadcastReceiver();
        // The battery-changed broadcast is sticky, so a newly registered receiver is normally
        // handed the latest value soon after registering.
        context.registerReceiver(receiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // Blocks the calling thread while the receiver is polled.
        int level = receiver.awaitBatteryLevel();
        // -1 means no reading arrived in time or the intent had no level; the condition then stays
        // false.
        if (level != -1) {
            int conditionLevelType = ((Integer) getSettings().get(
                    "LEVEL_TYPE")).intValue();
            int conditionLevel = ((Integer) getSettings().get("LEVEL_VALUE"))
                    .intValue();
            // The comparisons are strict: with "less than 30", level 29 is met and level 30 is
            // not. Any type other than 0 or 1 gives false.
            conditionMet = conditionLevelType == 0 ? level < conditionLevel
                    : conditionLevelType == 1 ? level > conditionLevel : false;
        }

        return conditionMet;
    }

    @Override
    public final ConditionSettings createSettings(Context context) {
        ConditionSettings settings = new ConditionSettings();
        // For example, progress 0 is stored as level 1.
        int level = ((SeekBar) ((Activity) context)
                .findViewById(R.id.battery_level)).getProgress() + 1;
        settings.put("LEVEL_TYPE", Integer.valueOf(levelType));
        settings.put("LEVEL_VALUE", Integer.valueOf(level));

        return settings;
    }

    public BatteryLevelCondition() {
    }

    /**
     * levelType is not copied here and starts at 0 in the copy.
     */
    private BatteryLevelCondition(BatteryLevelCondition condition) {
        super(condition);
    }
}
