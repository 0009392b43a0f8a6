/*
 * Checks and stores the rule being edited in RuleEditorActivity: a blank name or zero conditions
 * throws InvalidConditionSettingsException, which is shown in an error dialog with nothing saved
 * and the editor left open. A valid rule gets the advanced settings and is put into the stored
 * rules, and the rules are saved before the editor closes.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class RuleSaveListener implements View.OnClickListener {

	private RuleEditorActivity activity;

	RuleSaveListener( RuleEditorActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onClick( View v ) {
		try {
			String name = ((EditText)activity.findViewById(R.id.rule_user_name)).getText().toString();

			if (name == null || name.equals(""))
				throw new InvalidConditionSettingsException(activity.getString(R.string.rule_name_error));

			CurrentRuleHolder.getCurrentRule().setUserName(name);

			if (CurrentRuleHolder.getCurrentRule().getConditionCount() == 0) {
				throw new InvalidConditionSettingsException(activity.getString(R.string.rule_conditions_number_error));
			}
			
			// activate rules
			CheckRulesService.enable();
			
			CurrentRuleHolder.getCurrentRule().setAdvancedSettings(activity.advancedSettings.getSettings());
			CurrentRules rules = RulesManager.getRules(activity);

			// an edited rule resets the state of its stored version and replaces it in place;
			// a new rule is inserted before the last one
			if( activity.editing ) {
				Rule currentRule = CurrentRuleHolder.getCurrentRule();
				rules.findRule(currentRule.getUniqueId()).resetState(activity);
				RulesManager.getRules(activity).replaceRule(currentRule.getUniqueId(), currentRule);
			} else {
				Rule addedRule = CurrentRuleHolder.getCurrentRule();
				if( rules.isEmpty() ) {
					rules.add(addedRule);
				} else {
					// Example: with stored rules [A, B] the new rule N goes to index 1, giving [A,
					// N, B], so the last entry stays last; an empty list simply takes it.
					rules.add( rules.size() - 1, addedRule );
				}
			}

			RulesManager.saveRules(activity);
			activity.finish();
		} catch (InvalidConditionSettingsException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.error);
			builder.setMessage(e.getMessage());
			builder.create().show();

		}
	}
}
