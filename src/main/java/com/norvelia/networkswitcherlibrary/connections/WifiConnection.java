/*
 * Switches wifi through WifiManager and can hold a full wifi lock while wifi is on. setWifi is the
 * common path. It releases the lock before turning off, first switches on a supplicant that is
 * uninitialized while settings say wifi is on, sets the wifi state, and takes the lock when
 * KEEP_WIFI_LOCKED is true. isEnabled combines the live wifi state with the WIFI_ON secure
 * setting. One lazily created instance keeps the lock in wifiLock.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.logging.Logger;

public final class WifiConnection extends ConnectionHandler {
    private static WifiConnection instance;
    /**
     * The lock this instance created most recently. acquireWifiLock releases the previous lock
     * before replacing it.
     */
    private WifiManager.WifiLock wifiLock;

    private WifiConnection() {
    }

    public static WifiConnection getInstance() {
        if (instance == null) {
            instance = new WifiConnection();
        }
        return instance;
    }

    private void releaseWifiLock() {
        // The isHeld check keeps release from being called on a lock that is not held.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void setWifi(Context context, boolean enable) {
        if (!enable) {
            releaseWifiLock();
        }

        SupplicantState supplicantState;
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info != null) {
            supplicantState = info.getSupplicantState();
        } else {
            supplicantState = null;
        }

        // Only the string "1" counts as on. A missing setting or any other value counts as off.
        boolean enabledInSettings = "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.WIFI_ON));

        // An uninitialized supplicant while wifi is on in settings is switched on first, so that turning it off takes effect
        if (!enable && supplicantState != null && supplicantState == SupplicantState.UNINITIALIZED && enabledInSettings) {
            ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }

        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);

        // The lock is taken only when enabling, and only if KEEP_WIFI_LOCKED is set; the default
        // is false.
        if (enable && (Boolean) RulesManager.getPreference(context, "KEEP_WIFI_LOCKED", false)) {
            acquireWifiLock(context);
        }
    }

    private void acquireWifiLock(Context context) {
        // Releasing first means repeated enables do not leave earlier locks held.
        releaseWifiLock();
        wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "Network Switcher");
        wifiLock.acquire();
    }

    @Override
    public final Connection getConnection() {
        return Connection.CONNECTION_WIFI;
    }

    @Override
    public final void setEnabled(Context context, boolean enabled) {
        setWifi(context, enabled);
        super.setEnabled(context, enabled);
    }

    @Override
    public final boolean isEnabled(Context context) {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info != null) {
            info.getSupplicantState();
        }

        int wifiState = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
        boolean enabledInSettings = "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.WIFI_ON));

        // ENABLED or ENABLING return true. Any other state falls back to the settings flag, so
        // DISABLING with WIFI_ON "1" still reports on.
        return wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING ? true : enabledInSettings;
    }

    public final void restartWifi(Context context) {
        // Turns wifi off, blocks the calling thread for 10 s, and turns it on again. The lock is
        // released and then taken again as the preference says.
        setWifi(context, false);

        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            Logger.logException(e);
        }

        setWifi(context, true);
    }

    public final void setWifiLocked(Context context, boolean lock) {
        // While wifi reports off, the request is ignored and no lock is taken or released.
        if (isEnabled(context)) {
            if (lock) {
                acquireWifiLock(context);
            } else {
                releaseWifiLock();
            }
        }
    }

    /**
     * Unlike setEnabled, these skip super.setEnabled, so currentConnection is unchanged and no
     * widget update is scheduled.
     */
    public final void enableWifi(Context context) {
        setWifi(context, true);
    }

    public final void disableWifi(Context context) {
        setWifi(context, false);
    }
}
