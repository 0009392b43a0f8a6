/*
 * A thread that makes the Wi-Fi state match a checkbox: it reads whether the box is checked and
 * calls setEnabled only when WifiConnection reports a different state, so the given view must be a
 * CheckBox.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;
import android.widget.CheckBox;

import com.norvelia.networkswitcherlibrary.connections.WifiConnection;

final class CheckboxSyncThread extends Thread {

	private View view;

	CheckboxSyncThread( View view ) {
		super();

		this.view = view;
	}

	@Override
	public final void run() {
		boolean enabled = ((CheckBox)view).isChecked();

		if (WifiConnection.getInstance().isEnabled(view.getContext()) != enabled)
			WifiConnection.getInstance().setEnabled(view.getContext(), enabled);			
	}

}
