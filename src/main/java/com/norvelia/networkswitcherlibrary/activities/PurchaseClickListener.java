/*
 * Builds an ACTION_VIEW intent for the paid package and starts it with the clicked view's context.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the paid edition. Nothing is bought or unlocked here.
 */
final class PurchaseClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvelia.networkswitcher.pro"));
        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException.
        view.getContext().startActivity(intent);
    }
}
