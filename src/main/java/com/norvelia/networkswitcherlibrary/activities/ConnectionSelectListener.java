/*
 * Completes the choice that ConnectionChoiceListener opens. Its connectionButton carries the
 * activity, the button view and the chosen connection, and this listener keeps that field, the
 * current rule and the button image in step.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.DialogInterface;
import android.widget.ImageButton;

import com.norvelia.networkswitcherlibrary.connections.Connection;

/**
 * Dialog click handler that stores the chosen connection on the current rule and shows its icon on
 * the button.
 */
final class ConnectionSelectListener
  implements DialogInterface.OnClickListener
{
  private ConnectionChoiceListener owner;
  private Connection[] connections;

  ConnectionSelectListener(ConnectionChoiceListener owner, Connection[] connections)
  {
    this.owner = owner;
    this.connections = connections;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
	// which is the tapped item index, so connections must hold the same entries in the same order
	// as the dialog items.
	owner.connectionButton.connection = connections[which];
    // The rule is reached through CurrentRuleHolder, so the rule being edited must be set there
    // before the dialog is shown.
    CurrentRuleHolder.getCurrentRule().setConnectionWhenActive(owner.connectionButton.connection);
    ((ImageButton)owner.connectionButton.view).setImageDrawable(owner.connectionButton.activity.getResources().getDrawable(owner.connectionButton.connection.getImage()));

    // Dismissing comes last, so if the drawable lookup throws the dialog stays open.
    dialog.dismiss();
  }
}
