/*
 * Four quiz question kinds; their declaration order fixes each ordinal, 0 to 3.
 */
package quiz

/** The kinds of question the ayah finder quiz asks. */
enum class QuestionType {
    WHICH_SURAH_IS_THIS_AYAH,
    WHICH_PAGE_IS_THIS_AYAH,
    WHICH_JUZ_IS_THIS_AYAH,
    WHAT_NUMBER_IS_THIS_AYAH
}
