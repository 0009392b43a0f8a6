package com.norvelia.networkswitcherlibrary.rules.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Key-value settings attached to a user-defined condition.
 */
public class ConditionSettings implements Serializable {
	private static final long serialVersionUID = -6985148002523067776L;
	/**
	 * Keys must be Strings, because the copy constructor casts each key.
	 */
	private Map settings = new HashMap();
	
	/**
	 * Gets a settings items.
	 * 
	 * @param key The setting key.
	 * @return The value (you may need to cast it).
	 */
	public final Object get(final String key) {
		// Returns null both for a missing key and for a key stored with null.
		return settings.get(key);
	}
	
	/**
	 * Sets a setting item.
	 * 
	 * @param key The setting key.
	 * @param value The setting value.
	 */
	public final void put(final String key, final Object value) {
		settings.put(key, value);
	}

	public ConditionSettings() {
	}
	
	/**
	 * Creates a duplicate of this settings object.
	 * 
	 * @param other The initial settings.
	 */
	public ConditionSettings(final ConditionSettings other) {
		// A null source gives an empty map. Otherwise keys and value references are copied, but
		// the values themselves are not cloned.
		this();
		if (other != null) {
			Set sourceKeys = other.settings.keySet();
			for (Iterator i = sourceKeys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				settings.put(key, other.settings.get(key));
			}
		}
	}

}
