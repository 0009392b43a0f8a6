/*
 * Lists the stored rules through a RuleListAdapter that is registered with both the settings and
 * the executor listener registries and unregistered from both in onDestroy. The header button and
 * the menu add rules, and the menu also imports, exports, opens the preferences and opens the
 * about screen.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.activities.preferences.PreferencesActivity;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.storage.ExternalStorage;

public class CurrentRulesActivity extends Activity {

	/**
	 * Kept so onDestroy removes the same adapter instance that onCreate added to both registries.
	 */
	private RuleListAdapter rulesAdapter;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_rules);

		AppInfo.getInstance().showAd(this, (LinearLayout)findViewById(R.id.ad_container));
		ListView rulesList = (ListView)findViewById(R.id.current_rules_container);
		RuleListAdapter ruleListAdapter = new RuleListAdapter(this);

		com.norvelia.networkswitcherlibrary.settings.ListenerRegistry.addListener(ruleListAdapter);
		com.norvelia.networkswitcherlibrary.executor.ListenerRegistry.addListener(ruleListAdapter);

		rulesAdapter = ruleListAdapter;
		rulesList.setAdapter(rulesAdapter);

		CurrentRules rules = RulesManager.getRules(this);
		// With zero or one stored rule a toast hints at adding new ones.
		if (rules.size() < 2)
			Toast.makeText(this, getString(R.string.add_new_rules_help), Toast.LENGTH_LONG).show();

		// new rule button
		findViewById(R.id.header_button).setOnClickListener(new AddRuleClickListener(this));
		
		AppInfo.getInstance();
		new Handler();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getMenuInflater().inflate(R.menu.rules_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		com.norvelia.networkswitcherlibrary.settings.ListenerRegistry.removeListener(rulesAdapter);
		com.norvelia.networkswitcherlibrary.executor.ListenerRegistry.removeListener(rulesAdapter);
	}

	@Override
	public boolean onMenuOpened( int featureId, Menu menu ) {
		// Import and export are enabled only while external storage is mounted, and this is
		// checked again each time the menu opens, since the state can change while the activity
		// runs.
		boolean externalStorageIsAvailable = ExternalStorage.isExternalStorageMounted();
		menu.findItem(R.id.import_rules).setEnabled(externalStorageIsAvailable);
		menu.findItem(R.id.export_rules).setEnabled(externalStorageIsAvailable);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch (item.getItemId()) {
		case R.id.newrule:
			// More than two stored rules blocks a new one: with three rules the toast names the
			// limit of 2, while with two or fewer the editor opens with ACTION "add".
			if( RulesManager.getRules(this).size() > 2 ) {
				AppInfo.getInstance();
				Toast.makeText(this, getString(R.string.more_rules_in_pro_version, 2), Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, RuleEditorActivity.class);
				intent.putExtra(LocationExtras.ACTION, "add");
				// The editor stores the new rule itself through RuleSaveListener before it
				// finishes.
				startActivityForResult(intent, 1);
			}
			break;
			
		case R.id.import_rules:
			RulesManager.importRules(this);
			break;
			
		case R.id.export_rules:
			RulesManager.exportRules(this);
			break;
			
		case R.id.rules_menu_preferences:
			startActivity(new Intent(this, PreferencesActivity.class));
			break;
			
		case R.id.rules_menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		
		return true;
	}
}
