package com.norvelia.networkswitcherlibrary.executor;

import com.norvelia.networkswitcherlibrary.settings.Defaults;

/**
 * Gives access to the constants of {@link Defaults}.
 */
public final class SwitchDefaults implements Defaults {
}
