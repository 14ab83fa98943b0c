/*
 * Text view that keeps its own text, TextPaint and TextLayoutAttributes, and builds a StaticLayout
 * from them in onMeasure, storing it as the inherited textLayout before the parent class measures.
 * Setters change the paint or attributes and call invalidateLayout only when the value differs,
 * which clears the layout so the next measure rebuilds it. onDraw places the built layout inside
 * the padding according to gravity. onTouchEvent hands touches over spanned text to
 * SpanTouchHelper.
 */
package org.dranerix.quranmemoriser.widgets.fasttextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.text.StaticLayoutBuilder;
import app.text.TextLayoutAttributes;
import app.text.TextLayoutView;

public class ArabicFastTextView extends TextLayoutView {
    public CharSequence text;
    public final TextLayoutAttributes textConfig = new TextLayoutAttributes();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Values read into textConfig seed the text, colour and size; getPaint returns the textPaint
     * field, so colour and size land on the paint used for layout.
     */
    public ArabicFastTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, -1);
        textConfig.readAttributes(ctx, attrs);
        this.setText(textConfig.text);
        Paint textPaint = this.getPaint();
        textPaint.setColor(textConfig.textColor);
        textPaint.setTextSize(textConfig.textSize);
    }

    /**
     * A null layout fails onMeasure's reuse check, forcing a rebuild.
     */
    public final void invalidateLayout() {
        this.setTextLayout(null);
        this.requestLayout();
        this.invalidate();
    }

    public int getGravity() {
        return this.textConfig.gravity;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();

        // The textConfig.maxWidth cap applies only when the width isn't EXACTLY and a cap is set;
        // Integer.MAX_VALUE means no cap.
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean calcWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        TextLayoutAttributes c = this.textConfig;
        int maxWidth = specSize;
        if(!calcWidth && c.maxWidth != Integer.MAX_VALUE && specSize > c.maxWidth) {
            maxWidth = c.maxWidth;
        }

        if(!TextUtils.isEmpty(this.text) && maxWidth > 0) {
            // Rebuilds when there is no layout, when the space shrank below the layout, or when it
            // grew while the layout spans several lines; a one-line layout narrower than the space
            // is kept.
            if(this.textLayout == null || maxWidth < this.textLayout.getWidth() ||
                    maxWidth > this.textLayout.getWidth() && this.textLayout.getLineCount() > 1) {
                CharSequence _text = this.text;
                int textWidth = maxWidth - getPaddingRight() - getPaddingLeft();
                TextPaint textPaint = this.textPaint;
                int ignoreWidth = textWidth;
                // Without an exact width the layout hugs the text: the desired width is measured
                // (span-aware for Spanned), rounded up and capped by the padded width. With 400
                // available and 20 padding on each side, text needing 150.2 gives a 151-wide
                // layout, while text needing 500 gives 360 and wraps; a padded width of 0 or less
                // leaves it uncapped.
                if(!calcWidth) {
                    ignoreWidth = (int)Math.ceil(_text instanceof Spanned?
                            Layout.getDesiredWidth(_text, textPaint): textPaint.measureText(_text, 0, _text.length()));
                }

                if(!calcWidth) {
                    maxWidth = textWidth > 0?Math.min(textWidth, ignoreWidth): ignoreWidth;
                } else {
                    maxWidth = textWidth;
                }

                StaticLayoutBuilder lb = StaticLayoutBuilder.obtain(_text, _text.length(), textPaint, maxWidth);
                // Line spacing comes from the config's padding and spacingMultiplier, maxLines
                // from maxHeight, justification from startOffset and ellipsis from getTruncateAt;
                // these are the fields the setters below write.
                float spacingAdd = c.padding;
                float spacingMultiplier = c.spacingMultiplier;
                lb.spacingAdd = spacingAdd;
                lb.spacingMultiplier = spacingMultiplier;
                lb.maxLines = c.maxHeight;
                lb.alignment = TextLayoutAttributes.alignmentFor(this, this.getGravity());
                lb.justificationMode = c.startOffset;
                lb.ellipsize = this.getTruncateAt();
                this.textLayout = lb.build();
            }
        }

        // Runs after the layout is stored, so super.onMeasure sees the fresh textLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setEllipsize(int ellipsis) {
        TextLayoutAttributes c = this.textConfig;
        if(c.ellipsizeWidth != ellipsis) {
            c.ellipsizeWidth = ellipsis;
            this.invalidateLayout();
        }
    }

    public void setGravity(int gravity) {
        if(this.textConfig.applyGravity(gravity)) {
            this.invalidateLayout();
        }
    }

    /**
     * Stores the mode without invalidating, so it takes effect at the next layout rebuild.
     */
    public void setJustificationMode(int justificationMode) {
        this.textConfig.startOffset = justificationMode;
    }

    public void setMaxLines(int maxLines) {
        TextLayoutAttributes c = this.textConfig;
        if(c.maxHeight != maxLines) {
            c.maxHeight = maxLines;
            this.invalidateLayout();
        }
    }

    public void setMaxWidth(int maxWidth) {
        TextLayoutAttributes c = this.textConfig;
        if(c.maxWidth != maxWidth) {
            c.maxWidth = maxWidth;
            this.invalidateLayout();
        }
    }

    public void setTextSize(float textSize) {
        // Converted with display metrics before comparison, so repeating the same input doesn't
        // rebuild.
        textSize = TypedValue.applyDimension(2, textSize, this.getResources().getDisplayMetrics());
        TextPaint textPaint = this.textPaint;
        if(textSize != textPaint.getTextSize()) {
            textPaint.setTextSize(textSize);
            this.invalidateLayout();
        }
    }

    public void setTypeface(Typeface typeface) {
        TextPaint textPaint = this.textPaint;
        if(textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            this.invalidateLayout();
        }
    }

    private int getInnerHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

    private int getInnerWidth() {
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    public int getEllipsize() {
        return this.textConfig.ellipsizeWidth;
    }

    public Layout getLayout() {
        return super.getTextLayout();
    }

    public int getMaxLines() {
        return this.textConfig.maxHeight;
    }

    public int getMaxWidth() {
        return this.textConfig.maxWidth;
    }

    public TextPaint getPaint() {
        return this.textPaint;
    }

    public CharSequence getText() {
        return this.text;
    }

    @Deprecated
    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    public TextUtils.TruncateAt getTruncateAt() {
        TextUtils.TruncateAt truncateAt;
        // Codes 1, 2 and 3 map to START, MIDDLE and END; any other value, 0 included, gives null
        // and no ellipsis.
        switch(this.textConfig.ellipsizeWidth) {
        case 1:
            truncateAt = TextUtils.TruncateAt.START;
            break;
        case 2:
            truncateAt = TextUtils.TruncateAt.MIDDLE;
            break;
        case 3:
            truncateAt = TextUtils.TruncateAt.END;
            break;
        default:
            truncateAt = null;
        }

        return truncateAt;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        canvas.save();
        if(this.textLayout != null) {
            int xStart = 0;
            // One masked horizontal value centres the layout in the inner width and two push it to
            // the right; anything else keeps xStart 0, at the left padding.
            switch(this.getGravity() & 8388615) {
            case 1:
                xStart = (this.getInnerWidth() - this.textLayout.getWidth()) / 2;
                break;
            case 5:
            case 8388613:
                xStart = this.getInnerWidth() - this.textLayout.getWidth();
            }

            int yStart = 0;
            // One masked vertical value centres the layout and another aligns it to the bottom;
            // otherwise it starts at the top padding.
            switch(this.getGravity() & 112) {
            case 16:
                yStart = (this.getInnerHeight() - this.textLayout.getHeight()) / 2;
                break;
            case 80:
                yStart = this.getInnerHeight() - this.textLayout.getHeight();
            }

            canvas.translate((float)(this.getPaddingLeft() + xStart), (float)(this.getPaddingTop() + yStart));
            this.textLayout.draw(canvas);
        }

        canvas.restore();
        System.currentTimeMillis();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        Layout _layout = this.getTextLayout();
        if(_layout != null) {
            CharSequence layoutText = _layout.getText();
            // If SpanTouchHelper reports the touch handled, the view redraws and consumes the
            // event.
            if(layoutText instanceof Spannable && SpanTouchHelper.handleTouch(this, _layout, (Spannable)layoutText, event)) {
                this.invalidate();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setText(CharSequence text) {
        // Compared by reference, so a different object with the same characters still clears the
        // layout; the new text is read at the next measure.
        if(this.text != text) {
            this.invalidateLayout();
        }

        this.text = text;
    }
}
