/*
 * Lets a caller send a bundle through analyticsConnector and then block until an "_ae" event
 * reaches onEvent or a bounded wait runs out. The two methods share analyticsLatch:
 * sendEventAndAwait installs a one-count latch under lock and clears it after the wait, and
 * onEvent counts it down only while it is set.
 */
package analytics.events;

import android.os.Bundle;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import w3.i5_2;

public final class EventLatchListener implements AnalyticsEventListener, AnalyticsEventSink {
    public CountDownLatch analyticsLatch;

    public final i5_2 analyticsConnector;

    public final Object lock = new Object();

    public final TimeUnit timeout;

    public EventLatchListener(i5_2 connector, TimeUnit timeUnit) {
        analyticsConnector = connector;
        timeout = timeUnit;
    }

    @Override
    public void onEvent(Bundle bundle, String str) {
        CountDownLatch countDownLatch = analyticsLatch;
        if (countDownLatch == null) {
            return;
        }
        if ("_ae".equals(str)) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void sendEventAndAwait(Bundle bundle) {
        synchronized (lock) {
            Objects.toString(bundle);
            Log.isLoggable("FirebaseCrashlytics", 2);
            // Set before the call to e, so an event reported during that call is still counted.
            analyticsLatch = new CountDownLatch(1);
            analyticsConnector.e(bundle);
            Log.isLoggable("FirebaseCrashlytics", 2);
            try {
                // Waits at most 500 units of the TimeUnit given to the constructor.
                if (analyticsLatch.await(500, timeout)) {
                    Log.isLoggable("FirebaseCrashlytics", 2);
                }
            } catch (InterruptedException e) {
            }
            analyticsLatch = null;
        }
    }
}
