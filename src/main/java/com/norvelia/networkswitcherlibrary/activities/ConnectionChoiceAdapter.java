/*
 * Renders the options of the connection choice dialog opened by ConnectionChoiceListener, one
 * single-choice row per array entry with small icon and human name. It reaches the activity and
 * the current connection through the listener's ConnectionButton, and checks the row whose
 * position equals that connection's ordinal.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.connections.Connection;

final class ConnectionChoiceAdapter extends BaseAdapter {

    /**
     * The array chosen by the listener from the AIRPLANE_WIFI preference; its order defines the
     * row positions.
     */
    private Connection[] connections;

    private ConnectionChoiceListener listener;

    ConnectionChoiceAdapter(ConnectionChoiceListener listener, Connection[] connections) {
        this.listener = listener;
        this.connections = connections;
    }

    @Override
    public final int getCount() {
        return this.connections.length;
    }

    @Override
    public final Object getItem(int item) {
        return this.connections[item];
    }

    @Override
    public final long getItemId(int item) {
        return item;
    }

    /**
     * The check mark compares the list position with the current connection's ordinal. It is right
     * only when Connection.getConnections returns connections in ordinal order from index 0.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for each call; convertView is ignored.
        View view = ((LayoutInflater) this.listener.connectionButton.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_list_item_single_choice, null,
                false);
        ((ImageView) view.findViewById(R.id.choice_icon)).setImageResource(this.connections[position].getSmallImage());
        ((CheckedTextView) view.findViewById(R.id.choice)).setText(this.connections[position].getHumanName(this.listener.connectionButton.activity));
        ((CheckedTextView) view.findViewById(R.id.choice)).setChecked(position == this.listener.connectionButton.connection.ordinal());
        return view;
    }
}
