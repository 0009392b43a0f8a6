/*
 * Edits the condition in CurrentConditionHolder, either a new one for the rule in
 * CurrentRuleHolder or one already in it, chosen by the ACTION extra being "edit". onCreate fills
 * the header, icon and help from the condition, onStart rebuilds the settings view the condition
 * supplies, and the OK listener ends in saveCondition; in edit mode a menu can remove the
 * condition and save the rules.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class ConditionEditorActivity extends Activity {

	/**
	 * True when opened with ACTION "edit"; it picks between updating the held condition and adding
	 * it to the rule, and decides whether the remove menu appears.
	 */
	private boolean editing;

	/**
	 * Validation runs first, so an invalid condition throws before anything changes; the exception
	 * message is then shown in an error dialog and the activity stays open.
	 */
	final void saveCondition() {
		try {
			CurrentConditionHolder.getCurrentCondition().validate(this);

			// Editing writes freshly created settings into the held condition; adding passes the
			// result of copy to the rule rather than the held instance.
			if (editing)
				CurrentConditionHolder.getCurrentCondition().setSettings(CurrentConditionHolder.getCurrentCondition().createSettings(this));
			else
				CurrentRuleHolder.getCurrentRule().addCondition(CurrentConditionHolder.getCurrentCondition().copy(this));

			finish();
		} catch (InvalidConditionSettingsException e) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.error);
			builder.setMessage(e.getMessage());
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// The request code is not checked; every result goes to the current condition, which
		// handles the data itself.
		CurrentConditionHolder.getCurrentCondition().onActivityResult(this, resultCode, data);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.condition_editor);
		AppInfo.getInstance().showAd(this, (LinearLayout)findViewById(R.id.ad_container));

		// The intent must carry an ACTION string extra, or this line throws; callers pass "add" or
		// "edit".
		editing = ((String)getIntent().getExtras().get(LocationExtras.ACTION)).equals("edit");

		((TextView)findViewById(R.id.header_text)).setText(CurrentConditionHolder.getCurrentCondition().getTitleResId());
		((ImageView)findViewById(R.id.condition_image)).setImageResource(CurrentConditionHolder.getCurrentCondition().getIconResId());
		((TextView)findViewById(R.id.condition_help)).setText(CurrentConditionHolder.getCurrentCondition().getHelpResId());
		findViewById(R.id.ok).setOnClickListener(new ConditionEditorClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {

		if (editing) {
			getMenuInflater().inflate(R.menu.edit_rule_menu, menu);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		if (item.getItemId() == R.id.edit_rule_menu_remove) {
			// The condition being edited is taken out of the current rule, as the remove action
			// of the rule editor does.
			Rule rule = CurrentRuleHolder.getCurrentRule();
			// Conditions are matched with equals against the held one, and the rules are saved
			// right after so the removal persists.
			for (int i = 0; i < rule.getConditionCount(); i++)
				if (rule.getCondition(i).equals(CurrentConditionHolder.getCurrentCondition()))
					rule.removeCondition(getApplicationContext(), i);
			RulesManager.getRules(this);
			RulesManager.saveRules(this);
			Toast.makeText(this, getString(R.string.condition_removed), Toast.LENGTH_LONG).show();
			finish();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		((LinearLayout)findViewById(R.id.container)).removeAllViewsInLayout();
		// The container is cleared first so a restart does not stack a second settings view; a
		// null view means the condition has no settings, and the help text then gets a note saying
		// so.
		View layout = CurrentConditionHolder.getCurrentCondition().createView(this);

		if (layout != null) {
			((LinearLayout)findViewById(R.id.container)).addView(layout);
			
			// A condition shown for the first time may have no settings, so an empty
			// ConditionSettings is given before onActivityCreated runs.
			if (CurrentConditionHolder.getCurrentCondition().getSettings() == null)
				CurrentConditionHolder.getCurrentCondition().setSettings(new ConditionSettings());

			CurrentConditionHolder.getCurrentCondition().onActivityCreated(this);
		} else {
			((TextView)findViewById(R.id.condition_help)).setText(((TextView)findViewById(R.id.condition_help)).getText() + " "
					+ getString(R.string.condition_without_settings));
		}

		// In edit mode the condition's onStop runs at the end of every start, after its view has
		// been built.
		if (editing)
			CurrentConditionHolder.getCurrentCondition().onStop(this);
	}
}
