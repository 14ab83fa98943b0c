/*
 * Copies a collection into an array by trusting its iterator over size(). a starts from size(),
 * grows by about half when the iterator yields more, and trims when it yields fewer. b fills the
 * caller's array when it has room, otherwise a new array of that array's component type. On empty
 * input a returns the shared array a, and b returns the caller's array with slot 0 set to null.
 */
@file:JvmName("e_2")

package o8

import java.util.Arrays

@JvmField
val a: Array<Any?> = emptyArray()

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return a
    }
    val iter = collection.iterator()
    if (!iter.hasNext()) {
        return a
    }
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result.set(i++, iter.next())
        if (i < result.size) {
            if (!iter.hasNext()) {
                return Arrays.copyOf(result, i)
            }
        } else {
            if (!iter.hasNext()) {
                return result
            }
            // A full array of 4 with more to come grows to (4 * 3 + 1) >>> 1 = 6. If i * 3 + 1
            // overflows, newSize comes out no larger than i and is clamped to the cap.
            // OutOfMemoryError is thrown once i has already reached that cap.
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= 2_147_483_645) {
                    throw OutOfMemoryError()
                }
                newSize = 2_147_483_645
            }
            result = Arrays.copyOf(result, newSize)
        }
    }
}

fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    var i = 0
    while (true) {
        result.set(i++, iter.next())
        if (i < result.size) {
            if (!iter.hasNext()) {
                // When the caller's array had room, the slot after the last element is nulled so a
                // reader can find the end. An array created here is trimmed instead.
                if (result === array) {
                    array.set(i, null)
                    return array
                }
                return Arrays.copyOf(result, i)
            }
        } else {
            if (!iter.hasNext()) {
                return result
            }
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= 2_147_483_645) {
                    throw OutOfMemoryError()
                }
                newSize = 2_147_483_645
            }
            result = Arrays.copyOf(result, newSize)
        }
    }
}
