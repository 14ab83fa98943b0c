/*
 * Draws a short white string over the image, starting at the drawable's right edge with its
 * baseline near the drawable's top. onMeasure stores the measured size and calls layoutText, which
 * works out textX and textY from the drawable bounds and sets textReady. setText stores the
 * string, lays it out again and asks for a redraw. onDraw paints the image first, then the text,
 * and only when a position was found and the string is not empty.
 */
package org.dranerix.quranmemoriser.ui.audio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.dranerix.quranmemoriser.R;

public class TextImageView extends AppCompatImageView {

	public final TextPaint textPaint;
	public String text;
	public int textX, textY;
	public boolean textReady;
	public int viewWidth, viewHeight;
	public final int textPaddingY;

	public TextImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);

		Resources res = context.getResources();
		textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.repeat_superscript_text_size));
		textPaddingY = res.getDimensionPixelSize(R.dimen.repeat_text_y_padding);

		// Starts empty, not null, so onDraw can take its length before any setText.
		text = "";
	}

	// Places the text at the right edge of the centred drawable, near its top.
	public final void layoutText() {
		// Cleared first so that with no drawable, or one of zero width, onDraw skips the text
		// rather than using an old position.
		textReady = false;
		final Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		final Rect bounds = drawable.getBounds();
		if (bounds.width() > 0) {
			// Right edge of a horizontally centred drawable: a view 200 wide with a drawable 100
			// wide gives 200 - (200 - 100) / 2 = 150.
			textX = viewWidth - (viewWidth - bounds.width()) / 2;
			// Top of a vertically centred drawable plus the padding; drawText treats this y as the
			// baseline, so the padding must cover the text's height.
			textY = (viewHeight - bounds.height()) / 2 + textPaddingY;
			textReady = true;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int length = text.length();
		if (textReady && length > 0) {
			canvas.drawText(text, 0, length, textX, textY, textPaint);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Runs again after each measure because the position depends on the view size.
		layoutText();
	}

	public void setText(String text) {
		this.text = text;
		layoutText();
		// The string may change without a new measure, so a redraw is requested here.
		invalidate();
	}
}
