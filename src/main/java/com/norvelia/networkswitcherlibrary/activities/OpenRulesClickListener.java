/*
 * Opens CurrentRulesActivity from the clicked view's context; unlike other listeners here, it
 * holds no activity reference.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Intent;
import android.view.View;

final class OpenRulesClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {

        Intent intent = new Intent();
        intent.setClass(view.getContext(), CurrentRulesActivity.class);
        view.getContext().startActivity(intent);
    }
}
