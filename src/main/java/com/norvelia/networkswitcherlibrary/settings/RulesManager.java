/*
 * Owns the in-memory rule list and the app preferences. Rules are read once from a private file
 * into a static cache, and the cached list always ends in a default rule. Each save writes the
 * cache back and then notifies the registered listeners while holding the list lock. Preferences
 * live in the default SharedPreferences. Every write is copied to an external backup, and an empty
 * store is refilled from that backup when it is next accessed. Rules can also be exported and
 * imported through external storage; an import of more than two rules is cut down to the last
 * three, each keeping only its first two conditions.
 */
package com.norvelia.networkswitcherlibrary.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.storage.ExternalStorage;
import com.norvelia.networkswitcherlibrary.storage.FileStore;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class RulesManager implements LocationExtras {
	private static CurrentRules rules;
	
	/**
	 * Loads and caches the rules on first use, and later calls return the same cached object. A
	 * missing or unreadable file gives null from FileStore.load, which becomes an empty list here.
	 */
	public static CurrentRules getRules(Context context) {
		if (rules == null) {
			CurrentRules loadedRules = (CurrentRules) new FileStore("CurrentRulesFile").load(context);
			
			if (loadedRules == null) {
				loadedRules = new CurrentRules();
			}

			// The default rule always stays last
			if (loadedRules.isEmpty() || !loadedRules.get(loadedRules.size() - 1).isDefaultRule()) {
				// Appends a fresh default rule when the list is empty or its last rule isn't a
				// default rule. A default rule that sits elsewhere in the list is left where it
				// is.
				loadedRules.add(Rule.createDefault(context));
			}
			
			// The list is cached only after the default rule is ensured, so callers never receive
			// a list without one.
			rules = loadedRules;
			Logger.logDebug("Reading rules");
		}
		
		return rules;
	}
	
	/**
	 * Reading through getAll() returns a value of any stored type, already boxed. A missing key or
	 * a null value yields defaultValue. The call may first restore preferences from the external
	 * backup.
	 */
	public static Object getPreference(Context context, String name, Object defaultValue) {
		Object preference = defaultPreferences(context);
		Map<String, ?> preferences = preference != null ? ((SharedPreferences) preference).getAll() : null;
		preference = preferences != null ? preferences.get(name) : null;
		return preference != null ? preference : defaultValue;
	}
	
	/**
	 * The cache is replaced before the write, and FileStore.save ignores I/O errors. So getRules
	 * returns the new list even when the file write fails.
	 */
	private static void persistRules(Context context, CurrentRules updatedRules) {
		Logger.logDebug("Saving rules");
		rules = updatedRules;
		new FileStore("CurrentRulesFile").save(context, rules);
		
		List listeners = ListenerRegistry.getListeners();
		
		// Listeners are called on the saving thread while the list lock is held, so concurrent add
		// or remove calls wait until all of them have run.
		synchronized (listeners) {
			Iterator itr = listeners.iterator();
			
			while (itr.hasNext()) {
				((RulesSaveListener) itr.next()).onRulesSaved(context);
			}
		}
	}
	
	/**
	 * Requires getRules to have run first, because this saves the cached list exactly as it is.
	 */
	public static void saveRules(Context context) {
		persistRules(context, rules);
	}
	
	/**
	 * A value of any type other than these five puts nothing, but the commit and the export still
	 * run. The result reflects the commit only.
	 */
	public static boolean setPreference(Context context, String name, Object preference) {
		SharedPreferences.Editor editor = defaultPreferences(context).edit();
		
		if (preference instanceof String) {
			editor = editor.putString(name, (String) preference);
		} else if (preference instanceof Boolean) {
			editor = editor.putBoolean(name, (Boolean) preference);
		} else if (preference instanceof Float) {
			editor = editor.putFloat(name, (Float) preference);
		} else if (preference instanceof Integer) {
			editor = editor.putInt(name, (Integer) preference);
		} else if (preference instanceof Long) {
			editor = editor.putLong(name, (Long) preference);
		}
		
		boolean result = editor.commit();
		exportPreferences(context);
		return result;
	}
	
	/**
	 * Writes the cached list to the Network Switcher folder on external storage and shows a long
	 * toast for success or failure.
	 */
	public static void exportRules(Context context) {
		if (ExternalStorage.writeToExternal(rules, "Network Switcher", "NetworkSwitcherRules.dat")) {
			Toast.makeText(context, R.string.rules_exported, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.rules_export_error, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void exportPreferences(Context context) {
		if (ExternalStorage.isExternalStorageMounted()) {
			// The mounted check is the only guard here; the result of writeToExternal is ignored.
			ExternalStorage.writeToExternal((Serializable) defaultPreferences(context).getAll(), "Network Switcher", "NetworkSwitcherPreferences.dat");
		} else {
			Logger.logError("Problem exporting preferences: external storage not mounted");
		}
	}
	
	public static void importRules(Context context) {
		CurrentRules importedRules = (CurrentRules) ExternalStorage.readFromExternal("Network Switcher", "NetworkSwitcherRules.dat");
		Object rules = importedRules;
		
		if (rules == null) {
			// If the folder copy can't be read, the storage root is tried next, so a backup file
			// placed directly at the root is also accepted.
			rules = (CurrentRules) ExternalStorage.readFromExternal(null, "NetworkSwitcherRules.dat");
		}
		
		if (rules != null) {
			// Only the last rules are kept, each trimmed to two conditions
			if (((CurrentRules) rules).size() > 2) {
				AppInfo.getInstance();
				Toast.makeText(context, context.getString(R.string.more_rules_in_pro_version, Integer.valueOf(2)), Toast.LENGTH_LONG).show();
				CurrentRules importedRules2 = (CurrentRules) rules;
				rules = new CurrentRules();
				
				// i runs 3, 2, 1, which takes the last three rules in their original order. With 5
				// rules this picks indices 2, 3 and 4.
				for (int i = 3; i > 0; i--) {
					Rule rule = (Rule) importedRules2.get(importedRules2.size() - i);
					
					if (rule.getConditionCount() > 2) {
						// Conditions are removed from the highest index down to 2, so lower
						// indices stay valid. A rule with 5 conditions loses indices 4, 3 and 2
						// and keeps 0 and 1.
						for (int j = rule.getConditionCount() - 1; j >= 2; j--) {
							rule.removeCondition(context, j);
						}
					}
					
					((CurrentRules) rules).add(rule);
				}
			}
			
			// Persisting replaces the cache and notifies listeners before the imported count is
			// shown.
			persistRules(context, (CurrentRules) rules);
			Toast.makeText(context, context.getString(R.string.rules_imported, Integer.valueOf(((CurrentRules) rules).size())), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.rules_import_error, Toast.LENGTH_LONG).show();
		}
	}
	
	private static SharedPreferences defaultPreferences(Context context) {
		// The application context is used, so the same default store comes back whatever context
		// the caller passes in.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		// Restore empty preferences from the external backup
		if (sharedPreferences.getAll().size() == 0) {
			// Nothing marks the restore as done, so every call tries it again while the store is
			// still empty.
			Object preferences = ExternalStorage.readFromExternal("Network Switcher", "NetworkSwitcherPreferences.dat");
			
			if (preferences != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				Iterator itr = (((Map) preferences)).entrySet().iterator();
				
				while (itr.hasNext()) {
					Entry entry = (Entry) itr.next();
					String key = (String) entry.getKey();
					Object preference = entry.getValue();
					
					// Only the five types SharedPreferences can hold are copied back; entries of
					// any other type are skipped.
					if (preference instanceof String) {
						editor.putString(key, (String) preference);
					} else if (preference instanceof Boolean) {
						editor.putBoolean(key, (Boolean) preference);
					} else if (preference instanceof Float) {
						editor.putFloat(key, (Float) preference);
					} else if (preference instanceof Integer) {
						editor.putInt(key, (Integer) preference);
					} else if (preference instanceof Long) {
						editor.putLong(key, (Long) preference);
					}
				}
				
				editor.commit();
			}
		}
		
		return sharedPreferences;
	}
}
