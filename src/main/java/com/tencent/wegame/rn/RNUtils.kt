package com.tencent.wegame.rn

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Copies a single file or a whole tree recursively, creating missing target directories. Existing
 * target files are overwritten.
 */
@Throws(IOException::class)
fun copyDirectory(sourceLocation: File, targetLocation: File) {
    if (sourceLocation.isDirectory) {
        if (!targetLocation.exists() && !targetLocation.mkdirs()) {
            throw IOException("Cannot create dir " + targetLocation.absolutePath)
        }

        val children = sourceLocation.list()
        for (i in children!!.indices) {
            copyDirectory(File(sourceLocation, children[i]),
                    File(targetLocation, children[i]))
        }
    } else {

        // make sure the parent directory of the target file exists
        val directory = targetLocation.parentFile
        if (directory != null && !directory.exists() && !directory.mkdirs()) {
            throw IOException("Cannot create dir " + directory.absolutePath)
        }

        val input = FileInputStream(sourceLocation)
        input.use {
            val output = FileOutputStream(targetLocation)
            output.use {
                // Copy the bits from input stream to output stream
                val buf = ByteArray(1024)
                var len: Int
                while (true) {
                    len = input.read(buf)
                    // read returns -1 at the end of the stream; zero is also treated as the end.
                    if (!(len > 0)) break
                    output.write(buf, 0, len)
                }
            }
        }
    }
}

/**
 * Moves a file or a whole tree: copies it to the target (overwriting) and deletes the source.
 */
@Throws(IOException::class)
fun moveDirectory(sourceLocation: File, targetLocation: File) {
    copyDirectory(sourceLocation, targetLocation)
    sourceLocation.deleteRecursively()
}
