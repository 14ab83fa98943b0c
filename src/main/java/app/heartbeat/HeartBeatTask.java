/*
 * Callable that sendHeartBeats runs on the controller's executor. It fetches the store and adds
 * one heartbeat with the current user agent and time, then returns null.
 */
package app.heartbeat;

import java.util.concurrent.Callable;

public final class HeartBeatTask implements Callable<Object> {
    public final HeartBeatController heartBeatController;

    public HeartBeatTask(HeartBeatController heartBeatController) {
        this.heartBeatController = heartBeatController;
    }

    @Override
    public Object call() {
        // The controller's lock is the same one recordHeartBeat holds, so adding and recording
        // never interleave.
        synchronized (heartBeatController) {
            HeartBeatStore storage = heartBeatController.heartBeatStore.get();
            long now = System.currentTimeMillis();
            storage.addHeartBeat(
                    heartBeatController.userAgentProvider.get().getUserAgent(), now);
            return null;
        }
    }
}
