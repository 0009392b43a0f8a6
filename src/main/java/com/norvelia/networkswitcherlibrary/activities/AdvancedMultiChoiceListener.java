/*
 * Writes each check-box toggle from the advanced options dialog straight into the
 * override-notification setting, ignoring which item was clicked, since that dialog offers one
 * item.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.DialogInterface;

final class AdvancedMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    private AdvancedOptionsListener advancedListener;
    
    AdvancedMultiChoiceListener(AdvancedOptionsListener advancedOptionsListener) {
        this.advancedListener = advancedOptionsListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.advancedListener.owner.settings.setOverrideNotification(isChecked);
    }
}
