/*
 * Caps a stack trace at 1024 elements by keeping its first 512 and last 512 entries; a shorter
 * trace is returned as the very same array.
 */
package app.stacktrace;

public final class StackTraceHeadTailTrimmer implements StackTraceTrimmer {
    public final int limit = 1024;

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] array) {
        int length;
        if ((length = array.length) <= limit) {
            return array;
        } else {
            // keep the first and the last elements, dropping the middle
            int tail = (limit / 2);
            int head = limit - tail;
            StackTraceElement[] trimmed = new StackTraceElement[limit];
            System.arraycopy(array, 0, trimmed, 0, head);
            // For example, with 1500 elements, indices 0 to 511 and 988 to 1499 are kept.
            System.arraycopy(array, array.length - tail, trimmed, head, tail);
            return trimmed;
        }
    }
}
