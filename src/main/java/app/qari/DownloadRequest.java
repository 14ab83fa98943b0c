/*
 * Adds no fields to PlayRequest; its own CREATOR makes an object unparcelled from it come back as
 * this type rather than as a plain PlayRequest.
 */
package app.qari;

import android.os.Parcel;

import org.dranerix.quranmemoriser.data.model.SuraAyah;

/**
 * A request played from the files under the audio root, downloaded first where they are missing.
 */
public class DownloadRequest extends PlayRequest {
    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel p) {
            return new DownloadRequest(p);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    public DownloadRequest(String url, SuraAyah start, Qari qari, String dir) {
        super(url, start, qari, dir);
    }

    /**
     * Reads exactly what PlayRequest writes, since nothing is added.
     */
    protected DownloadRequest(Parcel p) {
        super(p);
    }
}
