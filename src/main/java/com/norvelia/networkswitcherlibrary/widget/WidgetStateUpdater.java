/*
 * Callers pass the new mode. The mode is stored, then the notification, alarms and home-screen
 * widget are brought in line with it. Only after that can ConnectionManager be asked to apply the
 * default connection.
 */
package com.norvelia.networkswitcherlibrary.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.norvelia.networkswitcherlibrary.connections.ConnectionManager;
import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;
import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

/**
 * Switches between manual and automatic mode.
 */
public final class WidgetStateUpdater {

    /**
     * Stores the mode, refreshes its notification, schedules checks and redraws the widget.
     * byUser is false while the main screen only redraws its radios; only a switch to manual by
     * the user restores the default rule's connection, when CHANGE_TO_DEFAULT_CONNECTION_WHEN_MANUAL
     * is on. Blocks while that connection is applied.
     */
    public static void update(Context context, boolean manual, boolean byUser) {
        // The preference and the helpers all take the automatic flag, so the manual flag is
        // inverted once here.
        boolean automatic = !manual;
        RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", automatic);
        NotificationHelper.refreshAutomaticModeNotification(automatic, context);

        // In manual mode the single pass releases the suspended rules.
        if (automatic) {
            // Automatic mode gets the repeating alarm and also an immediate pass.
            CheckScheduler.schedule(context, true);
        } else {
            CheckScheduler.scheduleCheck(context);
        }

        ComponentName widgetComponentName = new ComponentName(context, ToggleWidgetProvider.class);
        // updateAppWidget with a ComponentName replaces the views of every placed instance of this
        // widget.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetComponentName, WidgetViewFactory.buildRemoteViews(context, automatic));

        // The manual and byUser checks come first, so the preference is read only when the user
        // switches to manual. The cast expects the stored value to be a Boolean.
        if (manual && byUser && (Boolean) RulesManager.getPreference(context, "CHANGE_TO_DEFAULT_CONNECTION_WHEN_MANUAL", Defaults.changeToDefaultConnectionWhenManual)) {
            ConnectionManager.restoreLastConnection(context);
        }
    }
}
