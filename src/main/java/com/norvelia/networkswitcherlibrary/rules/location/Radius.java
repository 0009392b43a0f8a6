package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.Context;

import com.norvelia.networkswitcher.R;

/**
 * Represents a radius.
 * 
 */
public enum Radius {

    /**
     * 100 meter radius.
     */
    RADIUS_100(100),
    /**
     * 500 meter radius.
     */
    RADIUS_500(500),
    /**
     * 1,000 meter radius.
     */
    RADIUS_1000(1000),
    /**
     * 2,000 meter radius.
     */
    RADIUS_2000(2000);
    
    /**
     * Default radius.
     */
    public static Radius DEFAULT = RADIUS_500;

    /**
     * Meters, compared with the distance in LocationCondition.isMet. The constant order matters:
     * the RADIUS setting stores the ordinal.
     */
    private int radius;

    /**
     * Creates a new radius.
     * 
     * @param radius the radius.
     */
    private Radius(int radius) {
        this.radius = radius;
    }

    /**
     * Returns the radius value.
     * 
     * @return The radius value.
     */
    protected final int getRadius() {
        return this.radius;
    }

    /**
     * Returns the label for the control.
     * 
     * @param context
     *            the context.
     * 
     * @return The label.
     */
    public final String getLabel(Context context) {
        // The meter count is passed to radius_value, e.g. 500 for RADIUS_500.
        return context.getString(R.string.radius_value, Integer
                .valueOf(this.radius));
    }

}
