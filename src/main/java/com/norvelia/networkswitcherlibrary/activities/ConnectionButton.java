package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.norvelia.networkswitcherlibrary.connections.Connection;

/**
 * The button for the connection.
 * 
 */
public final class ConnectionButton {

    /** Activity instance */
    Activity activity;

    /** View (Button) to use */
    View view;

    /** Connection for this button */
    Connection connection;

    public ConnectionButton() {
    }

    /**
     * view must be an ImageButton, since bind casts it. ConnectionChoiceListener and
     * ConnectionChoiceAdapter read activity and connection directly from these fields.
     */
    protected ConnectionButton(Activity activity, View view, Connection connection) {
        this.activity = activity;
        this.view = view;
        this.connection = connection;
    }

    /**
     * Show the button properly by setting the icon and attaching listeners.
     * 
     */
    protected final void bind() {
        ((ImageButton) this.view).setImageDrawable(this.activity.getResources().getDrawable(connection.getImage()));
        this.view.setOnClickListener(new ConnectionChoiceListener(this));
    }
}
