/*
 * Decides which network connection should be active based on the saved rules. When enabled, with
 * no connection attempt running and automatic mode on, doWork lets the first met rule pick the
 * connection and deactivates all later rules. If no rule is met it uses the default connection,
 * hands the result to the executor ListenerRegistry and schedules a widget update. In manual mode
 * it only lifts suspension from suspended rules. Loading the class wires up notification and
 * rule-save listeners once.
 */
package com.norvelia.networkswitcherlibrary.executor;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.settings.RulesSaveListener;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.ConnectionListener;
import com.norvelia.networkswitcherlibrary.connections.ConnectionListeners;
import com.norvelia.networkswitcherlibrary.connections.ConnectionManager;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.widget.UpdateWidgetsReceiver;

import java.util.ArrayList;
import java.util.List;

public class CheckRulesService extends SemaphoreWakefulIntentService implements RulesSaveListener {

  /**
   * Static switch shared by all instances; while it is false, doWork returns without reading any
   * rules.
   */
  private static boolean enabled = true;

  static {
    // Runs once, when the class is loaded, before any instance does work.
    ConnectionManager.getInstance().reregisterListener();
    //remove notification listener to ensure only one is registered
    List<ConnectionListener> notificationListeners = new ArrayList<ConnectionListener>();
    // Matches are collected first and removed in a second loop, so the listener list is not
    // changed while it is being iterated.
    for (final ConnectionListener listener : ConnectionListeners.getListeners()) {
      if (listener instanceof NotificationHelper) {
        notificationListeners.add(listener);
      }
    }
    for (final ConnectionListener listener : notificationListeners) {
      ConnectionListeners.removeListener(listener);
    }
    ConnectionListeners.addListener(new NotificationHelper());
    registerService();
  }

  public CheckRulesService() {
    super("Network Switcher");
  }

  public static void enable() {
    enabled = true;
  }

  public static void disable() {
    enabled = false;
  }

  /* replaces any registered instance of this service as rules save listener */
  private static void registerService() {
    List<RulesSaveListener> rulesListeners = new ArrayList<RulesSaveListener>();
    for (final RulesSaveListener listener : com.norvelia.networkswitcherlibrary.settings.ListenerRegistry.getListeners()) {
      if (listener instanceof CheckRulesService) {
        rulesListeners.add(listener);
      }
    }
    for (final RulesSaveListener listener : rulesListeners) {
      com.norvelia.networkswitcherlibrary.settings.ListenerRegistry.removeListener(listener);
    }
    // This instance only receives rule-save callbacks; its onRulesSaved reschedules the check.
    com.norvelia.networkswitcherlibrary.settings.ListenerRegistry.addListener(new CheckRulesService());
  }

  @Override
  public final void doWork() {
    // The rules are not evaluated while a connection attempt is in progress.
    if (enabled == true && ConnectionManager.isConnecting() == false) {
      // A missing preference reads as false, which means manual mode.
      boolean automaticMode = (Boolean) RulesManager.getPreference(getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false);
      CurrentRules rules = new CurrentRules(RulesManager.getRules(getApplicationContext()));
      if (automaticMode == false) {
        /* re-enable the conditions of all suspended rules */
        for (final Rule rule : rules) {
          if (rule.isSuspended()) {
            rule.setConditionsEnabled(getApplicationContext(), true);
            rule.setSuspended(false);
          }
        }
      }
      if (automaticMode == true) {
        Context ctx = getApplicationContext();
        CurrentRules originRules = RulesManager.getRules(ctx);  //get current rules
        CurrentRules ruleSet = new CurrentRules(originRules);  //work on a copy
        boolean applied = false;
        Connection connection = null;
        // Example: with rules A (not met), B (met) and C, A is started if needed and set inactive,
        // B is set active and picks the connection, and C is set inactive without being evaluated.
        for (final Rule rule : ruleSet) {
          /* the first met rule decides the connection, all later rules are deactivated */
          if (applied == false) {
            // Only enabled, unsuspended rules get onStart; the suspended flag set here is what the
            // later-rule branch and manual mode look for to undo it.
            if (rule.isSuspended() == false && rule.isEnabled()) {
              rule.onStart(ctx);
              rule.setSuspended(true);
            }
            boolean ruleMet = rule.isMet(ctx);
            rule.setActive(ctx, ruleMet);
            if (ruleMet) {
              applied = true;
              connection = rule.getConnectionWhenActive();
            }
          } else {
            // For rules after the decider, a suspended rule whose conditions are all valid has its
            // conditions disabled and its flag cleared.
            rule.setActive(ctx, false);
            if (rule.isSuspended() == true) {
              if (rule.allConditionsValid()) {
                rule.setConditionsEnabled(ctx, false);
                rule.setSuspended(false);
              }
            }
          }
        }
        // With no met rule, or an empty rule list, the connection is still null here.
        if (connection == null)
          connection = SwitchDefaults.defaultConnection;

        // Listeners are told on every automatic check, even when the connection has not changed.
        ListenerRegistry.notifyListeners(ctx, connection);
        UpdateWidgetsReceiver.scheduleUpdate(this);
      }
    }
  }

  @Override
  public final void onRulesSaved(final Context context) {
    CheckScheduler.schedule(context);
  }

}
