/*
 * Routes all app logging through static methods and one shared LogSink, each forwarding to Timber
 * at a fixed level. log, debug and d log at debug level, w at warning and e at error; the sink
 * adds info. The three static sink fields point at the same object. A tag set through any of them
 * therefore applies to the next Timber message from that thread, whichever entry point sends it.
 */
package logging;

import timber.log.Timber;

/**
 * The app's log. Every message is handed on to Timber, so it goes wherever the planted trees send
 * it (nowhere when none is planted).
 */
public final class Logger {

    /**
     * The one sink; callers reach it as instance, sink or tree.
     */
    public static final LogSink sink = new LogSink();
    public static final LogSink instance = sink;
    public static final LogSink tree = sink;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private Logger() {
    }

    /**
     * Writes a debug message, formatted with the args when there are any.
     */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Returns itself from tag so a tag and a message can be chained in one expression.
     */
    public static final class LogSink {
        /**
         * Sets the tag of the next message only.
         */
        public LogSink tag(String tag) {
            Timber.tag(tag);
            return this;
        }

        public void log(String message, Object... args) {
            Timber.d(message, args);
        }

        public void debug(String message, Object... args) {
            Timber.d(message, args);
        }

        public void info(String message, Object... args) {
            Timber.i(message, args);
        }
    }
}
