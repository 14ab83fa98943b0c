/*
 * Custom view that shows one Arabic word as a StaticLayout, centred horizontally at the top,
 * inside a rounded outline stroked in the theme's primary colour. onMeasure builds the layout and
 * caches padding and the translation's size into public fields, and onDraw reads them, so drawing
 * relies on a measure pass with a non-null word. setTextSize and setTypeface drop the layout and
 * request a new measure when they change the paint.
 */
package org.dranerix.quranmemoriser.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.util.ThemeColors;

import app.text.StaticLayoutBuilder;

public class WordView extends View {
    public final TextPaint arabicPaint;
    public final Paint translationPaint;
    public final TextPaint outlinePaint;
    public CharSequence arabicWord;
    public CharSequence translationWord;
    public StaticLayout layout;
    public float translationWidth;
    public float translationHeight;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Spannable.Factory.getInstance();

        // Set up text paint for word
        arabicPaint = new TextPaint();
        arabicPaint.setAntiAlias(true);
        arabicPaint.setColor(0xFF7F7F7F);
        translationPaint = new Paint();
        // Translation text is half the Arabic size; setTextSize keeps that ratio.
        float textSize = (float) (arabicPaint.getTextSize() * 0.5);
        translationPaint.setTextSize(textSize);
        translationPaint.setColor(0xFF7F7F7F);
        translationPaint.setAntiAlias(true);
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(ThemeColors.getPrimaryColor(context));
        outlinePaint.setStyle(Paint.Style.STROKE);

    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no word the view takes no space and no layout is built.
        if (arabicWord == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        System.currentTimeMillis();
        // The layout width equals the word's measured single-line width.
        int boringWidth = (int) arabicPaint.measureText(arabicWord, 0, arabicWord.length());
        layout = StaticLayoutBuilder.obtain(arabicWord, arabicWord.length(), arabicPaint, boringWidth).build();

        // String.valueOf turns a null translation into the text "null", which is then measured.
        translationWidth = translationPaint.measureText(String.valueOf(translationWord));
        String translation = String.valueOf(translationWord);
        Rect bounds = new Rect();
        translationPaint.getTextBounds(translation, 0, translation.length(), bounds);
        translationHeight = bounds.height();


        // A 100x40 layout and a 60x12 translation with no padding give 130 by 67; the 30 and 15
        // are fixed extra pixels.
        float maxWide = Math.max(layout.getWidth() + 30, translationWidth);
        setMeasuredDimension((int) (maxWide + paddingLeft + paddingRight),(int) (layout.getHeight()+translationHeight+paddingTop+paddingBottom+15));

    }


    public void setTextSize(int size) {
        Context c = getContext();
        // Falls back to system resources when there is no context; the size is in sp.
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        float textSize =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                r.getDisplayMetrics());

        if (textSize != arabicPaint.getTextSize()) {
            arabicPaint.setTextSize(textSize);
            translationPaint.setTextSize((float) (textSize*0.5));
            // Only an already built layout needs re-measuring; otherwise the next onMeasure uses
            // the new size anyway.
            if (layout != null) {
                layout = null;
                requestLayout();
                invalidate();
            }
        }
    }


    public void setTypeface(Typeface tf) {
        if (arabicPaint.getTypeface() != tf) {
            arabicPaint.setTypeface(tf);
            if (layout != null) {
                layout = null;
                requestLayout();
                invalidate();
            }
        }
    }

    public CharSequence getArabicWord() {
        return arabicWord;
    }

    public CharSequence getTranslationWord() {
        return translationWord;
    }



    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int h = getHeight();
        int w = getWidth()/2;
        int calculatedTop = paddingTop;
        layout.getHeight();
        // Centres the layout across the full view width, then shifts it by the left padding: a
        // 200-wide view with a 100-wide layout and paddingLeft 10 draws at x 60.
        int offsetX = w - (layout.getWidth() / 2);

        canvas.translate(offsetX + paddingLeft, calculatedTop);
        layout.draw(canvas);
        canvas.restore();
        int margin = 25;
        int portion = 5;
        // Drawn after restore, so it uses untranslated coordinates: from x 30, y 5 to the right
        // edge and 25 above the bottom, with corner radii 30 by 50.
        canvas.drawRoundRect(30,portion, getWidth(),h-margin, 30, 50, outlinePaint);

    }
}
