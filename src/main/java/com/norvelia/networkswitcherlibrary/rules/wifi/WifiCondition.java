/*
 * Rule condition met when a chosen wifi network name appears in the latest cached scan that has
 * not yet expired. In the editor, the select-network button gets a ScanClickListener, and
 * showScanResults turns a scan's results into a single-choice SSID dialog backed by
 * SsidPickerListener. validate and createSettings read the network name from the network_text
 * field and store it under the "SSID" key. onStart schedules the repeating background scans that
 * keep the cache current, and setEnabled may cancel them.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

import java.util.ArrayList;
import java.util.List;

public class WifiCondition extends ACondition {

    private static final long serialVersionUID = -1992011365429626843L;

    public WifiCondition() {
        super();
    }

    /**
     * Reached only through duplicate; the transient fields declared in this class are left unset
     * on the copy.
     */
    private WifiCondition(WifiCondition original) {
        super(original);
    }

    /**
     * Transient, so it is not serialized; filled from settings in onStop and used to preselect the
     * matching chooser entry.
     */
    transient String selectedSsid;
    /**
     * SSIDs of the last non-empty scan shown in the chooser, rebuilt on each result and not
     * serialized.
     */
    private transient List scannedSsids;

    /**
     * Preselects the last entry equal to selectedSsid, or none (-1) when nothing matches or
     * selectedSsid is null; for example, [home, work, home] with selectedSsid "home" checks index
     * 2.
     */
    private void showNetworkChooser(Context ctx, List ssidList) {
        CharSequence[] items = (CharSequence[]) ssidList
                .toArray(new CharSequence[ssidList.size()]);
        int index = 0;
        int checkedItem = -1;
        for (CharSequence item : (List<CharSequence>) ssidList) {
            if (item.equals(selectedSsid)) {
                checkedItem = index;
            }
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.select_network);
        builder.setSingleChoiceItems(items, checkedItem,
                new SsidPickerListener(this, items, ctx));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final int getTitleResId() {
        return R.string.wifi_description;
    }

    /**
     * Inflates the wifi settings layout without a parent; onActivityCreated and the other editor
     * methods then find its views by id in the activity.
     */
    public final View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.wifisettings, null, false);
    }

    public final void onActivityCreated(Activity act) {
        Button selectNetwork = (Button) act.findViewById(R.id.select_network);
        selectNetwork.setOnClickListener(new ScanClickListener(this, act));
        EditText networkText = (EditText) act.findViewById(R.id.network_text);
        // Clears the network field each time the activity is created; onStop refills it from saved
        // settings.
        networkText.setText("");
    }

    /**
     * Takes the raw ScanResult list; null or empty shows an error dialog instead of the chooser.
     */
    protected final void showScanResults(final Context ctx, List scanResults) {
        if (scanResults == null || scanResults.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.no_networks_found);
            builder.setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            scannedSsids = new ArrayList();
            // Duplicates are kept, so one network seen through several access points appears once
            // per access point.
            for (ScanResult scanValue : (List<ScanResult>) scanResults) {
                scannedSsids.add(scanValue.SSID);
            }
            showNetworkChooser(ctx, scannedSsids);
        }
    }

    @Override
    public final void setEnabled(Context context, boolean enabled) {
        boolean anotherExists = false;
        if (!enabled) {
            // Only enabled rules count, and each of their conditions is checked, not just the
            // first.
            for (Rule r : new CurrentRules(RulesManager.getRules(context))) {
                if (r.isEnabled()) {
                    for (int i = 0; i < r.getConditionCount(); i++) {
                        Condition cond = r.getCondition(i);
                        if (!cond.equals(this) && cond instanceof WifiCondition) {
                            anotherExists = true;
                        }
                    }
                }
            }
        }

        if (!anotherExists || enabled) {
            WifiScanScheduler.cancelScans(context);
        }
    }

    @Override
    public final int getSummaryResId() {
        return R.string.wifi_name;
    }

    @Override
    public final void onStart(Context ctx) {
        // Starts the repeating alarm from the saved interval each time the condition starts.
        WifiScanScheduler.scheduleFromSettings(ctx);
    }

    @Override
    public final Condition duplicate() {
        return new WifiCondition(this);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.wifi_condition;
    }

    /**
     * Copies the saved SSID into selectedSsid and into the network field; ctx must be an Activity
     * whose layout contains network_text, or the cast or the lookup fails.
     */
    public final void onStop(Context ctx) {
        if (getSettings() != null) {
            selectedSsid = (String) getSettings().get("SSID");
            EditText networkText = (EditText) ((Activity) ctx)
                    .findViewById(R.id.network_text);
            networkText.setText(selectedSsid);
        }
    }

    @Override
    public final int getHelpResId() {
        return R.string.wifi_help;
    }

    @Override
    public final void validate(Context context)
            throws InvalidConditionSettingsException {
        // Checks the text field, not saved settings; empty or whitespace-only input raises the
        // no-network error.
        EditText networkText = (EditText) ((Activity) context)
                .findViewById(R.id.network_text);
        String str = networkText.getText().toString();
        if (str == null || str.trim().equals("")) {
            throw new InvalidConditionSettingsException(
                    context.getString(R.string.no_network_error));
        }
    }

    @Override
    public final String getDescription(Context context) {
        // Empty text when no settings exist, otherwise the network-available message filled with
        // the stored SSID.
        return getSettings() != null ? context.getString(
                R.string.network_X_available, getSettings().get("SSID")) : "";
    }

    @Override
    public final boolean isMet(Context context) {
        boolean isMet = false;
        // A missing or blank SSID makes the condition unmet without touching the scan cache.
        if (getSettings().get("SSID") != null
                && !((String) getSettings().get("SSID")).trim().equals("")) {
            // Uses only the cached scan; this method never starts a scan itself.
            WifiScan lastScan = WifiScanCache.getLastScan(context);

            if (lastScan != null) {
                // A scan older than maxScanAge, 32 minutes, makes the condition unmet even if the
                // network was listed in it.
                if (lastScan.isExpired()) {
                    return false;
                }

                for (String ssid : (List<String>) lastScan.getAvailableNetworks()) {
                    // Matching ignores case, so a stored "Home" matches a scanned "HOME".
                    if (ssid.equalsIgnoreCase((String) getSettings()
                            .get("SSID"))) {
                        isMet = true;
                        break;
                    }
                }
            }
        }
        return isMet;
    }

    @Override
    public final ConditionSettings createSettings(Context context) {
        ConditionSettings settings = new ConditionSettings();
        EditText networkText = (EditText) ((Activity) context)
                .findViewById(R.id.network_text);
        // The text is stored untrimmed, so surrounding spaces are saved along with the name.
        String val = networkText.getText().toString();
        settings.put("SSID", val);
        return settings;
    }

}
