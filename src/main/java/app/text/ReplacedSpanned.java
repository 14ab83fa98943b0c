/*
 * Wraps a Spanned and overlays one extra ReplacementSpan over spanStart to spanEnd, so span
 * queries report it as if it were attached to the text. Text, length and span transitions come
 * straight from the delegate; only span start, end, flags and lookups consult the overlay. Callers
 * set the three public overlay fields directly.
 */
package app.text;

import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ReplacedSpanned implements Spanned {
    public final Spanned delegate;
    /**
     * Both bounds stay -1 until a caller assigns them.
     */
    public int spanStart = -1;
    public int spanEnd = -1;
    public ReplacementSpan span;

    public ReplacedSpanned(final Spanned spanned) {
        delegate = spanned;
    }

    @Override
    public char charAt(int index) { return delegate.charAt(index); }

    @Override
    public int getSpanEnd(Object tag) {
        if (span != null && span == tag) return spanEnd; return delegate.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        if (span != null && span == tag) return Spanned.SPAN_INCLUSIVE_EXCLUSIVE; return delegate.getSpanFlags(tag);
    }

    @Override
    public int getSpanStart(Object tag) {
        if (span != null && span == tag) return spanStart; return delegate.getSpanStart(tag);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        // When the query touches the overlay range, the delegate is queried only on the parts left
        // and right of it, so delegate spans lying wholly inside are hidden. With overlay 5 to 10
        // and query 0 to 20, the delegate is asked for 0 to 5 and 10 to 20.
        if (spanEnd >= queryStart && spanStart <= queryEnd) {
            final T[] leftSpans = delegate.getSpans(queryStart, Math.max(spanStart, queryStart), kind);
            final T[] rightSpans = delegate.getSpans(Math.min(queryEnd, spanEnd), queryEnd, kind);
            // The overlay is included when kind is ReplacementSpan or a supertype such as Object,
            // or exactly the span's own class.
            final boolean containsSpan = span != null && (kind.isAssignableFrom(ReplacementSpan.class) || kind == span.getClass());
            final int total = leftSpans.length + rightSpans.length + (containsSpan ? 1 : 0);
            T[] spans = (T[]) Array.newInstance(kind, total);
            if (spans.length > total) spans = Arrays.copyOf(spans, total);
            System.arraycopy(leftSpans, 0, spans, 0, leftSpans.length);
            if (containsSpan) spans[leftSpans.length] = (T) span;
            System.arraycopy(rightSpans, 0, spans, leftSpans.length + (containsSpan ? 1 : 0), rightSpans.length);
            return spans;
        }
        return delegate.getSpans(queryStart, queryEnd, kind);
    }

    @Override
    public int length() { return delegate.length(); }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) { return delegate.nextSpanTransition(start, limit, type); }

    @Override
    public CharSequence subSequence(int start, int end) { return delegate.subSequence(start, end); }
}
