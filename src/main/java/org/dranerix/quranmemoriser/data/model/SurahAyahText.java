/*
 * An immutable value holding a sura number, an ayah number and that verse's Arabic text, with
 * equality and hashing over all three. The constructor rejects a null text, so hashCode
 * dereferences it without a check.
 */
package org.dranerix.quranmemoriser.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class SurahAyahText {
    public final int sura;
    public final int ayah;
    public final String textArabic;

    public SurahAyahText(int sura, int ayah, String textArabic) {
        Intrinsics.checkNotNullParameter(textArabic, "textArabic");
        this.sura = sura;
        this.ayah = ayah;
        this.textArabic = textArabic;
    }

    @Override
    public final String toString() {
        return "SurahAyahText(sura=" + this.sura + ", ayah=" + this.ayah + ", textArabic=" + this.textArabic + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SurahAyahText)) {
            return false;
        }
        SurahAyahText surahAyahText = (SurahAyahText) other;
        if (this.sura != surahAyahText.sura) {
            return false;
        }
        if (this.ayah != surahAyahText.ayah) {
            return false;
        }
        return Intrinsics.areEqual(this.textArabic, surahAyahText.textArabic);
    }

    @Override
    public final int hashCode() {
        // Computes (sura*31 + ayah)*31 plus the text's hash. Example: sura 1 and ayah 2 contribute
        // (31 + 2)*31 = 1023 before the text's hash is added.
        return this.textArabic.hashCode() + ((Integer.hashCode(this.ayah) + (Integer.hashCode(this.sura) * 31)) * 31);
    }
}
