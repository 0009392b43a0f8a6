/*
 * Shows the list of conditions that can be added to a rule, backed by AvailableConditionAdapter,
 * with an ad container filled through AppInfo. AddConditionListener starts it for a result, and
 * RuleEditorActivity acts on a RESULT_OK from it.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;

public class AvailableConditionsActivity extends Activity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.available_conditions);
		AppInfo.getInstance().showAd(this, (LinearLayout)findViewById(R.id.ad_container));

		((ListView)findViewById(R.id.available_conditions_container)).setAdapter(new AvailableConditionAdapter(this));
	}

}
