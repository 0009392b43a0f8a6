/*
 * Thread that runs one user-requested wifi scan. run posts the progress dialog, registers a
 * WifiScanReceiver, resolves the connection, starts scanning and arms a timeout. finish, called by
 * the receiver or by the timeout, stops the timer, unregisters the receiver with the recorded
 * change and posts FinishScanTask so UI work happens on the handler's thread.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Timer;

public final class WifiScanTask extends Thread {
    protected Context context;
    private Handler handler;
    private WifiScanReceiver receiver;
    protected ProgressDialog progressDialog;
    protected WifiCondition condition;
    protected List scanResults;
    /**
     * Set first in finish; ScanTimeoutTask checks it before finishing the task.
     */
    protected boolean finished;
    private Timer timer;
    private WifiConfigurationChange changeType;

    protected WifiScanTask(Context context, Handler handler,
            WifiCondition condition) {
        this.context = context;
        this.handler = handler;
        this.condition = condition;
    }

    protected final void finish() {
        finished = true;
        // A pending timeout is cancelled when the receiver finishes the task first.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        WifiConnectionHelper.unregisterScanReceiver(context, receiver,
                changeType);
        handler.post(new FinishScanTask(this));
    }

    public final void run() {
        // The dialog is only posted here, so it may appear after scanning has started.
        handler.post(new ShowProgressTask(this));
        receiver = new WifiScanReceiver(this);
        WifiConnectionHelper.registerScanReceiver(context, receiver);
        changeType = WifiConnectionHelper.resolveConnection(context);
        WifiConnectionHelper.startScanning(context);
        timer = new Timer();
        // If fewer than two scan broadcasts arrive within scanDelay, 15 seconds, the timeout
        // finishes the task with whatever results were stored.
        timer.schedule(new ScanTimeoutTask(this), WifiTimings.scanDelay);
    }
}
