package com.norvelia.networkswitcherlibrary.activities;

import android.os.Handler;
import android.view.View;

/**
 * Click listener for the connection toggle in the Main Activity. The change is
 * done on a background thread.
 * 
 */
final class ConnectionToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    ConnectionToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Created on the UI thread during the click, so posts from the worker run on the UI
        // thread.
        Handler handler = new Handler();
        new ConnectionToggleThread(this, view, handler).start();
    }
}
