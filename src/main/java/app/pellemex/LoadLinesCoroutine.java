/*
 * Builds the styled text of one Pellemex page inside a coroutine and posts it to the view model's
 * spannableText live data. It queries the lines table of the fragment store's database for the
 * page and turns each row's numeric glyph code into one character. Each character gets either a
 * WordSpan that carries the word's position and four colours, or a span drawn with the bismillah
 * font. A newline is added whenever the row's line number changes. A missing database or an
 * SQLiteException posts empty text instead.
 */
package app.pellemex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.PellemexWord;

import app.util.ThemeColors;
import app.font.FontLoader;
import logging.Logger;
import spans.QcfBismillahSpan;
import spans.WordSpan;

@DebugMetadata(c = "org.dranerix.quranmemoriser.ui.pellemex.PellemexViewModel$loadInBackground$1", f = "PellemexViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadLinesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PellemexViewModel owner;

    public final Context context;

    public final int page;

    public LoadLinesCoroutine(PellemexViewModel viewModel, Context context, int page, Continuation continuation) {
        super(2, continuation);
        this.owner = viewModel;
        this.context = context;
        this.page = page;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Makes a new copy of this coroutine with the same view model, context and page, bound to
        // the given continuation; invoke then runs that copy.
        return (Continuation) new LoadLinesCoroutine(this.owner, this.context, this.page, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure passed in as result; the body itself has no suspension points, so
        // it runs from start to end in one go.
        ResultKt.throwOnFailure(result);

        long beforeTime = SystemClock.uptimeMillis();

        Context context = this.context;
        SpannableStringBuilder sequence;
        int pageNo = this.page;
        PellemexViewModel pellemexViewModel = this.owner;
        try {
            SQLiteDatabase database = App.Companion.getApp().getFragmentStore().database;
            Cursor cursor = null;
            if (database == null) {
                Logger.sink.log("= null");
            } else {
                // The query has no ORDER BY, and the newline logic below needs all the rows of one
                // line to come out next to each other.
                cursor = database.rawQuery("select * from lines where page =" + pageNo + " ", null);
            }

            if (cursor == null) {
                sequence = new SpannableStringBuilder("");
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                long timeInMillis = System.currentTimeMillis();

                int baseColor = ThemeColors.getTextColor(context);
                int highlightColor = ThemeColors.getPrimaryLightColor(context);
                int issueColor = ContextCompat.getColor(context, R.color.color_ayah_issue);
                int wordIssue = ContextCompat.getColor(context, R.color.color_word_issue);

                int line = 1;

                while (cursor.moveToNext()) {
                    int lineIndex = cursor.getInt(1);
                    int lineType = cursor.getInt(5);


                    if (lineIndex != line) {
                        spannableStringBuilder.append("\n");
                        line = lineIndex;
                    }
                    String glyphCode = cursor.getString(6);
                    Intrinsics.checkNotNullExpressionValue(glyphCode, "getString(...)");
                    // Column 6 holds the glyph's code as decimal text; the char cast keeps only
                    // the low 16 bits, and text that is not a number throws NumberFormatException,
                    // which the SQLiteException handler does not catch.
                    char glyph = (char) Integer.parseInt(glyphCode);
                    SpannableString sp = new SpannableString(String.valueOf(glyph));

                    // glyphs of types 0 and 4 are drawn with the bismillah font, the rest are words
                    if (lineType != 0 && lineType != 4) {
                        int suraNo = cursor.getInt(2);
                        int ayahNo = cursor.getInt(3);
                        PellemexWord word = new PellemexWord(suraNo, ayahNo, pageNo, cursor.getInt(8),
                                lineIndex, String.valueOf(glyph), null, cursor.getInt(7));

                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers the
                        // single glyph character.
                        sp.setSpan(
                                new WordSpan(baseColor, highlightColor, issueColor, wordIssue,
                                        word), 0, sp.length(), 33
                        );

                    } else {
                        // loadTypeface is called once for every bismillah row on the page.
                        Typeface typeface = FontLoader.getInstance().loadTypeface(context,
                                "pellemex/QCF_BSML.TTF");
                        sp.setSpan(
                                new QcfBismillahSpan(typeface), 0, sp.length(), 0);
                    }

                    spannableStringBuilder.append(sp);
                }

                // The cursor is closed only on this path, after every row has been read.
                cursor.close();

                Logger.LogSink logger = Logger.sink;
                logger.log("Time:" + (System.currentTimeMillis() - timeInMillis) + "ms");
                sequence = spannableStringBuilder;
            }
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
            sequence = new SpannableStringBuilder("");
        }
        // postValue may be called from any thread; LiveData hands the value to observers on the
        // main thread, and a newer post made before delivery replaces it.
        pellemexViewModel.spannableText.postValue(sequence);

        Logger.LogSink logger = Logger.sink;
        logger.log("load %s ms ", SystemClock.uptimeMillis() - beforeTime);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Each call builds a fresh instance through create and runs its body at once with Unit as
        // the result.
        return ((LoadLinesCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
