/*
 * Handles a pick in the available-conditions list. It stores the chosen condition through
 * CurrentConditionHolder with cloneIt true, so the holder keeps a duplicate rather than the list's
 * object, then closes the picker.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.view.View;

import com.norvelia.networkswitcherlibrary.rules.model.ACondition;

final class ConditionSelectListener implements View.OnClickListener {

    private ACondition condition;

    private Activity activity;

    ConditionSelectListener(ACondition condition, Activity activity) {
        this.condition = condition;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CurrentConditionHolder.setCurrentCondition(this.condition, true);
        // RESULT_OK tells the caller a condition was picked.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
