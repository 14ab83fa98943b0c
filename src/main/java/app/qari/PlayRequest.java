/*
 * Carries the playback range and repeat settings to the playback service through a Parcel. The
 * constructor starts with a one-ayah range at start, and setRange normalises ayah numbers below 1;
 * path, isGapless, enforceRange and the repeat fields are set afterwards through the public
 * fields. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with the same types, or every later field is read wrongly.
 */
package app.qari;

import android.os.Parcel;
import android.os.Parcelable;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

import quran.QuranIndex;

/**
 * What the playback service plays: a range of one reciter. url is the file name format of the
 * local files ("<dir>/%d/%d.mp3" per ayah, "<dir>/%03d.mp3" per sura), or for a GaplessRequest the
 * reciter's folder on the server. path is the gapless timing database. The sura fields of
 * repeatVerse and repeatRange hold the repeat counts (-1 endless); currentAyah is where the service
 * is.
 */
public class PlayRequest implements Parcelable {
    public static final Creator<PlayRequest> CREATOR = new Creator<PlayRequest>() {
        @Override
        public PlayRequest createFromParcel(Parcel p) {
            return new PlayRequest(p);
        }

        @Override
        public PlayRequest[] newArray(int size) {
            return new PlayRequest[size];
        }
    };

    public String url;
    public Qari qari;
    public String dir;
    public String path;
    public SuraAyah startAyah;
    public SuraAyah endAyah;
    public SuraAyah currentAyah;
    public boolean isGapless;
    public boolean enforceRange;
    public SuraAyah repeatVerse = new SuraAyah(0, 0);
    /**
     * Both start as (0, 0), so a new request carries repeat counts of 0.
     */
    public SuraAyah repeatRange = new SuraAyah(0, 0);

    public PlayRequest(String url, SuraAyah start, Qari qari, String dir) {
        this.url = url;
        this.qari = qari;
        this.dir = dir;
        setRange(start, start);
    }

    protected PlayRequest(Parcel p) {
        url = p.readString();
        // Each readParcelable gets the class's own loader, since Qari and SuraAyah are app classes
        // that the default loader may not find.
        qari = p.readParcelable(Qari.class.getClassLoader());
        dir = p.readString();
        path = p.readString();
        startAyah = p.readParcelable(SuraAyah.class.getClassLoader());
        endAyah = p.readParcelable(SuraAyah.class.getClassLoader());
        currentAyah = p.readParcelable(SuraAyah.class.getClassLoader());
        // Booleans travel as ints, 1 for true, matching writeToParcel.
        isGapless = p.readInt() != 0;
        enforceRange = p.readInt() != 0;
        repeatVerse = p.readParcelable(SuraAyah.class.getClassLoader());
        repeatRange = p.readParcelable(SuraAyah.class.getClassLoader());
    }

    /**
     * An ayah of 0 (the audio bar's "this sura") starts at the first ayah and ends at the last one.
     */
    public void setRange(SuraAyah start, SuraAyah end) {
        startAyah = new SuraAyah(start.sura, Math.max(start.ayah, 1));
        // e.g. start (2, 0) and end (2, 0) span sura 2 from ayah 1 to its last ayah, 286; a start
        // ayah below 1 becomes 1 through Math.max.
        endAyah = new SuraAyah(end.sura, end.ayah < 1 ? QuranIndex.getAyahCount(end.sura) : end.ayah);
        // The play position is reset to the start, so setting a new range starts over at its first
        // ayah.
        currentAyah = startAyah;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(url);
        p.writeParcelable(qari, flags);
        p.writeString(dir);
        p.writeString(path);
        p.writeParcelable(startAyah, flags);
        p.writeParcelable(endAyah, flags);
        p.writeParcelable(currentAyah, flags);
        p.writeInt(isGapless ? 1 : 0);
        p.writeInt(enforceRange ? 1 : 0);
        p.writeParcelable(repeatVerse, flags);
        p.writeParcelable(repeatRange, flags);
    }
}
