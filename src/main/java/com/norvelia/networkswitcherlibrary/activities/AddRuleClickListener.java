/*
 * Decides, when the add button is clicked, whether another rule may be created. If the stored rule
 * list holds at most two rules, it opens the rule editor in add mode and waits for a result;
 * otherwise it reports the limit and shows a long toast.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class AddRuleClickListener implements View.OnClickListener {

    private CurrentRulesActivity activity;

    AddRuleClickListener(CurrentRulesActivity currentRulesActivity) {
        this.activity = currentRulesActivity;
    }

    @Override
    public final void onClick(View view) {

        // Sizes 0, 1 and 2 still open the editor, so a third rule can be added; from three rules
        // on, the limit branch runs.
        if (RulesManager.getRules(view.getContext()).size() <= 2) {
            // Start the rule editor for adding a rule
            final Intent intent = new Intent(view.getContext(), RuleEditorActivity.class);
            intent.putExtra(LocationExtras.ACTION, "add");
            // Request code 1 is what CurrentRulesActivity gets back in its result callback for
            // this launch.
            this.activity.startActivityForResult(intent, 1);
        } else {
            // Point out that more rules are available in the pro version
        	AppInfo.onProLimitReached();
            Toast toast = Toast.makeText(view.getContext(), this.activity.getString(R.string.more_rules_in_pro_version,  Integer.valueOf(2)), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
