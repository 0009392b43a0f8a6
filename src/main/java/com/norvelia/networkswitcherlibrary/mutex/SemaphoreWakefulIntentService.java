package com.norvelia.networkswitcherlibrary.mutex;

import android.content.Context;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.norvelia.logging.Logger;

/**
 * Services of this type run one at a time. Each run takes the single shared permit on its worker
 * thread before doWork and hands it back after, so a send never waits.
 */
public abstract class SemaphoreWakefulIntentService extends WakefulIntentService {
    public SemaphoreWakefulIntentService(String name) {
        super(name);
    }

    // Returns at once; the run waits for the shared semaphore on its own thread.
    public static synchronized void sendWakefully(Context context, Class<?> clazz) {
        WakefulIntentService.sendWakefulWork(context, clazz);
    }

    @Override
    protected final void doWakefulWork() {
        // Blocks until the previous run has released the shared semaphore.
        try {
            SemaphoreHolder.getSemaphore().acquire();
        } catch (InterruptedException e) {
            Logger.logException(e);
            return;
        }
        doWork();
        // Released only after doWork returns, so the next run stays blocked until this run has
        // finished.
        SemaphoreHolder.getSemaphore().release();
    }

    public abstract void doWork();
}
