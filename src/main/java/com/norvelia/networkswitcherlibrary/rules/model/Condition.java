package com.norvelia.networkswitcherlibrary.rules.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A user-created condition. Must be implemented by all condition classes.
 */
public interface Condition {
	/**
	 * Gets a duplicate of the condition.
	 * 
	 * @return the duplicated condition.
	 * 
	 */
	Condition duplicate();

	/**
	 * Checks whether the conditions is valid and consistent.
	 * 
	 * This is called before saving or running rules.
	 * 
	 * @return True if so.
	 */
	boolean isValid();

	/**
	 * Checks whether the condition is met, not taking into account the negation of the condition.
	 * 
	 * @param context Used to access resources.
	 * @return True if yes.
	 */
	boolean isMet(Context context);

	/**
	 * Called when the condition becomes active. Note that #isMet() may be false.
	 * 
	 * @param context Used to access resources.
	 */
	void onActivate(Context context);

	/**
	 * Called when the condition becomes inactive. Note that #isMet() may return true at this point.
	 * 
	 * @param context Used to access resources.
	 */
	void onDeactivate(Context context);

	/**
	 * Called when the activity becomes stopped.
	 * 
	 * @param context Used to access resources.
	 */
	void onStop(Context context);

	/**
	 * Called on every start of the activity.
	 * 
	 * @param context Used to access resources.
	 */
	void onStart(Context context);
	
	/** @return Our status as negated. */
	boolean isNegated();
	
	/**
	 * Toggles our negated status.
	 */
	void toggleNegated();

	/**
	 * Get the text of the condition for display to the user. You must take into account the negation of the condition level!!!
	 * 
	 * @param context Used to access resources.
	 * @return The text to display. Should be relatively short and not use any newlines.
	 * 
	 */
	String getDisplayText(Context context);
	
	/**
	 * Create the View that should be shown in the dialog when creating or editing the condition. Return null if you want to use
	 * the default listing-style view. The view must contain its own buttons etc.
	 * 
	 * @param context Used to access resources, and to construct views.
	 * @return The created View.
	 */
	View createView(Context context);

	/**
	 * Sets the activity in which this condition is displayed to this instance. The activity set is the one into which
	 * {@link #createView(Context)} returns its view.
	 * 
	 * This method must be used to support condition interactions with other activities (dialogs etc) if such interaction is
	 * needed.
	 * 
	 * @param activity The new activity
	 */
	void onActivityCreated(Activity activity);

	/**
	 * Called by the main activity when another activity (Dialog etc.) started from the {@link Context#startActivity(Intent)}
	 * returns some results. This method MUST be implemented in order to get results back from our other activity (e.g. Dialogs).
	 * May not be called if the user has closed the Dialog by clicking the hardware "Back" button.
	 * 
	 * @param parent The activity which is calling.
	 * @param requestCode The request code which was given to the context.
	 * @param data The arbitrary data given back by the child activity.
	 */
	void onActivityResult(Activity parent, int requestCode, Intent data);
	
	/**
	 * Adds the settings to be associated with this condition.
	 * 
	 * @param settings
	 */
	void setSettings(ConditionSettings settings);
	
	/** Retrieves the local settings of this condition (initialized with default values). */
	ConditionSettings createSettings(Context context);
	
	/**
	 * Retrieves the current settings.
	 * 
	 * @return The local settings.
	 */
	ConditionSettings getSettings();
	
	/**
	 * Creates a new instance of the same condition class with newly created settings.
	 * 
	 * @param context Used to access resources.
	 * @return The new condition.
	 */
	Condition copy(Context context);
	
	/**
	 * @return The resource id for the display title of the condition (R.string.xxxxxx).
	 */
	int getTitleResId();

	/**
	 * @return The resource id for the icon.
	 */
	int getIconResId();

	/**
	 * @return The resource id for the help string (Use 0 for no help at all) (R.string.xxxxxx).
	 */
	int getHelpResId();
	
	/**
	 * @return The resource id for the "summary" (small grey text under display title) string (R.string.xxxxxx).
	 */
	int getSummaryResId();
	
	/**
	 * Sets the "enabled" or "disabled" state for the condition.
	 * 
	 * @param context The context.
	 * @param enabledState Whether to enable or disable internal attributes.
	 */
	void setEnabled(Context context, boolean enabledState);
	
	/**
	 * Each condition must have a unique ID so as to be able to locate it / restore its state when e.g. changing orientation.
	 * 
	 * @return The identifier
	 */
	long getUniqueId();
	
	/**
	 * Upon creation or modification by the user the settings are validated to be consistent and not faulty. In case of errors
	 * this exception is thrown and the user is informed. <b>Only once this method concludes successfully should the state of the
	 * condition be changed, so as to avoid any further errors saving or using the settings in the future.</b>
	 * 
	 * @param context
	 * @throws InvalidConditionSettingsException
	 */
	void validate(Context context) throws InvalidConditionSettingsException;
	
}
