/*
 * Button handler that only closes its dialog; the advanced options OK button uses it.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
