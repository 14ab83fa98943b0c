/*
 * Answers position questions through one absolute ayah index. sura:ayah becomes an index through
 * AyahCounts.suraOffsets, and each page, juz or quarter is a sorted table of start indices. A unit
 * ends one before the next unit's start, and the final unit ends at the last ayah, so the start
 * tables alone fix every bound. toIndex finds a unit by binary search over its table, and
 * getStartAyah, getEndAyah and the ayah lists turn indices back through
 * SuraAyah.fromAbsoluteIndex. Sura facts are built once from parallel per-sura arrays into
 * SuraInfo objects when the class loads.
 */
package quran;

import android.content.Context;

import java.util.ArrayList;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

/**
 * Where each sura, page, juz and hizb quarter of the Madani mushaf starts and ends, and the suras'
 * names and facts. A kind is 1 sura (114), 2 page (604), 3 juz (30) or 4 hizb quarter (240); unit
 * numbers are 1-based. The tables come from the npm packages quran-meta and quran-json
 * (tools/quran-data.py --java).
 */
public final class QuranIndex {
    /**
     * These are the kind codes every method here takes. SURA is resolved through the sura offsets
     * and the other three through their start tables, so starts rejects SURA.
     */
    public static final int SURA = 1;
    public static final int PAGE = 2;
    public static final int JUZ = 3;
    public static final int QUARTER = 4;

    /** Absolute index (1-based, as SuraAyah.toAbsoluteIndex) of the first ayah of each page. */
    private static final int[] PAGE_STARTS = {
        1, 8, 13, 24, 32, 37, 45, 56, 65, 69, 77, 84, 91, 96, 101,
        109, 113, 120, 127, 134, 142, 149, 153, 161, 171, 177, 184, 189, 194, 198,
        204, 210, 218, 223, 227, 232, 238, 241, 245, 253, 256, 260, 264, 267, 272,
        277, 282, 289, 290, 294, 303, 309, 316, 323, 331, 339, 346, 355, 364, 371,
        377, 385, 394, 402, 409, 415, 426, 434, 442, 447, 451, 459, 467, 474, 480,
        488, 494, 500, 505, 508, 513, 517, 520, 527, 531, 538, 545, 553, 559, 568,
        573, 580, 585, 588, 595, 599, 607, 615, 621, 628, 634, 641, 648, 656, 664,
        669, 672, 675, 679, 683, 687, 693, 701, 706, 711, 715, 720, 727, 734, 740,
        746, 752, 759, 765, 773, 778, 783, 790, 798, 808, 817, 825, 834, 842, 849,
        858, 863, 871, 880, 884, 891, 900, 908, 914, 921, 927, 932, 936, 941, 947,
        955, 966, 977, 985, 992, 998, 1006, 1012, 1022, 1028, 1036, 1042, 1050, 1059, 1075,
        1085, 1092, 1098, 1104, 1110, 1114, 1118, 1125, 1133, 1142, 1150, 1161, 1169, 1177, 1186,
        1194, 1201, 1206, 1213, 1222, 1230, 1236, 1242, 1249, 1256, 1262, 1267, 1272, 1276, 1283,
        1290, 1297, 1304, 1308, 1315, 1322, 1329, 1335, 1342, 1347, 1353, 1358, 1365, 1371, 1379,
        1385, 1390, 1398, 1407, 1418, 1426, 1435, 1443, 1453, 1462, 1471, 1479, 1486, 1493, 1502,
        1511, 1519, 1527, 1536, 1545, 1555, 1562, 1571, 1582, 1591, 1601, 1611, 1619, 1627, 1634,
        1640, 1649, 1660, 1666, 1675, 1683, 1692, 1700, 1708, 1713, 1721, 1726, 1736, 1742, 1750,
        1756, 1761, 1769, 1775, 1784, 1793, 1803, 1818, 1834, 1854, 1873, 1893, 1908, 1916, 1928,
        1936, 1944, 1956, 1966, 1974, 1981, 1989, 1995, 2004, 2012, 2020, 2030, 2037, 2047, 2057,
        2068, 2079, 2088, 2096, 2105, 2116, 2126, 2134, 2145, 2156, 2161, 2168, 2175, 2186, 2194,
        2202, 2215, 2224, 2238, 2251, 2262, 2276, 2289, 2302, 2315, 2327, 2346, 2361, 2386, 2400,
        2413, 2425, 2436, 2447, 2462, 2474, 2484, 2494, 2508, 2519, 2528, 2541, 2556, 2565, 2574,
        2585, 2596, 2601, 2611, 2619, 2626, 2634, 2642, 2651, 2660, 2668, 2674, 2691, 2701, 2716,
        2733, 2748, 2763, 2778, 2792, 2802, 2812, 2819, 2823, 2828, 2835, 2845, 2850, 2853, 2858,
        2867, 2876, 2888, 2899, 2911, 2923, 2933, 2952, 2972, 2993, 3016, 3044, 3069, 3092, 3116,
        3139, 3160, 3173, 3182, 3195, 3204, 3215, 3223, 3236, 3248, 3258, 3266, 3274, 3281, 3288,
        3296, 3303, 3312, 3323, 3330, 3337, 3347, 3355, 3364, 3371, 3379, 3386, 3393, 3404, 3415,
        3425, 3434, 3442, 3451, 3460, 3470, 3481, 3489, 3498, 3504, 3515, 3524, 3534, 3540, 3549,
        3556, 3564, 3569, 3577, 3584, 3588, 3596, 3607, 3614, 3621, 3629, 3638, 3646, 3655, 3664,
        3672, 3679, 3691, 3699, 3705, 3718, 3733, 3746, 3760, 3776, 3789, 3813, 3840, 3865, 3891,
        3915, 3942, 3971, 3987, 3997, 4013, 4032, 4054, 4064, 4069, 4080, 4090, 4099, 4106, 4115,
        4126, 4133, 4141, 4150, 4159, 4167, 4174, 4183, 4192, 4200, 4211, 4219, 4230, 4239, 4248,
        4257, 4265, 4273, 4283, 4288, 4295, 4304, 4317, 4324, 4336, 4348, 4359, 4373, 4386, 4399,
        4415, 4433, 4454, 4474, 4487, 4496, 4506, 4516, 4525, 4531, 4539, 4546, 4557, 4565, 4575,
        4584, 4593, 4599, 4607, 4612, 4617, 4624, 4631, 4646, 4666, 4682, 4706, 4727, 4750, 4767,
        4785, 4811, 4829, 4853, 4874, 4896, 4918, 4942, 4969, 4996, 5030, 5056, 5079, 5087, 5094,
        5100, 5105, 5111, 5116, 5126, 5130, 5136, 5143, 5151, 5156, 5162, 5169, 5178, 5186, 5193,
        5200, 5209, 5218, 5223, 5230, 5237, 5242, 5254, 5268, 5287, 5314, 5332, 5358, 5386, 5415,
        5430, 5448, 5461, 5476, 5495, 5513, 5543, 5571, 5597, 5617, 5642, 5673, 5703, 5728, 5759,
        5801, 5830, 5855, 5883, 5910, 5932, 5964, 5994, 6017, 6044, 6073, 6099, 6126, 6138, 6156,
        6177, 6194, 6208, 6222
    };

    /** Absolute index of the first ayah of each juz. */
    private static final int[] JUZ_STARTS = {
        1, 149, 260, 386, 517, 641, 751, 900, 1042, 1201, 1328, 1479, 1649, 1803, 2030,
        2215, 2484, 2674, 2876, 3215, 3386, 3564, 3733, 4090, 4265, 4511, 4706, 5105, 5242, 5673
    };

    /** Absolute index of the first ayah of each hizb quarter (rub al-hizb). */
    private static final int[] QUARTER_STARTS = {
        1, 33, 51, 67, 82, 99, 113, 131, 149, 165, 184, 196, 210, 226, 240,
        250, 260, 270, 279, 290, 308, 326, 345, 368, 386, 406, 426, 446, 464, 479,
        494, 505, 517, 529, 551, 567, 581, 593, 607, 628, 641, 656, 670, 681, 696,
        710, 720, 736, 751, 766, 778, 802, 825, 848, 863, 884, 900, 916, 930, 940,
        955, 985, 1001, 1019, 1042, 1071, 1096, 1110, 1125, 1143, 1161, 1182, 1201, 1221, 1236,
        1254, 1269, 1281, 1295, 1310, 1328, 1346, 1357, 1375, 1390, 1417, 1435, 1454, 1479, 1497,
        1514, 1534, 1557, 1581, 1603, 1626, 1649, 1673, 1697, 1712, 1726, 1742, 1760, 1778, 1803,
        1852, 1902, 1931, 1952, 1976, 1991, 2012, 2030, 2052, 2079, 2099, 2128, 2157, 2172, 2191,
        2215, 2239, 2272, 2309, 2349, 2403, 2431, 2459, 2484, 2512, 2534, 2566, 2596, 2614, 2633,
        2655, 2674, 2709, 2748, 2792, 2812, 2826, 2844, 2856, 2876, 2908, 2933, 2984, 3043, 3113,
        3160, 3186, 3215, 3241, 3264, 3281, 3303, 3328, 3341, 3366, 3386, 3410, 3440, 3463, 3491,
        3514, 3534, 3551, 3564, 3584, 3593, 3616, 3630, 3652, 3675, 3701, 3733, 3765, 3810, 3871,
        3933, 3991, 4022, 4066, 4090, 4111, 4134, 4154, 4174, 4199, 4227, 4243, 4265, 4285, 4299,
        4323, 4349, 4382, 4431, 4485, 4511, 4531, 4555, 4578, 4601, 4613, 4626, 4657, 4706, 4759,
        4810, 4855, 4902, 4980, 5054, 5091, 5105, 5118, 5137, 5157, 5178, 5192, 5218, 5230, 5242,
        5272, 5324, 5394, 5448, 5495, 5552, 5610, 5673, 5759, 5830, 5885, 5949, 6024, 6091, 6155
    };

    /**
     * Ruku counts in sura order; they are only copied into SuraInfo.rukuCount.
     */
    private static final int[] RUKU_COUNTS = {
        1, 40, 20, 24, 16, 20, 24, 10, 16, 11, 10, 12, 6, 7, 6, 16, 12, 12, 6, 8,
        7, 10, 6, 9, 6, 11, 7, 8, 7, 6, 3, 3, 9, 6, 5, 5, 5, 5, 8, 9,
        6, 5, 7, 3, 4, 4, 4, 4, 2, 3, 3, 2, 3, 3, 3, 3, 4, 3, 3, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    /** 0 Makki, 1 Madani. */
    private static final int[] MADANI = {
        0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
        0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0
    };

    /**
     * Arabic names in sura order, copied into SuraInfo.name. This array and the other per-sura
     * arrays must each hold 114 entries, or the static block throws while the class loads.
     */
    private static final String[] ARABIC_NAMES = {
        "الفاتحة", "البقرة", "آل عمران", "النساء", "المائدة", "الأنعام",
        "الأعراف", "الأنفال", "التوبة", "يونس", "هود", "يوسف",
        "الرعد", "ابراهيم", "الحجر", "النحل", "الإسراء", "الكهف",
        "مريم", "طه", "الأنبياء", "الحج", "المؤمنون", "النور",
        "الفرقان", "الشعراء", "النمل", "القصص", "العنكبوت", "الروم",
        "لقمان", "السجدة", "الأحزاب", "سبإ", "فاطر", "يس",
        "الصافات", "ص", "الزمر", "غافر", "فصلت", "الشورى",
        "الزخرف", "الدخان", "الجاثية", "الأحقاف", "محمد", "الفتح",
        "الحجرات", "ق", "الذاريات", "الطور", "النجم", "القمر",
        "الرحمن", "الواقعة", "الحديد", "المجادلة", "الحشر", "الممتحنة",
        "الصف", "الجمعة", "المنافقون", "التغابن", "الطلاق", "التحريم",
        "الملك", "القلم", "الحاقة", "المعارج", "نوح", "الجن",
        "المزمل", "المدثر", "القيامة", "الانسان", "المرسلات", "النبإ",
        "النازعات", "عبس", "التكوير", "الإنفطار", "المطففين", "الإنشقاق",
        "البروج", "الطارق", "الأعلى", "الغاشية", "الفجر", "البلد",
        "الشمس", "الليل", "الضحى", "الشرح", "التين", "العلق",
        "القدر", "البينة", "الزلزلة", "العاديات", "القارعة", "التكاثر",
        "العصر", "الهمزة", "الفيل", "قريش", "الماعون", "الكوثر",
        "الكافرون", "النصر", "المسد", "الإخلاص", "الفلق", "الناس"
    };

    /**
     * Used for SuraInfo.transliteration and read directly by formatLocation, which needs no
     * Context. getSuraName reads R.array.sura_transliteration instead, a separate source.
     */
    private static final String[] TRANSLITERATIONS = {
        "Al-Fatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisa", "Al-Ma'idah", "Al-An'am",
        "Al-A'raf", "Al-Anfal", "At-Tawbah", "Yunus", "Hud", "Yusuf",
        "Ar-Ra'd", "Ibrahim", "Al-Hijr", "An-Nahl", "Al-Isra", "Al-Kahf",
        "Maryam", "Taha", "Al-Anbya", "Al-Hajj", "Al-Mu'minun", "An-Nur",
        "Al-Furqan", "Ash-Shu'ara", "An-Naml", "Al-Qasas", "Al-'Ankabut", "Ar-Rum",
        "Luqman", "As-Sajdah", "Al-Ahzab", "Saba", "Fatir", "Ya-Sin",
        "As-Saffat", "Sad", "Az-Zumar", "Ghafir", "Fussilat", "Ash-Shuraa",
        "Az-Zukhruf", "Ad-Dukhan", "Al-Jathiyah", "Al-Ahqaf", "Muhammad", "Al-Fath",
        "Al-Hujurat", "Qaf", "Adh-Dhariyat", "At-Tur", "An-Najm", "Al-Qamar",
        "Ar-Rahman", "Al-Waqi'ah", "Al-Hadid", "Al-Mujadila", "Al-Hashr", "Al-Mumtahanah",
        "As-Saf", "Al-Jumu'ah", "Al-Munafiqun", "At-Taghabun", "At-Talaq", "At-Tahrim",
        "Al-Mulk", "Al-Qalam", "Al-Haqqah", "Al-Ma'arij", "Nuh", "Al-Jinn",
        "Al-Muzzammil", "Al-Muddaththir", "Al-Qiyamah", "Al-Insan", "Al-Mursalat", "An-Naba",
        "An-Nazi'at", "'Abasa", "At-Takwir", "Al-Infitar", "Al-Mutaffifin", "Al-Inshiqaq",
        "Al-Buruj", "At-Tariq", "Al-A'la", "Al-Ghashiyah", "Al-Fajr", "Al-Balad",
        "Ash-Shams", "Al-Layl", "Ad-Duhaa", "Ash-Sharh", "At-Tin", "Al-'Alaq",
        "Al-Qadr", "Al-Bayyinah", "Az-Zalzalah", "Al-'Adiyat", "Al-Qari'ah", "At-Takathur",
        "Al-'Asr", "Al-Humazah", "Al-Fil", "Quraysh", "Al-Ma'un", "Al-Kawthar",
        "Al-Kafirun", "An-Nasr", "Al-Masad", "Al-Ikhlas", "Al-Falaq", "An-Nas"
    };

    /**
     * Copied into SuraInfo.subtitle in sura order.
     */
    private static final String[] MEANINGS = {
        "The Opener", "The Cow", "Family of Imran", "The Women", "The Table Spread", "The Cattle",
        "The Heights", "The Spoils of War", "The Repentance", "Jonah", "Hud", "Joseph",
        "The Thunder", "Abraham", "The Rocky Tract", "The Bee", "The Night Journey", "The Cave",
        "Mary", "Ta-Ha", "The Prophets", "The Pilgrimage", "The Believers", "The Light",
        "The Criterion", "The Poets", "The Ant", "The Stories", "The Spider", "The Romans",
        "Luqman", "The Prostration", "The Combined Forces", "Sheba", "Originator", "Ya Sin",
        "Those who set the Ranks", "The Letter \"Saad\"", "The Troops", "The Forgiver", "Explained in Detail", "The Consultation",
        "The Ornaments of Gold", "The Smoke", "The Crouching", "The Wind-Curved Sandhills", "Muhammad", "The Victory",
        "The Rooms", "The Letter \"Qaf\"", "The Winnowing Winds", "The Mount", "The Star", "The Moon",
        "The Beneficent", "The Inevitable", "The Iron", "The Pleading Woman", "The Exile", "She that is to be examined",
        "The Ranks", "The Congregation, Friday", "The Hypocrites", "The Mutual Disillusion", "The Divorce", "The Prohibition",
        "The Sovereignty", "The Pen", "The Reality", "The Ascending Stairways", "Noah", "The Jinn",
        "The Enshrouded One", "The Cloaked One", "The Resurrection", "The Man", "The Emissaries", "The Tidings",
        "Those who drag forth", "He Frowned", "The Overthrowing", "The Cleaving", "The Defrauding", "The Sundering",
        "The Mansions of the Stars", "The Nightcommer", "The Most High", "The Overwhelming", "The Dawn", "The City",
        "The Sun", "The Night", "The Morning Hours", "The Relief", "The Fig", "The Clot",
        "The Power", "The Clear Proof", "The Earthquake", "The Courser", "The Calamity", "The Rivalry in world increase",
        "The Declining Day", "The Traducer", "The Elephant", "Quraysh", "The Small kindnesses", "The Abundance",
        "The Disbelievers", "The Divine Support", "The Palm Fiber", "The Sincerity", "The Daybreak", "Mankind"
    };

    /** Labels of the eighths of a juz that fractionLabel gives, one per hizb quarter. */
    private static final String[] EIGHTHS = {"", " \u215B", " \u00BC", " \u215C", " \u00BD", " \u215D", " \u00BE", " \u215E"};

    /**
     * Filled once by the static block at index sura - 1. getSuraInfo hands out these shared
     * objects, whose fields are all final.
     */
    private static final SuraInfo[] SURAS = new SuraInfo[114];

    static {
        // i is the 0-based index into every parallel array, and the stored sura number is i + 1.
        // AyahCounts.perSura is read at the same index, so it also needs 114 entries.
        for (int i = 0; i < 114; i++) {
            SURAS[i] = new SuraInfo(i + 1, ARABIC_NAMES[i], TRANSLITERATIONS[i], MEANINGS[i], MADANI[i],
                    AyahCounts.perSura[i], RUKU_COUNTS[i]);
        }
    }

    private QuranIndex() {
    }

    /**
     * Facts of one sura. name is the Arabic name, subtitle its meaning in English, revelationType
     * 0 for Makki and 1 for Madani.
     */
    public static final class SuraInfo {
        public final int number;
        public final String name;
        public final String transliteration;
        public final String subtitle;
        public final int revelationType;
        /**
         * Taken from AyahCounts.perSura, the same table that getAyahCount reads.
         */
        public final int ayahCount;
        public final int rukuCount;

        /**
         * The constructor is package-private, so code outside this package cannot create SuraInfo;
         * the static block makes all 114.
         */
        SuraInfo(int number, String name, String transliteration, String subtitle, int revelationType,
                 int ayahCount, int rukuCount) {
            this.number = number;
            this.name = name;
            this.transliteration = transliteration;
            this.subtitle = subtitle;
            this.revelationType = revelationType;
            this.ayahCount = ayahCount;
            this.rukuCount = rukuCount;
        }
    }

    /**
     * sura is 1-based; 0 or anything above 114 throws ArrayIndexOutOfBoundsException.
     */
    public static SuraInfo getSuraInfo(int sura) {
        return SURAS[sura - 1];
    }

    /**
     * Reads the table directly and gives the same value as getSuraInfo(sura).ayahCount.
     */
    public static int getAyahCount(int sura) {
        return AyahCounts.perSura[sura - 1];
    }

    /** Number of units of a kind: 114 suras, 604 pages, 30 juz, 240 hizb quarters. */
    public static int getCount(int kind) {
        // The page, juz and quarter counts are the table lengths, so they follow the data. An
        // unknown kind gives 0 here, while starts throws for it.
        switch (kind) {
            case SURA:
                return 114;
            case PAGE:
                return PAGE_STARTS.length;
            case JUZ:
                return JUZ_STARTS.length;
            case QUARTER:
                return QUARTER_STARTS.length;
            default:
                return 0;
        }
    }

    /**
     * SURA has no start table and falls through to the exception, so every caller handles SURA
     * before it calls this.
     */
    private static int[] starts(int kind) {
        switch (kind) {
            case PAGE:
                return PAGE_STARTS;
            case JUZ:
                return JUZ_STARTS;
            case QUARTER:
                return QUARTER_STARTS;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    /** Absolute index of the first ayah of unit number of a kind. */
    private static int startIndex(int kind, int number) {
        // For a sura the code treats suraOffsets[k] as the number of ayahs before sura k + 1, so
        // the sura's first ayah is one past that offset.
        return kind == SURA ? AyahCounts.suraOffsets[number - 1] + 1 : starts(kind)[number - 1];
    }

    /** Absolute index of the last ayah of unit number of a kind. */
    private static int endIndex(int kind, int number) {
        if (kind == SURA) {
            // A sura ends just before the next sura's first ayah, which is why suraOffsets is read
            // at number, up to index 114 for the last sura.
            return AyahCounts.suraOffsets[number];
        }
        int[] starts = starts(kind);
        // The final unit has no next start, so it ends at the last ayah of sura 114. Every other
        // unit ends one before the next start: page 1 ends at index 8 - 1 = 7, and juz 1 ends at
        // 149 - 1 = 148.
        return number == starts.length ? AyahCounts.suraOffsets[114] : starts[number] - 1;
    }

    /** First ayah of unit number (1-based) of a kind. */
    public static SuraAyah getStartAyah(int kind, int number) {
        // The start and end methods share their index math with ayahs, so a unit's list and its
        // reported bounds agree.
        return SuraAyah.fromAbsoluteIndex(startIndex(kind, number));
    }

    /** Last ayah of unit number (1-based) of a kind. */
    public static SuraAyah getEndAyah(int kind, int number) {
        return SuraAyah.fromAbsoluteIndex(endIndex(kind, number));
    }

    /** Number of the unit of a kind that holds sura:ayah, e.g. toIndex(2, 2, 142) is page 22. */
    public static int toIndex(int kind, int sura, int ayah) {
        // A sura needs no table search: the unit is the sura number itself, whatever the ayah.
        if (kind == SURA) {
            return sura;
        }
        // A sura outside 1..114 throws here. The ayah is not checked against the sura's length, so
        // a too-large ayah only moves the index forward.
        int index = absoluteIndex(sura, ayah);
        int[] starts = starts(kind);
        // Trace on PAGE_STARTS: index 149 settles on slot 21 (value 149) and returns page 22,
        // while index 148 settles on slot 20 (value 142) and returns page 21. An index below
        // starts[0] still gives 1, and one past the last start gives the last unit.
        int low = 0;
        int high = starts.length - 1;
        // the last unit whose start is at or before the ayah
        while (low < high) {
            // mid rounds up because a hit sets low = mid. Rounding down would leave low unchanged
            // when high = low + 1, and the loop would never end.
            int mid = (low + high + 1) / 2;
            if (starts[mid] <= index) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // Converts the 0-based slot into the 1-based unit number.
        return low + 1;
    }

    public static int absoluteIndex(int sura, int ayah) {
        // The ayah is added to the count of ayahs before the sura, so a 1-based ayah gives a
        // 1-based index. The ayah is not range-checked.
        return AyahCounts.suraOffsets[sura - 1] + ayah;
    }

    /** Juz that a page belongs to: the last juz starting on or before it. */
    public static int getJuzOfPage(int page) {
        // Scans at most 30 entries and needs juzStartPages in ascending order. For page 22, entry
        // [1] = 22 is not above 22, so juz becomes 2, and entry [2] = 42 stops the scan, giving 2.
        // Page 21 gives 1, any page below 22 stays at 1, and pages past the last start stop at 30.
        int juz = 1;
        while (juz < SuraCounts.juzStartPages.length && SuraCounts.juzStartPages[juz] <= page) {
            juz++;
        }
        return juz;
    }

    /** {first sura, first ayah, last sura, last ayah} of a page (1-based). */
    public static int[] getPageBounds(int page) {
        // Both ends come from the PAGE table, so a page that crosses a sura boundary reports
        // different first and last suras.
        SuraAyah start = getStartAyah(PAGE, page);
        SuraAyah end = getEndAyah(PAGE, page);
        return new int[]{start.sura, start.ayah, end.sura, end.ayah};
    }

    /** The ayahs of a page, by 0-based page index. */
    public static ArrayList<SuraAyah> getPageAyahs(int pageIndex) {
        // pageIndex is 0-based and is shifted to the 1-based number the tables use, so pageIndex 0
        // is page 1.
        return ayahs(PAGE, pageIndex + 1);
    }

    /** The ayahs of a sura, by 0-based sura index. */
    public static ArrayList<SuraAyah> getSuraAyahs(int suraIndex) {
        // suraIndex is 0-based, so suraIndex 0 lists sura 1.
        return ayahs(SURA, suraIndex + 1);
    }

    private static ArrayList<SuraAyah> ayahs(int kind, int number) {
        ArrayList<SuraAyah> list = new ArrayList<>();
        // Both ends are inclusive: page 1 yields indices 1 to 7, seven entries. endIndex is
        // evaluated on every pass and gives the same result each time.
        for (int i = startIndex(kind, number); i <= endIndex(kind, number); i++) {
            list.add(SuraAyah.fromAbsoluteIndex(i));
        }
        return list;
    }

    /** Transliterated name of a sura, from R.array.sura_transliteration. */
    public static String getSuraName(Context context, int sura) {
        // sura is 1-based, and the resource array must list the suras in order.
        return context.getResources().getStringArray(R.array.sura_transliteration)[sura - 1];
    }

    /** Sura name and ayah, e.g. "Al-Baqarah (2:142)". */
    public static String getSuraName(Context context, int sura, int ayah) {
        // The SuraAyah's string form follows the name after one space.
        return getSuraName(context, sura) + " " + new SuraAyah(sura, ayah);
    }

    /** Where an ayah is, for lists without a context: "Al-Baqarah (2:142)". */
    public static String formatLocation(int sura, int ayah) {
        // Same shape as getSuraName(context, sura, ayah), but built from TRANSLITERATIONS, so it
        // works without a Context.
        return TRANSLITERATIONS[sura - 1] + " " + new SuraAyah(sura, ayah);
    }

    /**
     * Label of the unit of a kind that holds an ayah: the sura's name, "Page 22", "Juz 2", or for
     * a hizb quarter its juz and eighth, "Juz 2 ¼".
     */
    public static String getAyahTitle(Context context, SuraAyah ayah, int kind) {
        // toIndex runs first for every kind, so an unknown kind throws IllegalArgumentException
        // before the switch, and the default branch is reached only for SURA.
        int number = toIndex(kind, ayah.sura, ayah.ayah);
        switch (kind) {
            case PAGE:
                return context.getString(R.string.page_description, number);
            case JUZ:
                return context.getString(R.string.juz2_description, number, "");
            case QUARTER:
                // There are 240 quarters, eight to a juz. Quarter 11 gives juz (11 - 1) / 8 + 1 =
                // 2 and eighth (11 - 1) % 8 = 2, which picks EIGHTHS[2]. Quarters 1, 9 and 17 open
                // their juz and take EIGHTHS[0].
                return context.getString(R.string.juz2_description, (number - 1) / 8 + 1, fractionLabel((number - 1) % 8));
            default:
                return getSuraName(context, ayah.sura);
        }
    }

    /** How far into its juz a hizb quarter starts, by its 0-based place in the juz (0..7). */
    public static String fractionLabel(int eighth) {
        // eighth must be 0..7, or this throws ArrayIndexOutOfBoundsException. getAyahTitle passes
        // a remainder of 8, which stays in range for quarter numbers of 1 and up.
        return EIGHTHS[eighth];
    }
}
