/*
 * Lists the connection modes. Each mode carries a numeric value, an internal name returned by
 * toString, a string resource and three drawable resources. getRelatedConnections gives the
 * single-radio modes that ConnectionManager turns off before switching to a mode. getHandler maps
 * a mode to the singleton handler that drives it. MOBILEWIFI, NONE and AIRPLANEWIFI have no
 * handler, so ConnectionManager builds those modes from the other handlers.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;

import com.norvelia.networkswitcher.R;

import java.util.ArrayList;
import java.util.List;

public enum Connection {
    /**
     * The value numbers do not follow declaration order: MOBILEWIFI has value 5 but ordinal 2. The
     * value is therefore not interchangeable with ordinal().
     */
    CONNECTION_MOBILE(0, "Mobile", R.string.connectionMobileName, R.drawable.three_g, R.drawable.three_g32, R.drawable.statusbar_threeg),
    CONNECTION_WIFI(1, "Wifi", R.string.connectionWifiName, R.drawable.wifi, R.drawable.wifi32, R.drawable.statusbar_wifi),
    CONNECTION_MOBILEWIFI(5, "Mobile+Wifi", R.string.connectionMobileWifiName, R.drawable.three_g_wifi, R.drawable.three_g_wifi32, R.drawable.statusbar_three_g_wifi),
    CONNECTION_NONE(2, "None", R.string.connectionNoneName, R.drawable.noconnection, R.drawable.noconnection32, R.drawable.statusbar_none),
    CONNECTION_AIRPLANE(3, "Airplane", R.string.connectionAirplaneName, R.drawable.airplane, R.drawable.airplane32, R.drawable.statusbar_airplane),
    CONNECTION_AIRPLANEWIFI(4, "Airplane+Wifi", R.string.connectionAirplaneWifiName, R.drawable.airplanewifi, R.drawable.airplanewifi32, R.drawable.statusbar_airplanewifi);

    private int value;
    private String internalName;
    /**
     * String resource id, resolved only when getHumanName is called.
     */
    private int humanName;
    private int image;
    private int smallImage;
    private int statusBarIcon;

    Connection(int value, String internalName, int humanName, int image, int smallImage, int statusBarIcon) {
        this.value = value;
        this.internalName = internalName;
        this.humanName = humanName;
        this.image = image;
        this.smallImage = smallImage;
        this.statusBarIcon = statusBarIcon;
    }

    /**
     * Returns all connections; without includeAll the last declared one is left out.
     */
    public static Connection[] getConnections(boolean includeAll) {
        // values() returns a new array on each call, so trimming it leaves the enum untouched.
        // Without includeAll, 6 constants become 5 and CONNECTION_AIRPLANEWIFI is dropped.
        Connection[] connections = Connection.values();
        if (!includeAll) {
            Connection[] copy = new Connection[connections.length - 1];
            System.arraycopy(connections, 0, copy, 0, copy.length);
            connections = copy;
        }
        return connections;
    }

    @Override
    public final String toString() {
        // Returns the internal name, such as "Mobile+Wifi", not the constant name.
        return internalName;
    }

    public final int getImage() {
        return image;
    }

    public final String getHumanName(Context context) {
        return context.getString(humanName);
    }

    public final int getSmallImage() {
        return smallImage;
    }

    public final int getStatusBarIcon() {
        return statusBarIcon;
    }

    /**
     * AIRPLANE, MOBILE and WIFI each return the other two of these three, and NONE returns all
     * three. MOBILEWIFI and AIRPLANEWIFI get an empty list. A new list is built on each call.
     */
    public final List getRelatedConnections() {
        List relatedConnectionsList = new ArrayList();

        if (this == Connection.CONNECTION_AIRPLANE) {
            relatedConnectionsList.add(Connection.CONNECTION_MOBILE);
            relatedConnectionsList.add(Connection.CONNECTION_WIFI);
        } else if (this == Connection.CONNECTION_MOBILE) {
            relatedConnectionsList.add(Connection.CONNECTION_AIRPLANE);
            relatedConnectionsList.add(Connection.CONNECTION_WIFI);
        } else if (this == Connection.CONNECTION_WIFI) {
            relatedConnectionsList.add(Connection.CONNECTION_AIRPLANE);
            relatedConnectionsList.add(Connection.CONNECTION_MOBILE);
        } else if (this == Connection.CONNECTION_NONE) {
            relatedConnectionsList.add(Connection.CONNECTION_AIRPLANE);
            relatedConnectionsList.add(Connection.CONNECTION_MOBILE);
            relatedConnectionsList.add(Connection.CONNECTION_WIFI);
        }

        return relatedConnectionsList;
    }

    /**
     * Returns null for any mode without its own handler, so callers must check the result, as
     * doConnect does before enabling the target.
     */
    public final ConnectionHandler getHandler() {
        ConnectionHandler handler;

        if (this == Connection.CONNECTION_AIRPLANE) {
            handler = AirplaneConnection.getInstance();
        } else if (this == Connection.CONNECTION_MOBILE) {
            handler = MobileConnection.getInstance();
        } else if (this == Connection.CONNECTION_WIFI) {
            handler = WifiConnection.getInstance();
        } else {
            handler = null;
        }

        return handler;
    }
}
