/*
 * Feeds accelerometer readings to the upside-down check by storing the first reading in the
 * detector's shared static field and, once a magnetic reading also exists, asking the detector to
 * compute orientation.
 */
package com.norvelia.networkswitcherlibrary.rules.upsidedown;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvelia.logging.Logger;

import java.util.Arrays;

final class GravityListener implements SensorEventListener {
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public final void onSensorChanged(SensorEvent event) {
        Logger.logDebugValues("gravity = ", Arrays.toString(event.values));
        
        // keep only the first reading
        if (UpsideDownDetector.gravity == null) {
            UpsideDownDetector.gravity = event.values;
        }
        
        // The magnetic reading may arrive after this one; whichever listener sees both set first
        // computes orientation.
        if (UpsideDownDetector.gravity != null && UpsideDownDetector.geomagnetic != null) {
            UpsideDownDetector.updateOrientation(UpsideDownDetector.gravity, UpsideDownDetector.geomagnetic);
    	}
    }
}
