/*
 * Describes a file by name and MIME type whose content comes from a StreamWriter set through
 * setSaver. It records the resulting File once saveFile succeeds. Without a saver, saveFile does
 * nothing. Once file is set, later calls also do nothing.
 */
package app.utils2

import app.util2.FileUtils.INSTANCE as FileUtils2

import util.NumberUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SavableFile(val fileName:String,val mimeType:String) {
    var file: File? = null
        private set
    private var saver: StreamWriter? = null
    var isVisible = true

    @Throws(IOException::class)
    fun saveFile() {
        // Any existing file with this name is deleted first. If writeTo returns false, the partial
        // file is deleted again and file stays null.
        if (file == null && saver != null) {
            val file = File(StorageDirs.getDirPath() + "/" + fileName)
            FileUtils2.deleteFile(file)
            if (saver!!.writeTo(FileOutputStream(file))) {
                this.file = file
            } else {
                FileUtils2.deleteFile(file)
            }
        }
    }

    /**
     * True only while the saved file exists, as judged by NumberUtils.isTrue, and its absolute
     * path begins with the app cache directory path.
     */
    fun isFileValid(): Boolean {
        return NumberUtils.isTrue(file?.exists()) &&
                file!!.absolutePath.startsWith(AppInfoUtils.getCacheDir(), false)
    }

    fun setSaver(saveToOutputStream: StreamWriter): SavableFile = apply {
        this.saver = saveToOutputStream
    }

}
