/*
 * Shares one Random. between takes max first, so between(5, 2) calls nextInt(4) and adds 2, giving
 * 2 to 5. A max below min makes nextInt throw.
 */
package quiz

import java.util.Random

object RandomUtil {
    @JvmField
    val random = Random()

    /** A random number from min to max, both included. */
    fun between(max: Int, min: Int): Int = random.nextInt(max - min + 1) + min
}
