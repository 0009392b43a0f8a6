package com.norvelia.networkswitcherlibrary.mutex;

import android.content.Context;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.norvelia.logging.Logger;

/**
 * Services of this type run one at a time. Each send takes the single shared permit, and each run
 * hands it back after doWork.
 */
public abstract class SemaphoreWakefulIntentService extends WakefulIntentService {
    public SemaphoreWakefulIntentService(String name) {
        super(name);
    }

    // Blocks until the previous run has released the shared semaphore.
    public static synchronized void sendWakefully(Context context, Class<?> clazz) {
        try {
            SemaphoreHolder.getSemaphore().acquire();
            WakefulIntentService.sendWakefulWork(context, clazz);
        } catch (InterruptedException e) {
            Logger.logException(e);
        }
    }

    @Override
    protected final void d() {
        doWork();
        // Released only after doWork returns, so the next sendWakefully stays blocked until this
        // run has finished.
        SemaphoreHolder.getSemaphore().release();
    }

    public abstract void doWork();
}
