/*
 * One-shot close that notifies a listener. close() marks the holder closed and calls the current
 * listener outside the lock, with inProgress set while it runs. setListener() waits out that call,
 * and a listener set after closing is called at once.
 */
package app.compat;

public final class ReleasableHolder {
    public boolean closed;
    public Callback listener;
    public boolean inProgress;

    public interface Callback {
        void onChanged();
    }

    public final void close() {
        Callback callback;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            inProgress = true;
            callback = listener;
        }
        try {
            if (callback != null) {
                callback.onChanged();
            }
        } finally {
            synchronized (this) {
                inProgress = false;
                notifyAll();
            }
        }
    }

    public final void setListener(Callback onChanged) {
        synchronized (this) {
            // Blocks while close() is running the listener, so a listener swap cannot overlap that
            // callback.
            while (inProgress) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
            // Setting the same listener again clears the local, so nothing is called below.
            if (listener == onChanged) {
                onChanged = null;
            } else {
                listener = onChanged;
                // Before close, the listener is just stored; after close, falling through calls
                // the new listener immediately, outside the lock.
                if (!closed) {
                    return;
                }
            }
        }
        if (onChanged != null) {
            onChanged.onChanged();
        }
    }
}
