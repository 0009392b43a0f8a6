/*
 * Builds the toggle widget's views, picking the auto or manual layout by the given flag, with the
 * button wired to start ToggleSwitchModeService.
 */
package com.norvelia.networkswitcherlibrary.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norvelia.networkswitcher.R;

public final class WidgetViewFactory {

    public static RemoteViews buildRemoteViews(Context context, boolean automaticMode) {

        // set the onclick action
        Intent intent = new Intent(context, ToggleSwitchModeService.class);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for both layouts, so
        // every build points the button at the same service start.
        PendingIntent clickedIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int layoutId = automaticMode ? R.layout.toggle_widget_layout_auto : R.layout.toggle_widget_layout_manual;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        remoteViews.setOnClickPendingIntent(R.id.button, clickedIntent);

        return remoteViews;
    }
}
