/*
 * Runs when the widget button is tapped: it reads the stored automatic-mode flag, treats the new
 * mode as its opposite, redraws the widget for that mode, shows a toast and stops itself.
 * Alongside this, a SwitchModeThread passes the stored mode to WidgetStateUpdater away from the
 * main thread.
 */
package com.norvelia.networkswitcherlibrary.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class ToggleSwitchModeService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        AppInfo.isDebug();

        // the new switch mode is the opposite of the stored one
        boolean automaticSwitchModeOn = (Boolean) RulesManager.getPreference(this, "SWITCH_MODE_AUTOMATIC", false);

        // For example, a stored false gives newSwitchOn true, so the auto layout is drawn.
        boolean newSwitchOn = !automaticSwitchModeOn;

        // update the widget in a separate thread.
        (new SwitchModeThread(this)).start();

        // update the button layout
        RemoteViews widgetViews = WidgetViewFactory.buildRemoteViews(this, newSwitchOn);
        ComponentName widgetComponentName = new ComponentName(this, ToggleWidgetProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        widgetManager.updateAppWidget(widgetComponentName, widgetViews);

        if (!newSwitchOn) {
            Toast toast = Toast.makeText(this, R.string.automatic_switch_mode_disabled, Toast.LENGTH_LONG);
            toast.show();
        } else {
            // When the mode is turned on, the toast appears only if the automatic-mode
            // notification setting is off; turning the mode off always shows the disabled toast.
            if ((Boolean) RulesManager.getPreference(this, "SHOW_AUTOMATIC_MODE_NOTIFICATION", true) == false) {
                Toast toast = Toast.makeText(this, R.string.automatic_switch_mode_enabled, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // Stop the service
        stopSelf();
    }
}
