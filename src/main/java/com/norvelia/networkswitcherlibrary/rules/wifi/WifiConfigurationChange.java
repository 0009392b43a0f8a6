/*
 * Kind of wifi state change returned by WifiConnectionHelper.resolveConnection and later handed to
 * unregisterScanReceiver.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

public enum WifiConfigurationChange {
	ENABLED,
	CONNECTED,
	NONE
}
