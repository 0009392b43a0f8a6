/*
 * Handles a pick from the SSID list dialog: the chosen entry becomes the condition's selected
 * SSID, is shown in the network text field, and the dialog closes.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norvelia.networkswitcher.R;

/**
 * Listens on a click event that occurs when an item in the list of SSIDs is selected.
 */
final class SsidPickerListener implements DialogInterface.OnClickListener {

    private WifiCondition condition;
    private CharSequence[] ssids;
    private Context context;

    SsidPickerListener(final WifiCondition condition, final CharSequence[] ssids, final Context context) {
        this.condition = condition;
        this.ssids = ssids;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // which indexes ssids, so the array must match the dialog's items, and context must be an
        // Activity whose layout holds network_text, or the cast or lookup fails.
        condition.selectedSsid = ssids[which].toString();
        ((EditText) ((Activity) context).findViewById(R.id.network_text)).setText(condition.selectedSsid);
        dialog.dismiss();
    }
}
