/*
 * Opens the advanced options dialog for a rule's settings. It is a multi-choice list with one
 * entry, override notification, pre-checked from the binder's settings. Toggles are saved at once
 * by AdvancedMultiChoiceListener; the OK button only dismisses.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcher.R;

import java.util.ArrayList;
import java.util.List;

final class AdvancedOptionsListener implements View.OnClickListener {

    final AdvancedRuleSettingsBinder owner;

    AdvancedOptionsListener(AdvancedRuleSettingsBinder advancedRuleSettingsBinder) {
        this.owner = advancedRuleSettingsBinder;
    }

    @Override
    public final void onClick(View view) {
        List<String> choices = new ArrayList<>();
        choices.add(view.getContext().getString(R.string.override_notification));

        String[] arrayChoices = choices.toArray(new String[choices.size()]);
        boolean[] selections = new boolean[choices.size()];
        // Index 0 matches the single choice added above; a new choice needs its own selection here
        // and handling in the multi-choice listener, which ignores the index.
        selections[0] = this.owner.settings.isOverrideNotification();

        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        dialog.setTitle(view.getContext().getString(R.string.advanced));

        dialog.setMultiChoiceItems(arrayChoices, selections, new AdvancedMultiChoiceListener(this));
        dialog.setPositiveButton(R.string.ok, new DismissClickListener());
        dialog.create().show();
    }
}
