/*
 * Extends DownloadRequest, so an instanceof DownloadRequest test also matches it; its CREATOR
 * keeps the exact type through a parcel.
 */
package app.qari;

import android.os.Parcel;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

/**
 * A request streamed from the server: url is the reciter's folder there, and the service plays
 * "<url><sura>/<ayah>.mp3" or, for a gapless reciter, "<url>%03d.mp3".
 */
public class GaplessRequest extends DownloadRequest {
    public static final Creator<GaplessRequest> CREATOR = new Creator<GaplessRequest>() {
        @Override
        public GaplessRequest createFromParcel(Parcel p) {
            return new GaplessRequest(p);
        }

        @Override
        public GaplessRequest[] newArray(int size) {
            return new GaplessRequest[size];
        }
    };

    /**
     * Takes the same four arguments as PlayRequest and, like it, starts with a range of the single
     * start ayah.
     */
    public GaplessRequest(String url, SuraAyah start, Qari qari, String dir) {
        super(url, start, qari, dir);
    }

    protected GaplessRequest(Parcel p) {
        super(p);
    }
}
