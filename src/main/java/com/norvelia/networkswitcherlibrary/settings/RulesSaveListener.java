/*
 * Callback invoked with the saving context after rules have been cached and written.
 */
package com.norvelia.networkswitcherlibrary.settings;

import android.content.Context;

public interface RulesSaveListener {
	void onRulesSaved(Context context);
}
