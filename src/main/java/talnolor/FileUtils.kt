/*
 * Deletes a file or directory tree bottom-up, so children go before their parent; returns false
 * only if some entry failed to delete and still exists.
 */
package talnolor

import java.io.File

object FileUtils {
    @JvmStatic
    fun deleteRecursively(file: File): Boolean {
        val walk = file.walkBottomUp()
        val iterator = walk.iterator()
        var allSucceeded = true
        while (iterator.hasNext()) {
            val entry = iterator.next() as File
            if (!entry.delete()) {
                if (entry.exists()) allSucceeded = false
            }
        }
        return allSucceeded
    }
}
