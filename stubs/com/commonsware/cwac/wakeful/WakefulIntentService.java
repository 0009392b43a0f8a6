/*
 * Stand-in for the cwac-wakeful library's WakefulIntentService, written from its caller
 * mutex/SemaphoreWakefulIntentService: an IntentService whose work is sent under a partial wake
 * lock, so the phone stays awake until the work has run.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * Returns the partial wake lock shared by every send, created on first use. It counts
     * references, so each send holds it once and each run lets go once.
     */
    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakefulIntentService");
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    /**
     * Takes the wake lock and starts the service clazz; the service releases the lock once its
     * work has run.
     */
    public static void sendWakefulWork(Context context, Class<?> clazz) {
        getLock(context).acquire();
        context.startService(new Intent(context, clazz));
    }

    /**
     * The work, run on the service's worker thread while the wake lock is held.
     */
    protected abstract void doWakefulWork();

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // doWakefulWork takes no argument here, unlike the library, whose
            // doWakefulWork(Intent) receives the intent that was sent.
            doWakefulWork();
        } finally {
            // Not held when the system restarts the service without a send.
            PowerManager.WakeLock wakeLock = getLock(this);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
