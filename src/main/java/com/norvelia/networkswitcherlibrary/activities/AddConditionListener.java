/*
 * Handles the rule editor's add-condition button: when the current rule already holds two or more
 * conditions it only shows a toast naming the limit of 2, otherwise it opens the condition picker
 * for a result.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;

final class AddConditionListener implements View.OnClickListener {

	private RuleEditorActivity activity;

	AddConditionListener( RuleEditorActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onClick( View v ) {
		AppInfo.getInstance();
		if( CurrentRuleHolder.getCurrentRule().getConditionCount() >= 2 ) {
			Toast.makeText(v.getContext(), activity.getString(R.string.more_conditions_in_pro_version, 2), Toast.LENGTH_LONG).show();
		} else {
			// RuleEditorActivity.onActivityResult checks for request code 34531 to open the
			// condition editor after a pick.
			activity.startActivityForResult(new Intent(v.getContext(), AvailableConditionsActivity.class), 34531);
		}
	}
}
