/*
 * Feeds magnetic field readings to the upside-down check by storing the first reading in the
 * detector's shared static field and, once a gravity reading also exists, asking the detector to
 * compute orientation.
 */
package com.norvelia.networkswitcherlibrary.rules.upsidedown;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvelia.logging.Logger;

import java.util.Arrays;

final class GeomagneticListener implements SensorEventListener {
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public final void onSensorChanged(SensorEvent event) {
        Logger.logDebugValues("geomagnetic = ", Arrays.toString(event.values));
        
        // keep only the first reading
        if (UpsideDownDetector.geomagnetic == null) {
            UpsideDownDetector.geomagnetic = event.values;
        }

        // The gravity reading may arrive after this one; whichever listener sees both set first
        // computes orientation.
        if (UpsideDownDetector.geomagnetic != null && UpsideDownDetector.gravity != null) {
            UpsideDownDetector.updateOrientation(UpsideDownDetector.gravity, UpsideDownDetector.geomagnetic);
        }
    }
}
