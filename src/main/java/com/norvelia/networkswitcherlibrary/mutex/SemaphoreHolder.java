package com.norvelia.networkswitcherlibrary.mutex;

import java.util.concurrent.Semaphore;

public final class SemaphoreHolder {
    private static Semaphore semaphore;

    public static final synchronized Semaphore getSemaphore() {
        if (semaphore == null) {
            // One permit with fair ordering, so blocked runs go through in the order they
            // arrived.
            semaphore = new Semaphore(1, true);
        }

        return semaphore;
    }
}
