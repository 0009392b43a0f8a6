package com.norvelia.networkswitcherlibrary.rules.intermittent;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.storage.FileStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents whether the rule met its condition
 */
public class CurrentState implements Serializable
{
	private static final long serialVersionUID = -5058613224634981425L;

	/**
	 * Process-wide cache keyed by condition unique ID. It can hold null values, which save stores
	 * when a condition is cancelled.
	 */
	private static Map cache;

	/**
	 * Current state
	 */
	private State state;

	/**
	 * Time when the current state began (epoch ms time)
	 */
	private long time;

	/**
	 * Unique ID of the condition this state belongs to
	 */
	private long conditionId;

	/**
	 * Load up the encapsulated value from the cache or from disk
	 * @param context Application context
	 * @param condition Condition object
	 * @return The encapsulated value
	 */
	public static CurrentState load(Context context, IntermittentCondition condition)
	{
		if (CurrentState.cache == null)
			CurrentState.cache = new HashMap<Long, CurrentState>();

		CurrentState currentState;

		// containsKey rather than a null check, so a cached null is returned without reading the
		// file again.
		if (CurrentState.cache.containsKey(condition.getUniqueId()))
			currentState = (CurrentState) CurrentState.cache.get(condition.getUniqueId());

		else
		{
			currentState = (CurrentState) (new FileStore(fileName(condition.getUniqueId()))).load(context);
			// Whatever the file gives, null included, is cached for later loads.
			CurrentState.cache.put(condition.getUniqueId(), currentState);
		}

		return currentState;
	}

	/**
	 * Create a new value
	 * @param state Current state
	 */
	public static CurrentState create(IntermittentCondition condition, State state)
	{
		return (new CurrentState(condition, state));
	}

	/**
	 * Get file name where data is saved
	 * @param suffix File name suffix
	 * @return Name of the file, used for storing and loading this class
	 */
	private static String fileName(long suffix)
	{
		// The ID goes after the extension, so ID 42 gives "intermittent_state.dat42".
		return "intermittent_state.dat" + suffix;
	}

	/**
	 * Save value to disk
	 * @param context Application context
	 * @param value Value to be saved
	 */
	public static void save(Context context, CurrentState value, IntermittentCondition condition)
	{
		if (CurrentState.cache == null)
			CurrentState.cache = new HashMap<Long, CurrentState>();

		// The cache is updated before the file write, so the next load returns this value from
		// memory.
		CurrentState.cache.put(condition.getUniqueId(), value);

		(new FileStore(CurrentState.fileName(condition.getUniqueId()))).save(context, value);
	}

	/**
	 * Get current state
	 * @return Current state
	 */
	public final State getState()
	{
		return this.state;
	}

	/**
	 * Get time when the current state began
	 * @return Time in epoch ms time
	 */
	public final long getTime()
	{
		return this.time;
	}

	/**
	 * Changes ON into OFF and OFF into ON, and resets the start time
	 */
	public final void toggle()
	{
		// Requires a non-null state. The start time is reset to now.
		if (this.state.equals(State.ON))
			this.state = State.OFF;
		else
			this.state = State.ON;

		this.time = System.currentTimeMillis();
	}

	/**
	 * Default constructor
	 */
	private CurrentState()
	{
	}

	/**
	 * Creates a state for the given condition, starting now
	 * @param state Current state
	 */
	private CurrentState(IntermittentCondition condition, State state)
	{
		this.conditionId = condition.getUniqueId();
		this.state = state;
		// The state is taken to have begun at creation.
		this.time = System.currentTimeMillis();
	}
}
