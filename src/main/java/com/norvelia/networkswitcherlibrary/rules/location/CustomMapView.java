/*
 * Map view that hands every touch event to an optional MapTouchHandler before the map's own
 * handling, and returns the map's result unchanged. The handler is attached after inflation
 * through setListener.
 */
package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * Class that can forward touch events to the {@link MapTouchHandler}.
 *
 */
public class CustomMapView extends MapView {

	private MapTouchHandler listener;
	
	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	protected final void setListener(MapTouchHandler listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches that arrive before a handler is set go only to the map.
		if (this.listener != null) {
			this.listener.handleTouch(e);
		}
		return super.onTouchEvent(e);
	}
	
}
