/*
 * Holds pooled, mutable parameters for a StaticLayout. obtain takes an instance from the pool and
 * resets every field to a default, the caller may adjust the public fields, and build creates the
 * layout through StaticLayout.Builder and returns this instance to the pool. An instance must not
 * be used after build, since a later obtain may hand it out again.
 */
package app.text;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.Pools;

public final class StaticLayoutBuilder {
	/**
	 * Keeps at most three idle instances; further releases are dropped.
	 */
	public static final Pools.SynchronizedPool<StaticLayoutBuilder> POOL = new Pools.SynchronizedPool<>(3);

	public CharSequence text;
	public TextPaint paint;
	public int width;
	public Layout.Alignment alignment;
	public TextDirectionHeuristic textDirection;
	public float spacingMultiplier, spacingAdd;
	public boolean includePad;
	public int ellipsizedWidth, maxLines = Integer.MAX_VALUE;
	public TextUtils.TruncateAt ellipsize;
	public int end, start;
	public int justificationMode;

	/**
	 * start is reset to 0 and the ellipsis width to the layout width.
	 */
	public static StaticLayoutBuilder obtain(final CharSequence text, final int end, final TextPaint paint, final int width) {
		StaticLayoutBuilder b = POOL.acquire();
		if (b == null) b = new StaticLayoutBuilder();
		b.text = text;
		b.start = 0;
		b.end = end;
		b.paint = paint;
		b.width = width;
		b.alignment = Layout.Alignment.ALIGN_NORMAL;
		b.textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
		b.spacingMultiplier = 1f;
		b.spacingAdd = 0f;
		b.includePad = true;
		b.ellipsizedWidth = width;
		b.ellipsize = null;
		b.maxLines = Integer.MAX_VALUE;
		b.justificationMode = Layout.JUSTIFICATION_MODE_NONE;
		return b;
	}

	public final StaticLayout build() {
		final int sdk = Build.VERSION.SDK_INT;
		final StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, start, end, paint, width)
			.setAlignment(alignment)
			.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
			.setIndents(null, null)
			.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
			.setTextDirection(textDirection)
			.setLineSpacing(spacingAdd, spacingMultiplier)
			.setIncludePad(includePad)
			.setEllipsizedWidth(ellipsizedWidth)
			.setEllipsize(ellipsize)
			.setMaxLines(maxLines);
		// setJustificationMode exists only from Android O onward.
		if (sdk >= Build.VERSION_CODES.O) builder.setJustificationMode(justificationMode);
		final StaticLayout layout = builder.build();
		// Pools reject releasing an instance already in the pool, so calling build twice on one
		// instance throws.
		POOL.release(this);
		return layout;
	}
} // StaticLayoutBuilder
