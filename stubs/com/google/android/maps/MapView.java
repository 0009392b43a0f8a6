/*
 * Stand-in for the Maps add-on's MapView, written from its callers in rules/location: a plain
 * coloured view with no map tiles that draws its overlays, pans when dragged, and maps pixels to
 * coordinates through its Projection.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final int MAP_COLOUR = 0xFFE8E4D8;

	private static final int SATELLITE_COLOUR = 0xFF4A6048;

	/** Read and set by MapController and Projection. */
	GeoPoint center = new GeoPoint(0, 0);

	int zoom = 1;

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private final MapController controller = new MapController(this);

	private final Projection projection = new Projection(this);

	/** Where the last touch event was, for panning. */
	private float lastX;

	private float lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(MAP_COLOUR);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(MAP_COLOUR);
	}

	/**
	 * Creates a map view in code. No tiles are fetched, so the key is not used.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		this.setBackgroundColor(MAP_COLOUR);
	}

	public MapController getController() {
		return this.controller;
	}

	/**
	 * Returns the overlays, drawn in list order on each draw.
	 */
	public List<Overlay> getOverlays() {
		return this.overlays;
	}

	public Projection getProjection() {
		return this.projection;
	}

	/**
	 * The stand-in draws no zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Switches the background between the map colour and a darker satellite colour.
	 */
	public void setSatellite(boolean on) {
		this.setBackgroundColor(on ? SATELLITE_COLOUR : MAP_COLOUR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : this.overlays) {
			// Overlays get one pass with shadow false; the add-on first draws each overlay with
			// shadow true, then false.
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Takes every touch: a drag moves the centre with the finger, and each event redraws the
	 * map so that overlays changed by a subclass's listener show.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			this.center = this.projection.fromPixels(
					Math.round(this.getWidth() / 2f + this.lastX - e.getX()),
					Math.round(this.getHeight() / 2f + this.lastY - e.getY()));
		}
		this.lastX = e.getX();
		this.lastY = e.getY();
		this.invalidate();
		return true;
	}

}
