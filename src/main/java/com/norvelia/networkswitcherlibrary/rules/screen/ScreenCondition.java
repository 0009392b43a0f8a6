/*
 * Rule condition on the screen being on or off. Two shared receivers, registered in onStart,
 * record screen-off and user-present events in ScreenStateStore, and isMet compares that stored
 * state with the SCREEN_OFF flag the user picked through the screen_off and screen_on radio
 * buttons. createSettings reads the radio into the settings, and onStop writes the saved flag back
 * into the radios, so both need the settings layout to be showing in the given Activity.
 */
package com.norvelia.networkswitcherlibrary.rules.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.storage.FileStore;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;

public class ScreenCondition extends ACondition {

    private static final long serialVersionUID = 6572256728609495588L;

    /**
     * Constructs an unconfigured screen state rule. The caller is responsible
     * for setting its properties.
     */
    public ScreenCondition() {

    }

    /**
     * Copy constructor.
     */
    private ScreenCondition(ScreenCondition other) {

        super(other);
    }

    /**
     * The context must be an Activity showing the screensettings layout; any other Context makes
     * the cast throw ClassCastException.
     */
    private static RadioButton findScreenOffRadio(Context context) {

        return (RadioButton) ((Activity) context).findViewById(R.id.screen_off);
    }

    @Override
    public final int getTitleResId() {

        return R.string.screen_description;
    }

    @Override
    public final int getSummaryResId() {

        return R.string.screen_name;
    }

    @Override
    public final int getIconResId() {

        return R.drawable.screen_condition;
    }

    @Override
    public final int getHelpResId() {

        return R.string.screen_help;
    }

    @Override
    public final View createView(Context activity) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params from the root element are not applied until
        // the view is added to a container.
        View view = inflater.inflate(R.layout.screensettings, null, false);

        return view;
    }

    @Override
    public final void onActivityCreated(Activity activity) {

        // A new rule defaults to the screen-off choice.
        findScreenOffRadio(activity).setChecked(true);
    }

    @Override
    public final void setEnabled(Context context, boolean enabled) {

        // getInstance returns the same objects that onStart registered, so these calls reach those
        // registrations.
        FileStore.unregister(context, ScreenOffBroadcastReceiver.getInstance());
        FileStore.unregister(context, UserPresentBroadcastReceiver.getInstance());
    }

    @Override
    public final void onStart(Context context) {

        // Screen off comes from ACTION_SCREEN_OFF but screen on from ACTION_USER_PRESENT, which is
        // sent once the keyguard is gone, so through these receivers the stored state turns true
        // only when the user is present.
        context.registerReceiver(ScreenOffBroadcastReceiver.getInstance(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        context.registerReceiver(UserPresentBroadcastReceiver.getInstance(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public final void onStop(Context context) {

        if (this.getSettings() != null) {

            // Unboxing throws NullPointerException if the settings lack SCREEN_OFF.
            boolean checked = (Boolean) this.getSettings().get("SCREEN_OFF");
            findScreenOffRadio(context).setChecked(checked);

            // Only the off radio is set above, so the on radio is checked explicitly when the
            // saved choice was screen on.
            if (!checked) {
                ((RadioButton) ((Activity) context).findViewById(R.id.screen_on)).setChecked(!checked);
            }
        }
    }

    @Override
    public final boolean isValid() {

        return false;
    }

    @Override
    public final String getDescription(Context context) {

        String descriptionString = "";

        if (this.getSettings() != null) {

            // SCREEN_OFF true gives the screen_off text; with no settings the description stays
            // empty.
            Boolean screenState = (Boolean) this.getSettings().get("SCREEN_OFF");

            if (screenState.booleanValue()) {
                descriptionString = context.getString(R.string.screen_off);
            } else {
                descriptionString = context.getString(R.string.screen_on);
            }
        }

        // Reset screen state
        ScreenStateStore.saveState(context, true);

        return descriptionString;
    }

    @Override
    public final Condition duplicate() {

        return new ScreenCondition(this);
    }

    @Override
    public final boolean isMet(Context context) {

        // Falls back to false, meaning off, when no state has been stored yet.
        boolean screenState = ScreenStateStore.loadState(context);

        // The stored state is true while the screen is on, so it differs from SCREEN_OFF when the chosen state holds
        return screenState != (Boolean) this.getSettings().get("SCREEN_OFF");
    }

    @Override
    public final ConditionSettings createSettings(Context context) {

        ConditionSettings settings = new ConditionSettings();
        RadioButton screenOffButton = findScreenOffRadio(context);
        // Stored as a Boolean; isMet, onStop and getDescription cast it back, so the type must
        // stay Boolean.
        settings.put("SCREEN_OFF", Boolean.valueOf(screenOffButton.isChecked()));

        // Reset screen state
        ScreenStateStore.saveState(context, true);

        return settings;
    }
}
