package com.norvelia.networkswitcherlibrary.rules.location;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.norvelia.networkswitcher.R;

/**
 * Map overlay that displays a circle over the map.
 */
public final class RadiusOverlay extends Overlay {
	/** The central location of the circle. */
	private GeoPoint point;
	/** The radius, in meters. */
	private int radius;
	/** The paint used to draw the inside of the circle. */
	private Paint fillPaint;
	/** The paint used to draw the border of the circle. */
	private Paint stroke;
	/** The paint used to draw the bitmap on the map. */
	private Paint bitmapPaint;
	/** The marker bitmap that is drawn on the center of the circle. */
	private static Bitmap markerBitmap;
	
	/**
	 * Creates a new radius overlay.
	 * 
	 * @param geopoint The central location of the circle. 
	 * @param radius The radius in meters.
	 */
	public RadiusOverlay(final GeoPoint geopoint, final int radius) {
		// The overlay keeps this GeoPoint reference and reads it on every draw.
		point = geopoint;
		this.radius = radius;
		
		// The fill is yellow at alpha 50 of 255, about 20% opaque, so the map stays visible under
		// the circle.
		fillPaint = new Paint();
		fillPaint.setColor(Color.YELLOW);
		fillPaint.setAntiAlias(true);
		fillPaint.setAlpha(50);
		
		// Copying the fill paint keeps its color and anti-aliasing, so only the alpha and style
		// differ on the border.
		stroke = new Paint(fillPaint);
		stroke.setAlpha(255);
		stroke.setStyle(Paint.Style.STROKE);
		
		bitmapPaint = new Paint();
	}

	/** {@inheritDoc} */
	@Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		Projection projection = mapView.getProjection();
		
		Point central = new Point();
		// The projection maps the center to screen pixels for the current zoom and scroll, so this
		// runs on every draw.
		projection.toPixels(point, central);
		
		float r = radius;
		// GeoPoint stores microdegrees, so 37500000 becomes 37.5 degrees.
		double latitude = (point.getLatitudeE6() / 1000000.0);
		double metersToEquatorPixels = mapView.getProjection().metersToEquatorPixels(r);
		// Pixel size for a given distance in meters grows by 1/cos(latitude) away from the
		// equator. At 60 degrees cos is 0.5, so 10 equator pixels become 20.
		double latitudeCorrection = 1.0 / Math.cos(Math.toRadians(latitude));
		int correctedRadius = (int) (metersToEquatorPixels * latitudeCorrection);
		
		canvas.drawCircle(central.x, central.y, correctedRadius, fillPaint);
		canvas.drawCircle(central.x, central.y, correctedRadius, stroke);
		
		// The bitmap is static and decoded once, on the first draw of any instance, then shared by
		// all overlays.
		if (markerBitmap == null) {
			markerBitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.map_point);
		}
		
		// Subtracting half the size centers the marker on the point. A 32x32 bitmap is drawn 16
		// pixels left of and above the center.
		canvas.drawBitmap(markerBitmap, central.x - (markerBitmap.getWidth() / 2), central.y - (markerBitmap.getHeight() / 2), bitmapPaint);
	}
	
}
