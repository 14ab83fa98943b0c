/*
 * Value type for one word of the text with its position, line, script and optional note, whose
 * equality and hash identify a word only by sura, ayah, word number and type.
 */
package org.dranerix.quranmemoriser.data.model

class PellemexWord(
    @JvmField val suraNo: Int,
    @JvmField val ayahNo: Int,
    val page: Int,
    @JvmField val wordNo: Int,
    val lineNumber: Int,
    val arabic: String,
    val wordIssue: WordNote?,
    val type: Int
) {
    @JvmField val isTypeOne: Boolean = type == 1
    val isTypeTwo: Boolean = type == 2

    /**
     * page, lineNumber, arabic and wordIssue are ignored, so two words with sura 2, ayah 255, word
     * 3 and type 1 are equal even with different notes or pages.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PellemexWord

        if (suraNo != other.suraNo) return false
        if (ayahNo != other.ayahNo) return false
        if (wordNo != other.wordNo) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so equal words always hash alike in sets and maps.
        var result = suraNo
        result = 31 * result + ayahNo
        result = 31 * result + wordNo
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "PellemexWord(suraNo=$suraNo, ayahNo=$ayahNo, page=$page, wordNo=$wordNo, lineNumber=$lineNumber, arabic=$arabic, wordIssue=$wordIssue, type=$type)"
    }
}
