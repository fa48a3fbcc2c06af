/*
 * Contract for writing content to an output stream and reporting success.
 */
package app.utils2

import java.io.IOException
import java.io.OutputStream

interface StreamWriter {
    @Throws(IOException::class)
    fun writeTo(outStream: OutputStream): Boolean
}
