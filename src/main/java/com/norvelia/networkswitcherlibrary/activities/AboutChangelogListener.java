/*
 * Opens the changelog screen on click by starting ChangelogActivity through the stored
 * AboutActivity, with the clicked view's context as the intent's context.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Intent;
import android.view.View;

final class AboutChangelogListener implements View.OnClickListener {

    private AboutActivity activity;

    AboutChangelogListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(view.getContext(), ChangelogActivity.class));
    }
}
