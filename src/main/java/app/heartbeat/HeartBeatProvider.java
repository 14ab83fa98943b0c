/*
 * Declares one method returning a PendingTask, which HeartBeatController implements.
 */
package app.heartbeat;

import tasks.PendingTask;

public interface HeartBeatProvider {

    PendingTask getHeartBeatTask();
}
