/*
 * Dialog handler for the actions offered on one rule in the list. The context, rule and list
 * position are captured when the dialog is built, and all three go to perform on the RuleAction
 * that was tapped.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Context;
import android.content.DialogInterface;

import com.norvelia.networkswitcherlibrary.activities.ruleactions.RuleAction;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

import java.util.List;

/**
 * The list index "which" selects the action, so choices must hold RuleAction objects in the same
 * order as the dialog items.
 */
final class RuleActionClickListener implements DialogInterface.OnClickListener {
	private List choices;
	private Context context;
	private Rule rule;
	/**
	 * The rule's place in the list, forwarded unchanged so the action can move or remove the right
	 * entry.
	 */
	private int position;

	RuleActionClickListener( List choices, Context context, Rule rule, int position ) {
		this.choices = choices;
		this.context = context;
		this.rule = rule;
		this.position = position;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		((RuleAction)choices.get(which)).perform(context, rule, position);
	}
}
