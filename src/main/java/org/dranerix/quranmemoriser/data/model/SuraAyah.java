/*
 * Identifies a verse by sura and ayah number and converts to and from a single running index
 * through the cumulative AyahCounts.suraOffsets table. It orders, hashes and parcels itself by
 * those two numbers only. The index field is set to -1 by the two-argument constructor and by
 * unparcelling, and it plays no part in equality, ordering or the parcel.
 */
package org.dranerix.quranmemoriser.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import quran.AyahCounts;

public class SuraAyah implements Comparable, Parcelable {
    public static final Creator<SuraAyah> CREATOR = new Creator<SuraAyah>() {
        @Override
        public SuraAyah createFromParcel(Parcel p) {
            int x = p.readInt();
            int y = p.readInt();

            SuraAyah a = new SuraAyah();
            a.index = -1;
            a.sura = x;
            a.ayah = y;
            return a;
        }

        @Override
        public SuraAyah[] newArray(int size) {
            return new SuraAyah[size];
        }
    };
    public int index;
    public int sura;
    public int ayah;
    /**
     * Default constructor for creating empty suraAyah object for parcelable
     */
    public SuraAyah() {
    }

    public SuraAyah(int a, int b) {
        index = -1;
        sura = a;
        ayah = b;
    }

    /**
     * Scans suras 1 to 114 for the first one whose offset exceeds absoluteValue - 1, then
     * subtracts the previous sura's offset to get the ayah. Example: with suraOffsets[0] = 0 and
     * suraOffsets[1] = n, index n maps to (1:n) and index n+1 maps to (2:1). An index past the
     * last offset falls back to (1:1).
     */
    public static SuraAyah fromAbsoluteIndex(int absoluteValue) {
        for (int i = 1; i <= 114; i++) {
            if (absoluteValue - 1 < AyahCounts.suraOffsets[i])
                return new SuraAyah(i, absoluteValue - AyahCounts.suraOffsets[i - 1]);
        }
        return new SuraAyah(1, 1);
    }

    /**
     * This is the inverse of fromAbsoluteIndex. sura must lie in 1 to 114, because sura - 1
     * indexes the offsets array directly.
     */
    public int toAbsoluteIndex() {
        return AyahCounts.suraOffsets[sura - 1] + ayah;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SuraAyah) {
            SuraAyah _other = (SuraAyah) other;
            return _other.sura == sura && _other.ayah == ayah;
        }
        return false;
    }

    /**
     * Orders by sura, then by ayah. The cast runs before the equals check, so a non-SuraAyah
     * argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        SuraAyah _other = (SuraAyah) other;
        if (equals(other))
            return 0;
        if (sura == _other.sura)
            return ayah < _other.ayah ? -1 : 1;
        return sura < _other.sura ? -1 : 1;
    }

    @Override
    public int hashCode() {
        // Example: (2:5) hashes to 2*31 + 5 = 67.
        return sura * 31 + ayah;
    }

    @Override
    public String toString() {
        return "(" + sura + ":" + ayah + ")";
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(sura);
        p.writeInt(ayah);
    }
}
