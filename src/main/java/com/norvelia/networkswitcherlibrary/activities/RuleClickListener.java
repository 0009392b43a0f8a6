/*
 * Handles a tap on a rule in the list: ordinary rules get the action dialog for their list
 * position, while the default rule is made current in CurrentRuleHolder and opened straight in
 * DefaultRuleEditorActivity.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvelia.networkswitcherlibrary.rules.model.Rule;

final class RuleClickListener implements View.OnClickListener {

	private Rule rule;
	private Context context;
	private int position;

	RuleClickListener( Rule rule, Context context, int position ) {
		this.rule = rule;
		this.context = context;
		this.position = position;
	}

	@Override
	public final void onClick( View v ) {

		if (!rule.isDefaultRule())
			RuleActionDialog.showRuleActions(context, rule, position);
		else {
			CurrentRuleHolder.setCurrentRule(rule, true);
			context.startActivity(new Intent(context, DefaultRuleEditorActivity.class));
		}

	}
}
