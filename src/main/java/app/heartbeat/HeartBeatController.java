/*
 * Records and reports usage heartbeats through a HeartBeatStore that is fetched from
 * heartBeatStore on each use. recordHeartBeat asks the store whether a beat is due and, if so,
 * commits the formatted last-used date and tells the store about it. sendHeartBeats schedules a
 * HeartBeatTask on the executor, and getHeartBeatTask schedules a SwitchingCallable there. Both
 * stop early with a completed task when ContextStateCompat reports the context unavailable.
 * recordHeartBeat and HeartBeatTask lock this controller, so recording a date and adding a beat
 * never run at the same time.
 */
package app.heartbeat;

import android.content.Context;

import app.compat.ContextStateCompat;

import callbacks.SwitchingCallable;

import factories.SwitchingProvider;

import providers.ValueProvider;

import tasks.PendingTask;
import tasks.TaskUtils;

import useragent.UserAgentSource;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatController implements HeartBeatProvider, HeartBeatRecorder {

    public final Context context;
    public final ValueProvider<UserAgentSource> userAgentProvider;
    public final Executor executor;
    public final ValueProvider<HeartBeatStore> heartBeatStore;
    public final Set<HeartBeatListener> listeners;

    public HeartBeatController(
            Context context,
            String persistenceKey,
            Set<HeartBeatListener> heartBeatListeners,
            ValueProvider<UserAgentSource> userAgentProvider,
            Executor executor) {
        // The store comes from a SwitchingProvider built with the context, selector 1 and the
        // persistence key.
        this.heartBeatStore = new SwitchingProvider(context, 1, persistenceKey);
        this.listeners = heartBeatListeners;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    @Override
    public PendingTask getHeartBeatTask() {

        // When the context is unavailable, nothing is scheduled and the caller gets a task already
        // completed with an empty string.
        if (!ContextStateCompat.isAvailable(context)) {
            return TaskUtils.completed("");
        }

        return TaskUtils.runOn(
                executor,
                new SwitchingCallable(
                        1, this));
    }

    @Override
    public synchronized int recordHeartBeat() {
        final long now = System.currentTimeMillis();
        final HeartBeatStore storage = heartBeatStore.get();

        boolean due;
        // The due check and the write lock the store in two separate blocks, so another holder of
        // the store's lock can run between them.
        synchronized (storage) {
            due = storage.isDue(now);
        }
        if (!due) {
            return 1;
        }

        synchronized (storage) {
            String lastUsedDate = storage.formatDate(System.currentTimeMillis());
            // commit() writes to disk synchronously, so the date is stored before
            // onLastUsedDateStored runs.
            storage.preferences.edit().putString("last-used-date", lastUsedDate).commit();
            storage.onLastUsedDateStored(lastUsedDate);
        }

        return 3;
    }

    public void sendHeartBeats() {
        // With no listeners or an unavailable context, a completed task is built but discarded,
        // and nothing is scheduled.
        if (listeners.size() <= 0) {
            TaskUtils.completed(null);
            return;
        }
        if (!ContextStateCompat.isAvailable(
                context)) {
            TaskUtils.completed(null);
            return;
        }

        TaskUtils.runOn(executor, new HeartBeatTask(this));
    }

    public HeartBeatController() {
        // Throws a NullPointerException, so usable instances come only from the five-argument
        // constructor.
        throw null;
    }
}
