#!/usr/bin/env python3
"""Stand-in for the reciters' audio host: writes the files that stubs/reciters/serve.py serves.

    python3 stubs/reciters/make_audio.py OUTDIR

makes, for suras 1 and 112 to 114, short placeholder recordings (sox sine tones, Ogg Vorbis data
under the .mp3 names the app asks for, as Debian's sox has no MP3 encoder; Android's player goes
by the content):
  OUTDIR/audio/reciter_one/<sura>/<ayah>.mp3     one file per ayah (also reciter_three)
  OUTDIR/audio/reciter_two/<sura as %03d>.mp3    one file per sura (gapless)
  OUTDIR/audio/reciter_two/reciter_two.db        its timing database: timings(sura, ayah, time ms)
The reciters are those of src/main/res/values/audio.xml.
"""
import os
import sqlite3
import subprocess
import sys

AYAHS = {1: 7, 112: 4, 113: 5, 114: 6}
AYAH_SECONDS = 0.6


def tone(path, seconds, freq):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    subprocess.run(["sox", "-q", "-n", "-r", "16000", "-c", "1", "-t", "ogg", path,
                    "synth", str(seconds), "sine", str(freq), "vol", "0.3"], check=True)


def main(out):
    audio = os.path.join(out, "audio")
    for reciter, base in (("reciter_one", 330), ("reciter_three", 440)):
        for sura, count in AYAHS.items():
            for ayah in range(1, count + 1):
                tone(os.path.join(audio, reciter, str(sura), "%d.mp3" % ayah), AYAH_SECONDS, base + 20 * ayah)
    gapless = os.path.join(audio, "reciter_two")
    os.makedirs(gapless, exist_ok=True)
    db_path = os.path.join(gapless, "reciter_two.db")
    if os.path.exists(db_path):
        os.remove(db_path)
    db = sqlite3.connect(db_path)
    db.execute("CREATE TABLE timings(sura INTEGER, ayah INTEGER, time INTEGER)")
    for sura, count in AYAHS.items():
        tone(os.path.join(gapless, "%03d.mp3" % sura), AYAH_SECONDS * count, 550)
        db.executemany("INSERT INTO timings VALUES (?, ?, ?)",
                       [(sura, ayah, int((ayah - 1) * AYAH_SECONDS * 1000)) for ayah in range(1, count + 1)])
    db.commit()
    db.close()


if __name__ == "__main__":
    if len(sys.argv) != 2:
        sys.exit(__doc__)
    main(sys.argv[1])
