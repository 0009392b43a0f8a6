package com.norvelia.networkswitcherlibrary.activities;

import com.norvelia.networkswitcherlibrary.LocationExtras;

/**
 * Holds info for the activities, e.g. intent extras
 * 
 */
public final class ActivityConstants implements LocationExtras {
}
