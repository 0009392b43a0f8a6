/*
 * Decides once per call whether the device is screen down. isUpsideDown resets the shared state,
 * registers accelerometer and magnetic listeners, and waits in one-second steps until
 * updateOrientation has derived the roll angle or 20 tries pass, then unregisters both listeners.
 * The listeners write their first readings into the package-level arrays and call
 * updateOrientation once both are set. All state is static, so concurrent calls share it.
 */
package com.norvelia.networkswitcherlibrary.rules.upsidedown;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.norvelia.logging.Logger;

public final class UpsideDownDetector {

    /**
     * First accelerometer reading of the current check; null until one arrives and cleared at the
     * start of each check.
     */
    static float[] gravity;
    static float[] geomagnetic;
    /**
     * Written on the sensor callback thread and polled by the waiting thread, hence volatile.
     */
    private static volatile boolean orientationReady;
    private static volatile boolean upsideDown;

    static void updateOrientation(float[] gravity, float[] geomagnetic) {
        float[] I = new float[9];
        float[] R = new float[9];

        // When this returns false, no flags change and the caller keeps waiting for another
        // reading.
        boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        Logger.logDebug("Rotation matrix success: " + Boolean.toString(success));
        if (success) {
            float[] orientation = new float[3];
            // Fills azimuth, pitch and roll in radians, with roll at index 2; the absolute roll
            // ranges from 0 to pi, so the threshold 3 accepts rolls within about 0.14 rad, roughly
            // 8 degrees, of pi.
            SensorManager.getOrientation(R, orientation);
            // A = Z
            // P = X
            // R = Y
            float z = Math.abs(orientation[2]);

            // a roll close to +/- pi means the screen faces down
            upsideDown = z > 3;
            Logger.logDebugValues("Z = ", Float.toString(z));

            // Set after upsideDown, so once the poller sees this flag the final upsideDown value
            // is visible to it.
            orientationReady = true;
        }
    }

    static boolean isUpsideDown(Context context) {
        // Clears the previous check's readings and result so they cannot be reused.
        gravity = null;
        geomagnetic = null;
        upsideDown = false;

        orientationReady = false;

        GravityListener sensorEventListener = new GravityListener();

        GeomagneticListener fieldSensorEventListener = new GeomagneticListener();

        SensorManager sensorService = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a Handler, callbacks run on the main thread's looper, so if this method itself
        // runs on the main thread the sleeps block them and the check times out.
        sensorService.registerListener(sensorEventListener,
                sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        sensorService.registerListener(fieldSensorEventListener,
                sensorService.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);

        int count = 0;

        // At most 20 one-second sleeps, about 20 seconds; on timeout upsideDown keeps its reset
        // value of false.
        while (!orientationReady && count < 20) {
            try {
                Logger.logDebug("Waiting for orientation");
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // An interrupt is logged and the loop carries on counting toward the limit.
                Logger.logError("Thread interrupted");
                ex.printStackTrace();
            }
            count++;
        }
        // Runs on both success and timeout, so neither listener keeps receiving events after the
        // check.
        sensorService.unregisterListener(sensorEventListener, sensorService
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        sensorService.unregisterListener(fieldSensorEventListener, sensorService
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));

        // False both when the device is not flipped and when no orientation was computed in time.
        return upsideDown;
    }
}
