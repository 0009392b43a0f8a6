/*
 * Builds, on the first call, one list holding an instance of each of the eleven condition types,
 * and returns that same list on every later call. The list is cached in a static field, so all
 * callers share the same condition objects in the order they were added.
 */
package com.norvelia.networkswitcherlibrary.rules;

import com.norvelia.networkswitcherlibrary.rules.battery.BatteryLevelCondition;
import com.norvelia.networkswitcherlibrary.rules.calendar.CalendarCondition;
import com.norvelia.networkswitcherlibrary.rules.date.DatePeriodCondition;
import com.norvelia.networkswitcherlibrary.rules.headset.HeadsetPluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.intermittent.IntermittentCondition;
import com.norvelia.networkswitcherlibrary.rules.location.LocationCondition;
import com.norvelia.networkswitcherlibrary.rules.plugged.PhonePluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.screen.ScreenCondition;
import com.norvelia.networkswitcherlibrary.rules.time.TimePeriodCondition;
import com.norvelia.networkswitcherlibrary.rules.upsidedown.UpsideDownCondition;
import com.norvelia.networkswitcherlibrary.rules.wifi.WifiCondition;

import java.util.ArrayList;
import java.util.List;

public final class ConditionRegistry {
    /**
     * Stays null until the first getConditions call fills it.
     */
    private static List conditions;

    public static List getConditions() {
        if (conditions == null) {
            // A local list is filled completely before it is stored in the static field.
            List conditions = new ArrayList();
            conditions.add(new TimePeriodCondition());
            conditions.add(new DatePeriodCondition());
            conditions.add(new IntermittentCondition());
            conditions.add(new PhonePluggedCondition());
            conditions.add(new BatteryLevelCondition());
            conditions.add(new LocationCondition());
            conditions.add(new WifiCondition());
            conditions.add(new CalendarCondition());
            conditions.add(new UpsideDownCondition());
            conditions.add(new ScreenCondition());
            conditions.add(new HeadsetPluggedCondition());
            // Stored only after all eleven entries are added, so the field never holds a
            // half-built list.
            ConditionRegistry.conditions = conditions;
        }
        
        return conditions;
    }
}
