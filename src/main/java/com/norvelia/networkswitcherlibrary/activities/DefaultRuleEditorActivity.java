package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.os.Bundle;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;

/**
 * Editor for the default rule: only its connection and advanced settings. Rule checking is paused
 * from onCreate until onDestroy, so it resumes on save (DefaultRuleSaveListener) and on Back.
 */
public class DefaultRuleEditorActivity extends Activity{
	
	private ConnectionButton connectionSelector;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_rule_editor);
		
		// disable rules
		CheckRulesService.disable();
		
		// connection selector
		connectionSelector = new ConnectionButton(this, findViewById(R.id.rule_connection_selector), CurrentRuleHolder.getCurrentRule().getConnectionWhenActive());
		connectionSelector.bind();

		// advanced settings
		new AdvancedRuleSettingsBinder(findViewById(R.id.advanced), CurrentRuleHolder.getCurrentRule().getAdvancedSettings());
		
		findViewById(R.id.ok_button).setOnClickListener(new DefaultRuleSaveListener(this));
	}

	@Override
	protected void onDestroy() {
		// Pairs with disable in onCreate, so checking resumes even when the editor is left without
		// saving.
		super.onDestroy();
		CheckRulesService.enable();
	}
	
}
