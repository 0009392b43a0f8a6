/*
 * Shows the changelog string, parsed from HTML into styled text, in a single text view; unlike the
 * about screen, no link movement method is set on it.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;

public class ChangelogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelog_layout);

		((TextView)findViewById(R.id.text)).setText(Html.fromHtml(getString(R.string.changelog_text)));
	}
	
}
