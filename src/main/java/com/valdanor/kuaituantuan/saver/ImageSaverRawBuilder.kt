/*
 * Holds a folder name, file mode, sub-directory and source paths; saveAll validates the
 * sub-directory, passes each path in order to ImageSaverCommon.saveImpl, then calls cleanDir with
 * the results.
 */
package com.valdanor.kuaituantuan.saver

import android.content.Context
import kotlinx.coroutines.yield

class ImageSaverRawBuilder(val context: Context) {
    var folderName: String? = null
    var fileMode = 0
    val filePaths = mutableListOf<String>()
    var subDir = SubDir.ROOT

    suspend fun saveAll(): List<String> {
        // A blank folder name or no paths returns an empty list and leaves the directory
        // untouched.
        if (folderName.isNullOrBlank() || filePaths.isEmpty()) {
            return emptyList()
        }
        ImageSaverCommon.validateDir(context, subDir)
        val result = mutableListOf<String>()
        for (path in filePaths) {
            // Lets a cancelled coroutine stop between files.
            yield()
            result.add(ImageSaverCommon.saveImpl(context, folderName!!, path, fileMode, subDir))
        }
        ImageSaverCommon.cleanDir(context, subDir, result)
        return result
    }
}
