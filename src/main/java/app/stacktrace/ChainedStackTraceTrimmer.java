package app.stacktrace;

public final class ChainedStackTraceTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] filters;

    public final StackTraceHeadTailTrimmer fallbackTrimmer;

    public ChainedStackTraceTrimmer(StackTraceTrimmer... filters) {
        this.filters = filters;
        fallbackTrimmer = new StackTraceHeadTailTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= 1024) {
            return trace;
        } else {
            // try each stack trace trimmer on the original trace until we get below max number of traces
            StackTraceElement[] currentTrace = trace;
            for (StackTraceTrimmer filter : filters) {
                if (currentTrace.length <= 1024) {
                    break;
                }
                // Each filter gets the original trace, not the previous result, so filters never
                // stack; only the output of the last filter tried is kept.
                currentTrace = filter.trim(trace);
            }

            if (currentTrace.length <= 1024) {
                // we've got below max number of traces, stop here
                return currentTrace;
            } else {
                // Still over 1024 after every filter, or with no filters at all: keep the head and
                // tail of the last result.
                return fallbackTrimmer.trim(currentTrace);
            }
        }
    }
}
