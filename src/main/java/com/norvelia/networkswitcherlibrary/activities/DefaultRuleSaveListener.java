/*
 * Saves the default rule edited in DefaultRuleEditorActivity: it puts the edited rule in place of
 * the stored one with the same unique id, turns rule checking back on, writes the rules and closes
 * the editor.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class DefaultRuleSaveListener implements View.OnClickListener {

	private DefaultRuleEditorActivity activity;

	DefaultRuleSaveListener( DefaultRuleEditorActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onClick( View v ) {
		Rule defaultRule = CurrentRuleHolder.getCurrentRule();
		RulesManager.getRules(activity).replaceRule(defaultRule.getUniqueId(), defaultRule);
		
		// activate rules
		CheckRulesService.enable();

		RulesManager.saveRules(activity);
		activity.finish();
	}

}
