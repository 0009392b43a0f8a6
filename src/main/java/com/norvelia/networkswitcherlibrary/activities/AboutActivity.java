/*
 * Shows the about screen: the about text rendered from HTML with tappable links, a button that
 * opens the changelog through AboutChangelogListener, and a purchase button wired to
 * PurchaseClickListener.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInfo.getInstance();
		setContentView(R.layout.about_dialog_layout);

		TextView aboutText = (TextView)findViewById(R.id.about_dialog_text);
		AppInfo.getInstance();
		// The string is parsed as HTML into styled text, and the LinkMovementMethod set on the
		// next line is needed for its links to react to taps.
		aboutText.setText(Html.fromHtml(getString(R.string.about_text)));
		((TextView)findViewById(R.id.about_dialog_text)).setMovementMethod(LinkMovementMethod.getInstance());

		findViewById(R.id.about_dialog_changelog_button).setOnClickListener(new AboutChangelogListener(this));

		AppInfo.getInstance();
		findViewById(R.id.about_dialog_purchase_button).setOnClickListener(new PurchaseClickListener());
	}
}
