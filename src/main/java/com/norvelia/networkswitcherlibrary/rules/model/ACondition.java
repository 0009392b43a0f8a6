package com.norvelia.networkswitcherlibrary.rules.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvelia.logging.Logger;

import java.io.Serializable;

/**
 * Base class for Conditions. Provides default implementations of certain methods that do not need to be overridden all the time.
 * You may stick directly to the {@link Condition} interface if you think it is more convenient.
 */

@SuppressWarnings("MethodDoesntCallSuperMethod")
public abstract class ACondition implements Condition, Serializable {
    private boolean negated;
	private ConditionSettings settings;
	private static final long serialVersionUID = 7547370164588068231L;
	private long uniqueId;
	/** The ID given last, so that two conditions made in the same millisecond differ. */
	private static long lastId;
	
	/**
	 * The duplicate keeps the unique ID and negation, so it compares equal to the original. The
	 * settings map is new, but its values are shared.
	 */
	protected ACondition(final ACondition other) {
		uniqueId = other.uniqueId;
		negated = other.negated;
		settings = new ConditionSettings(other.settings);
	}
	
	/**
	 * Creates a new ACondition object.
	 */
	public ACondition() {
		// The ID comes from the clock in milliseconds, moved past the ID given last. Settings stay
		// null until setSettings is called.
		synchronized (ACondition.class) {
			lastId = Math.max(lastId + 1, System.currentTimeMillis());
			uniqueId = lastId;
		}
	}
	
	/**
	 * This is a default implementation that does nothing. If you want to register a listener for changes on your condition on
	 * your own, do it here.
	 * 
	 * @param context Used to get any required resources.
	 */
	@Override
	public void onActivate(final Context context) {
	}

	/**
	 * This is a default implementation that does nothing. If you have started any listeners on your own in this condition and
	 * want to terminate them, do so here.
	 * 
	 * @param context Used to get any required resources.
	 */
	@Override
	public void onDeactivate(final Context context) {
	}

	/**
	 * This is a default implementation that does nothing. If you want to temporarily unregister any listeners that you hold on to,
	 * do it here. You should not save any state data here, since the activity is in "unloading" mode, and could be removed from
	 * memory. If you save your state here, this state could be gone when you reattach your listeners in {@link #onStart(Context)},
	 * or when your listeners will be triggered.
	 * 
	 * @param context Used to get any required resources.
	 */
	@Override
	public void onStop(final Context context) {
	}

	/**
	 * This is a default implementation that does nothing. If you have unregistered any listeners when your activity was paused,
	 * reregister them here.
	 * 
	 * @param context Used to get any required resources.
	 */
	@Override
	public void onStart(final Context context) {
	}

	/**
	 * This default implementation suffices for most conditions.
	 * 
	 * @return The display text for this condition.
	 * @param context Used to get any required resources.
	 */
	@Override
	public final String getDisplayText(Context context) {
		// Negation is applied to the text here, so subclasses describe only the plain condition.
		if (negated) {
			return "NOT (" + getDescription(context) + ")";
		}
		return getDescription(context);
	}
	
	/**
	 * Returns the textual description of this condition (not including "NOT")
	 * 
	 * @param context The context.
	 * @return The text.
	 */
	public abstract String getDescription(final Context context);
	
	/**
	 * This is a default implementation that does nothing. If you want to display a ready-made view, use this method to do it.
	 * 
	 * @param context The context.
	 * @return Null; override to do otherwise.
	 */
	@Override
	public View createView(final Context context) {
		return null;
	}

	/**
	 * This is a default implementation that does nothing. If you have started a dialog or activity in {@link #createView(Context)}
	 * and the dialog has requested the parent activity, this method must save the activity for later use.
	 * 
	 * @param activity The activity in which this condition is attached.
	 */
	@Override
	public void onActivityCreated(final Activity activity) {
	}

	/**
	 * This is a default implementation that does nothing. If you receive the results from a started dialog, you have to handle
	 * them here.
	 * 
	 * @param parent The initiating activity.
	 * @param requestCode The requestCode you had to the Dialog.
	 * @param data Any extra data returned by the activity.
	 */
	@Override
	public void onActivityResult(final Activity parent, final int requestCode, final Intent data) {
	}

	/**
	 * Sets the settings.
	 * 
	 * @param newSettings The new settings.
	 */
	@Override
	public final void setSettings(ConditionSettings newSettings) {
		settings = newSettings;
	}
	
	/**
	 * This is a default implementation that does nothing. If you use internal variables to save the state of this condition,
	 * separate from the ConditionSettings, then use this method to set them according to the internal state.
	 * 
	 * @param context Used to get any required resources.
	 * @param enabled Whether it is enabled or not.
	 */
	@Override
	public void setEnabled(final Context context, final boolean enabled) {
	}

	/**
	 * This is a default implementation that does nothing. If you want to validate the settings before storing them, use
	 * this method to do this. You should throw an exception with the appropriate feedback when necessary.
	 * 
	 * @param context Used to get any required resources.
	 * @throws InvalidConditionSettingsException This is thrown when the settings are invalid. The given message will be shown to
	 *         the user.
	 */
	@Override
	public void validate(final Context context) throws InvalidConditionSettingsException {
	}

	/**
	 * Creates a unique instance of the same object.
	 * 
	 * @param context Used to get any required resources.
	 * @return A duplicate of this condition.
	 */
	@Override
	public final Condition copy(final Context context) {
		// The copy is built with the no-argument constructor, so every subclass needs an
		// accessible one. It gets a new ID, is not negated and has fresh default settings. It is
		// null if instantiation fails.
		Condition duplicate = null;
		try {
			duplicate = getClass().newInstance();
			duplicate.setSettings(createSettings(context));
		} catch (IllegalAccessException exc) {
			Logger.logException(exc);
		} catch (InstantiationException exc) {
			Logger.logException(exc);
		}
		return duplicate;
	}
	
	/** @return A globally-unique ID for this condition. */
	@Override
	public final long getUniqueId() {
		// The ID is fixed when the object is built; setSettings and toggleNegated never change it.
		return uniqueId;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Toggles the negated status of this condition.
	 */
	@Override
	public final void toggleNegated() {
		negated = !negated;
	}
	
	/** @return The negated status of this condition. */
	@Override
	public final boolean isNegated() {
		return negated;
	}
	
	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into 32 bits by XOR-ing its two halves; this must agree with equals,
		// which compares only the ID.
		result = prime * result + (int) (uniqueId ^ (uniqueId >>> 32));
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Two conditions are equal only when they have the same concrete class and the same ID.
		// Settings and negation are ignored.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ACondition other = (ACondition) obj;
		if (uniqueId != other.uniqueId) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the settings.
	 * 
	 * @return The settings.
	 */
	@Override
	public final ConditionSettings getSettings() {
		return settings;
	}
}
