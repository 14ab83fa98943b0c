package app.heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * HeartBeatController implements this and returns a completed task when the context is
 * unavailable.
 */
public interface HeartBeatProvider {

    Task getHeartBeatTask();
}
