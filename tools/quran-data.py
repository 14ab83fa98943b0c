#!/usr/bin/env python3
"""Builds src/main/assets/databases/quran.db and madanilines.db from the npm packages quran-json
(ayah text, sura names) and quran-meta (page, juz and hizb-quarter starts, rukus, Makki/Madani).

    npm install --prefix /tmp/quran-npm quran-json@3.1.2 quran-meta@6.0.17
    python3 tools/quran-data.py /tmp/quran-npm            # writes both databases
    python3 tools/quran-data.py /tmp/quran-npm --java     # prints the tables of quran/*.java

quran.db: FTS4 table verses(sura, ayah, text), one row per ayah, user_version 7.
madanilines.db: table lines, read by column position (app/pellemex/LoadLinesCoroutine), user_version
1. The page font is Amiri Quran, which has no glyph per word, so each row holds one character of
the page's text (glyph = its code in decimal) and carries the number of the word it belongs to;
the ayah-end mark is U+06DD followed by the ayah number in Arabic-Indic digits (word type 1). A
sura that starts on the page gets a line with its name (line type 2, word type 2: no word to tap;
not line type 4, as the app gives each row of that type its own font span, which would part the
letters) and, but for suras 1 and 9, a bismillah line (line type 0, U+FDFD). A page has 15 lines
(pages 1 and 2: 8, as app/pellemex/PellemexPageAdapter shows them): the rest of its text is laid on
the lines its headers leave, in reading order, each sura's words starting a line, and the words
spread evenly by letters (marks not counted) so that the lines are about as wide.
"""
import json
import os
import sqlite3
import subprocess
import sys
import unicodedata

LINES_PER_PAGE = 15
ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
OUT = os.path.join(ROOT, "src", "main", "assets", "databases")


def load(npm):
    mods = os.path.join(npm, "node_modules")
    quran = json.load(open(os.path.join(mods, "quran-json", "dist", "quran.json"), encoding="utf-8"))
    meta = json.loads(subprocess.check_output(
        ["node", "--input-type=module", "-e",
         "import {PageList, JuzList, HizbQuarterList, SurahList} from 'quran-meta/hafs';"
         "console.log(JSON.stringify({PageList, JuzList, HizbQuarterList, SurahList}))"],
        cwd=npm))
    english = [json.load(open(os.path.join(mods, "quran-json", "dist", "chapters", "en", "%d.json" % s),
                              encoding="utf-8"))["translation"] for s in range(1, 115)]
    return quran, meta, english


def ayah_list(quran):
    return [(c["id"], v["id"], v["text"]) for c in quran for v in c["verses"]]


def build_quran_db(ayahs, path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE VIRTUAL TABLE verses USING fts4(sura, ayah, text)")
    db.executemany("INSERT INTO verses(sura, ayah, text) VALUES (?, ?, ?)", ayahs)
    db.execute("INSERT INTO verses(verses) VALUES ('optimize')")
    db.execute("PRAGMA user_version = 7")
    db.commit()
    db.execute("VACUUM")
    db.close()


def arabic_digits(n):
    return "".join(chr(0x660 + int(d)) for d in str(n))


def page_lines(page, first, last, ayahs, names):
    """Lines of one page: lists of (line_type, sura, ayah, word_type, word, text)."""
    items = []  # ("head", sura) or ("word", sura, ayah, word_type, word, text)
    for idx in range(first, last + 1):
        sura, ayah, text = ayahs[idx - 1]
        if ayah == 1:
            items.append(("head", sura))
        words = text.split(" ")
        for n, w in enumerate(words, 1):
            items.append(("word", sura, ayah, 0, n, w))
        items.append(("word", sura, ayah, 1, len(words) + 1, "\u06dd" + arabic_digits(ayah)))
    # the words after a sura's header (a run) start a line: each run gets one line, and each line
    # that the headers and runs leave goes to the run whose lines are widest
    runs = [(None, [])]
    for item in items:
        if item[0] == "head":
            runs.append((item[1], []))
        else:
            runs[-1][1].append(item)
    heads = sum(1 if sura in (1, 9) else 2 for sura, _ in runs if sura)
    widths = [sum(width(i[5]) + 1 for i in run) for _, run in runs]
    share = [1 if run else 0 for _, run in runs]
    for _ in range((8 if page in (1, 2) else LINES_PER_PAGE) - heads - sum(share)):
        k = max(range(len(runs)), key=lambda k: widths[k] / share[k] if 0 < share[k] < len(runs[k][1]) else 0)
        share[k] += 1
    lines = []
    for (sura, run), n, total in zip(runs, share, widths):
        if sura:
            lines.append([(2, sura, 0, 2, 0, "سورة " + names[sura - 1])])
            if sura not in (1, 9):
                lines.append([(0, sura, 0, 0, 0, "\ufdfd")])
        cur, slot, done = [], -1, 0
        for _, sura, ayah, wtype, word, text in run:
            # the word goes on the line where its middle falls when the run is spread evenly; an
            # ayah-end mark stays on the line of its ayah's last word
            at = min(n - 1, int((done + width(text) / 2) * n / total))
            if wtype != 1 and at != slot:
                if cur:
                    lines.append(cur)
                    cur = []
                slot = at
            cur.append((1, sura, ayah, wtype, word, text))
            done += width(text) + 1
        if cur:
            lines.append(cur)
    return lines


def width(text):
    """Width of a word in letters: the marks above and below them take none."""
    return sum(1 for ch in text if unicodedata.category(ch) != "Mn")


def build_lines_db(ayahs, meta, names, path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE lines (page INTEGER NOT NULL, line INTEGER NOT NULL, sura INTEGER NOT NULL,"
               " ayah INTEGER NOT NULL, position INTEGER NOT NULL, line_type INTEGER NOT NULL,"
               " glyph TEXT NOT NULL, word_type INTEGER NOT NULL, word INTEGER NOT NULL,"
               " PRIMARY KEY (page, position)) WITHOUT ROWID")
    starts = meta["PageList"]  # [0, first ayah id of page 1, ..., 6237]
    for page in range(1, 605):
        rows, pos = [], 0
        for line_no, line in enumerate(page_lines(page, starts[page], starts[page + 1] - 1, ayahs, names), 1):
            for k, (ltype, sura, ayah, wtype, word, text) in enumerate(line):
                # words are parted by a space that belongs to the word before it
                chars = text + (" " if k < len(line) - 1 and ltype == 1 else "")
                for ch in chars:
                    pos += 1
                    rows.append((page, line_no, sura, ayah, pos, ltype, str(ord(ch)), wtype, word))
        db.executemany("INSERT INTO lines VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", rows)
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()


def java_tables(quran, meta, english):
    """Prints the tables that quran/QuranIndex.java, AyahCounts.java and SuraCounts.java hold."""
    def ints(values, per=20):
        values = list(values)
        return ",\n".join("            " + ", ".join(str(v) for v in values[i:i + per])
                          for i in range(0, len(values), per))

    def strs(values, per=6):
        values = list(values)
        return ",\n".join("            " + ", ".join(json.dumps(v, ensure_ascii=False) for v in values[i:i + per])
                          for i in range(0, len(values), per))
    surahs = meta["SurahList"][1:115]  # [first ayah id, ayahs, revelation order, rukus, name, makki]
    page_of = {}
    for page in range(1, 605):
        for a in range(meta["PageList"][page], meta["PageList"][page + 1]):
            page_of[a] = page
    print("AyahCounts.perSura:\n" + ints(s[1] for s in surahs))
    print("AyahCounts.suraOffsets:\n" + ints([s[0] - 1 for s in surahs] + [6236]))
    print("SuraCounts.juzStartPages:\n" + ints(page_of[a] for a in meta["JuzList"][1:31]))
    print("QuranIndex.PAGE_STARTS:\n" + ints(meta["PageList"][1:], 15))
    print("QuranIndex.JUZ_STARTS:\n" + ints(meta["JuzList"][1:], 15))
    print("QuranIndex.QUARTER_STARTS:\n" + ints(meta["HizbQuarterList"][1:], 15))
    print("QuranIndex.RUKU_COUNTS:\n" + ints(s[3] for s in surahs))
    print("QuranIndex.MADANI:\n" + ints(0 if s[5] else 1 for s in surahs))
    print("QuranIndex.ARABIC_NAMES:\n" + strs(c["name"] for c in quran))
    print("QuranIndex.TRANSLITERATIONS:\n" + strs(c["transliteration"] for c in quran))
    print("QuranIndex.MEANINGS:\n" + strs(english))


def main():
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    quran, meta, english = load(sys.argv[1])
    if "--java" in sys.argv:
        java_tables(quran, meta, english)
        return
    ayahs = ayah_list(quran)
    assert len(ayahs) == 6236 and meta["PageList"][-1] == 6237
    os.makedirs(OUT, exist_ok=True)
    build_quran_db(ayahs, os.path.join(OUT, "quran.db"))
    build_lines_db(ayahs, meta, [c["name"] for c in quran], os.path.join(OUT, "madanilines.db"))


if __name__ == "__main__":
    main()
