package com.norvelia.networkswitcherlibrary.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;

/**
 * Provides the toggle widget content and tracks widget updates.
 */
public class ToggleWidgetProvider extends AppWidgetProvider {


    /**
     * Runs when the first widget instance is added. It refreshes the notification and, in
     * automatic mode, schedules checks.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        boolean isAutomaticSwitchModeOn = (Boolean) RulesManager.getPreference(context.getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false);
        // refresh the automatic mode notification
        NotificationHelper.refreshAutomaticModeNotification(isAutomaticSwitchModeOn, context);

        if (isAutomaticSwitchModeOn) CheckScheduler.schedule(context.getApplicationContext(), true);
    }


    /**
     * update the appearance of the widget. We actually have two different button layouts that we alternate to support
     * the 2 button states.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // The layout follows the stored preference, so each update redraws the widget in its
        // current mode.
        boolean automaticSwitchModeOn = (Boolean) RulesManager.getPreference(context, "SWITCH_MODE_AUTOMATIC", false);

        ComponentName widgetComponentName = new ComponentName(context, ToggleWidgetProvider.class);
        RemoteViews widgetViews = WidgetViewFactory.buildRemoteViews(context, automaticSwitchModeOn);

        // One update by component covers all instances, so appWidgetIds is not used.
        appWidgetManager.updateAppWidget(widgetComponentName, widgetViews);
    }
}
