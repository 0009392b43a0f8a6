package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.activities.preferences.PreferencesActivity;
import com.norvelia.networkswitcherlibrary.connections.ConnectionListener;
import com.norvelia.networkswitcherlibrary.connections.ConnectionListeners;
import com.norvelia.networkswitcherlibrary.connections.AirplaneConnection;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.MobileConnection;
import com.norvelia.networkswitcherlibrary.connections.WifiConnection;
import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.settings.VersionChecker;

/**
 * Main screen with a manual or automatic mode choice and toggles for airplane mode, mobile data
 * and Wi-Fi. onStart and onResume load the mode preference and the live connection states into the
 * widgets, then enable or disable the toggles. The activity listens to ConnectionListeners from
 * onCreate to onDestroy and refreshes on the UI thread on each change; checking a mode button
 * hands the switch to MainToggleThread.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, Defaults, ConnectionListener {

	/**
	 * True only while onStart runs its refreshes.
	 */
	boolean starting;

	/**
	 * Automatic mode disables every toggle; the preference defaults to false, so manual mode
	 * applies until it is set.
	 */
	final void applyModeSettings() {
		setTogglesEnabled(!((Boolean)RulesManager.getPreference(this, "SWITCH_MODE_AUTOMATIC", false)));
	}

	/**
	 * Example: manual mode, airplane mode on, AIRPLANE_WIFI false gives only the airplane toggle
	 * enabled. Wi-Fi stays usable in airplane mode only with AIRPLANE_WIFI set, which defaults to
	 * Defaults.airplaneWifi.
	 */
	final void setTogglesEnabled( boolean enabledIfNotAutomatic ) {
		boolean isAirplaneModeOn = AirplaneConnection.getInstance().isAirplaneModeOn(this);
		boolean airplaneWifi = (Boolean)RulesManager.getPreference(this, "AIRPLANE_WIFI", Defaults.airplaneWifi);
		AppInfo.getInstance();

		findViewById(R.id.airplane_mode_toggle).setEnabled(enabledIfNotAutomatic);
		// Mobile data has no airplane exception: with airplane mode on it stays disabled even in
		// manual mode.
		findViewById(R.id.connectionMobile_toggle).setEnabled(enabledIfNotAutomatic && !isAirplaneModeOn);
		findViewById(R.id.connectionWifi_toggle).setEnabled(enabledIfNotAutomatic && (!isAirplaneModeOn || airplaneWifi));
	}

	/**
	 * Each state is read from its connection singleton; setChecked does not fire the click
	 * listeners wired in onCreate, so a refresh switches nothing.
	 */
	final void refreshConnectionStates() {
		boolean airplaneMode = AirplaneConnection.getInstance().isAirplaneModeOn(this);
		boolean mobileConnection = MobileConnection.getInstance().isEnabled(this);
		boolean wifiConnection = WifiConnection.getInstance().isEnabled(this);

		((CheckBox)findViewById(R.id.airplane_mode_toggle)).setChecked(airplaneMode);
		((CheckBox)findViewById(R.id.connectionMobile_toggle)).setChecked(mobileConnection);
		((CheckBox)findViewById(R.id.connectionWifi_toggle)).setChecked(wifiConnection);
	}

	private void refreshModeSelection() {
		// Checking a radio button here fires onCheckedChanged when its state changes, which starts
		// a MainToggleThread for that mode.
		if( (Boolean)RulesManager.getPreference(this, "SWITCH_MODE_AUTOMATIC", false) ) {
			((RadioButton)findViewById(R.id.mode_automatic)).setChecked(true);
		} else {
			((RadioButton)findViewById(R.id.mode_manual)).setChecked(true);
		}
	}

	@Override
	public final void onConnectionChanged( Context context, Connection connection, boolean active ) {
		// Widgets are touched only on the UI thread, so the refresh is posted through
		// RefreshRunnable whatever thread reports the change.
		runOnUiThread(new RefreshRunnable(this));
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		// Unchecked events are ignored, so a mode change starts one thread, for the button that
		// became checked; the boolean tells MainToggleThread whether manual mode was picked.
		if( isChecked )
			new MainToggleThread(this, new Handler(), buttonView.getId() == R.id.mode_manual, buttonView).start();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		AppInfo.getInstance().init();
		setContentView(R.layout.main);

		AppInfo.getInstance().showAd(this, (LinearLayout)findViewById(R.id.ad_container));
		// Registered here and removed in onDestroy, so changes are not delivered to a destroyed
		// activity.
		ConnectionListeners.addListener(this);

		((RadioButton)findViewById(R.id.mode_manual)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.mode_automatic)).setOnCheckedChangeListener(this);

		findViewById(R.id.manage_rules).setOnClickListener(new OpenRulesClickListener());

		findViewById(R.id.airplane_mode_toggle).setOnClickListener(new ConnectionToggleClickListener(this));
		findViewById(R.id.connectionMobile_toggle).setOnClickListener(new MobileToggleClickListener());
		findViewById(R.id.connectionWifi_toggle).setOnClickListener(new WifiToggleClickListener());

		// When VersionChecker reports an update, the about screen opens on top of the main screen.
		if( VersionChecker.isAppUpdated(this) ) {
			startActivity(new Intent(this, AboutActivity.class));
		}
		
		AppInfo.getInstance();
		new Handler();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getMenuInflater().inflate(R.menu.common_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ConnectionListeners.removeListener(this);

		AppInfo.getInstance();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		if (item.getItemId() == R.id.common_menu_preferences)
			startActivity(new Intent(this, PreferencesActivity.class));
		else if (item.getItemId() == R.id.common_menu_about)
			startActivity(new Intent(this, AboutActivity.class));

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshModeSelection();
		refreshConnectionStates();
		applyModeSettings();
	}

	@Override
	protected void onStart() {
		starting = true;
		super.onStart();

		// onResume follows onStart, so on a fresh start these three refreshes run twice; onResume
		// alone covers coming back from a pause.
		refreshModeSelection();
		refreshConnectionStates();
		applyModeSettings();

		NotificationHelper.cancelConnectionNotification(this);

		starting = false;
	}
}
