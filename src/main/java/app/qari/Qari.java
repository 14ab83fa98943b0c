/*
 * Holds one reciter's fields and carries them across Parcel boundaries: writeToParcel writes id
 * and then five strings, and CREATOR reads them back in the same order into the constructor.
 * toString returns the name, so a list adapter of Qari objects shows the names.
 */
package app.qari;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reciter, read from the string arrays by QariUtils.loadQaris. id is the reciter's position in
 * the arrays (what PellemexSettings.defaultQari stores); path is the reciter's folder under the
 * audio root; qariShortUrl its folder on the server. A reciter with a timing database name records
 * one file per sura (gapless), any other one file per ayah.
 */
public class Qari implements Parcelable {
    public static final Creator<Qari> CREATOR = new Creator<Qari>() {
        @Override
        public Qari createFromParcel(Parcel p) {
            // The reads must follow writeToParcel's order exactly (id, name, path, databaseName,
            // qariShortUrl, url); since all five are strings, swapping two writes would silently
            // swap fields rather than fail.
            return new Qari(p.readInt(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString());
        }

        @Override
        public Qari[] newArray(int size) {
            return new Qari[size];
        }
    };

    public int id;
    public String name;
    public String path;
    public String databaseName;
    public String qariShortUrl;
    private final String url;

    public Qari(int id, String name, String path, String databaseName, String qariShortUrl, String url) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.databaseName = databaseName;
        this.qariShortUrl = qariShortUrl;
        this.url = url;
    }

    /** The reciter's folder on the server, ending with '/'. */
    public String getUrl() {
        return url;
    }

    public boolean isGapless() {
        // A name of only spaces counts as none: "  " trims to length 0, so that reciter is treated
        // as one file per ayah.
        return databaseName != null && databaseName.trim().length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeString(name);
        p.writeString(path);
        p.writeString(databaseName);
        p.writeString(qariShortUrl);
        p.writeString(url);
    }

    @Override
    public String toString() {
        return name;
    }
}
