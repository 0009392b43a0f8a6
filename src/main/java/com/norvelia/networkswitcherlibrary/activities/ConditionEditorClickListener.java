package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

/**
 * Forwards every click, on whichever view it is set, to saveCondition on the editor activity.
 */
final class ConditionEditorClickListener implements View.OnClickListener {

    private ConditionEditorActivity activity;

    ConditionEditorClickListener(ConditionEditorActivity conditionEditorActivity) {
        this.activity = conditionEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveCondition();
    }
}
