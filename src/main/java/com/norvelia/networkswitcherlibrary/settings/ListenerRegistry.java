/*
 * Keeps one lazily created, synchronized list of RulesSaveListener callbacks for the whole
 * process; RulesManager walks this list after every rule save.
 */
package com.norvelia.networkswitcherlibrary.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListenerRegistry {
	private static List listeners;
	
	/**
	 * The method is synchronized on the class, so concurrent first calls create only one list.
	 * Every later call returns that same list.
	 */
	public static final synchronized List<RulesSaveListener> getListeners() {
		if (listeners == null) {
			listeners = Collections.synchronizedList(new ArrayList());
		}
		
		return listeners;
	}
	
	public static void addListener(RulesSaveListener listener) {
		List listeners = getListeners();
		
		// Locking on the list itself serializes adds with the iteration in persistRules, which
		// holds the same lock.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public static void removeListener(RulesSaveListener listener) {
		List listeners = getListeners();
		
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
