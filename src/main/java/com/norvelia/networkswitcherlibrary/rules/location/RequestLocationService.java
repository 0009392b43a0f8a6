package com.norvelia.networkswitcherlibrary.rules.location;

import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.ConnectionManager;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;
import com.norvelia.logging.Logger;

/**
 * Gets the current location.
 * 
 */
public class RequestLocationService extends SemaphoreWakefulIntentService {

	/**
	 * Creates a new RequestLocationService.
	 */
	public RequestLocationService() {
		super("Request location");
	}

	/**
	 * Temporarily switches the connection so that a location can be obtained,
	 * then restores the original connection where needed.
	 * 
	 * @param force
	 *            <c>true</c> to switch to the default connection even when a
	 *            Wifi connection is active.
	 */
	private void toggleConnection(boolean force) {
		Connection currentConnection = ConnectionManager
				.getCurrentConnection();

		// Nothing is switched while mobile data is up, alone or with Wifi; every other connection
		// is changed for the duration of the check.
		boolean connectionSupportsLocation = !Connection.CONNECTION_MOBILE
				.equals(currentConnection)
				&& !Connection.CONNECTION_MOBILEWIFI
						.equals(currentConnection);

		if (connectionSupportsLocation) {
			// On the first, non-forced pass an active Wifi connection only gets Wifi enabled, and
			// nothing is restored afterwards.
			if (this.isWifiConnection(currentConnection) && !force) {
				// A Wifi connection is active, so just enable Wifi.

				ConnectionManager.enableWifi(this);
			} else {
				// Otherwise switch to the default connection.

				ConnectionManager.connectDefault(this);
			}

			// Blocks this worker thread for a minute so a fix can arrive before the connection is
			// restored. An interruption is only logged, and the restore still runs.
			try {
				// Wait for the connection to come up.
				Thread.sleep(TimeIntervals.oneMinute);
			} catch (InterruptedException ie) {
				Logger.logException(ie);
			}

			// The original connection is restored only after a switch to the default connection.
			if (!this.isWifiConnection(currentConnection) || force) {
				// Restore the original connection.
				ConnectionManager.connectManually(this, currentConnection);
			}
		}
	}

	/**
	 * Returns whether or not there is a Wifi connection.
	 * 
	 * @param currentConnection
	 *            the current connection.
	 * 
	 * @return <c>true</c> if there is a Wifi connection.
	 */
	private static boolean isWifiConnection(Connection currentConnection) {

		return Connection.CONNECTION_AIRPLANEWIFI
				.equals(currentConnection)
				|| Connection.CONNECTION_MOBILEWIFI
						.equals(currentConnection)
				|| Connection.CONNECTION_WIFI.equals(currentConnection);

	}

	/**
	 * Returns whether or not the location is stale.
	 * 
	 * @return <c>true</c> if the location is stale.
	 */
	private boolean isLocationStale() {
		long now = System.currentTimeMillis();

		com.norvelia.networkswitcherlibrary.rules.location.Location lastLocation = LocationMonitor
				.getLastLocation(this);
		// No fix yet counts as time 0, which is always stale.
		long locationTime = 0L;
		if (lastLocation != null) {
			locationTime = lastLocation.getTime();
		}

		long timespan = now - locationTime;
		// Strictly greater: a fix exactly 15 minutes old is fresh, one 16 minutes old is stale.
		return timespan > TimeIntervals.fifteenMinutes;
	}

	@Override
	public final void doWork() {
		// Check if there is a fresh location.
		if (this.isLocationStale()) {
			// First try without forcing a connection switch.

			this.toggleConnection(false);

			// Escalation: a forced switch happens only when the non-forced pass still gave no
			// fresh fix. The two passes together can block for two minutes.
			if (this.isLocationStale()) {
				// Still stale, so force the switch.

				this.toggleConnection(true);
			}
		}
	}

}
