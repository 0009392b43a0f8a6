/*
 * Creates or edits the rule in CurrentRuleHolder, with rule checking paused from onCreate until
 * onDestroy. For a new rule a fresh Rule is put in the holder first; name, connection, operator,
 * conditions and advanced settings are then bound to it. Adding a condition takes two steps: the
 * picker returns RESULT_OK, then the condition editor opens with ACTION "add".
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.executor.CheckRulesService;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public class RuleEditorActivity extends Activity {

	private ConnectionButton connectionSelector;

	private RuleOperatorView operatorSelector;

	private RuleConditionAdapter conditionsAdapter;

	/**
	 * RuleSaveListener reads this and copies its settings into the rule on save.
	 */
	AdvancedRuleSettingsBinder advancedSettings;

	/**
	 * Set from the ACTION extra; RuleSaveListener uses it to replace the stored rule instead of
	 * inserting a new one.
	 */
	boolean editing = false;

	public final void refreshConditions() {
		conditionsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// Example: the picker returns RESULT_OK for 34531, so the condition editor starts with
		// 232312; when that editor finishes its result arrives here with 232312, takes the else
		// branch and redraws the list.
		if (requestCode == 34531 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, ConditionEditorActivity.class);
			intent.putExtra(LocationExtras.ACTION, "add");
			startActivityForResult(intent, 232312);
		} else {
			// conditions have been added: redraw the list
			Logger.logVerbose("Updating activity after adding a condition");
			conditionsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_editor);

		// disable rules
		CheckRulesService.disable();
		
		AppInfo.getInstance().showAd(this, (LinearLayout)findViewById(R.id.ad_container));
		editing = ((String)getIntent().getExtras().get(LocationExtras.ACTION)).equals("edit");
		((TextView)findViewById(R.id.header_text)).setText(getString(editing ? R.string.editing_rule: R.string.new_rule));
		
		if( !editing ) {
			// This must come before anything below reads the current rule, or a new rule would
			// show the rule held before.
			CurrentRuleHolder.setCurrentRule(new Rule(), false);
		}

		// condition add button
		findViewById(R.id.add_rule_condition).setOnClickListener(new AddConditionListener(this));

		// rule name
		((TextView)findViewById(R.id.rule_user_name)).setText(CurrentRuleHolder.getCurrentRule().getUserName());

		// connection selector
		connectionSelector = new ConnectionButton(this, findViewById(R.id.rule_connection_selector), CurrentRuleHolder.getCurrentRule().getConnectionWhenActive());
		connectionSelector.bind();

		// operator button
		operatorSelector = new RuleOperatorView((Button)findViewById(R.id.rule_operator), CurrentRuleHolder.getCurrentRule().getOperator());
		operatorSelector.bind();

		// conditions adapter
		conditionsAdapter = new RuleConditionAdapter(this);
		((ListView)findViewById(R.id.conditions_list)).setAdapter(conditionsAdapter);

		findViewById(R.id.ok_button).setOnClickListener(new RuleSaveListener(this));
		advancedSettings = new AdvancedRuleSettingsBinder(findViewById(R.id.add_rule_advanced), CurrentRuleHolder.getCurrentRule().getAdvancedSettings());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// rules sensing is set back to active
		CheckRulesService.enable();
	}
}
