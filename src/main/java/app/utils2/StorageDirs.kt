package app.utils2

import android.app.Activity
import android.content.Intent
import app.util2.FileUtils.INSTANCE as FileUtils

/**
 * Exports a [SavableFile] to a place the user picks: [save] asks the system for a new document,
 * and when the activity gets the result back, [buildSavableFile] writes the file into the export
 * folder of the cache directory ([getDirPath]) and copies it to the chosen document.
 */
object StorageDirs {

    /** Files waiting for their document, by the request code they were started with. */
    private val pending = HashMap<Int, SavableFile>()

    /** The export folder, inside the cache directory so that SavableFile.isFileValid accepts it. */
    fun getDirPath(): String {
        return FileUtils.ensureFolder(AppInfoUtils.getCacheDir() + "/export")
    }

    fun save(activity: Activity, savable: SavableFile) {
        val requestCode = SequenceCounter.nextSequence()
        synchronized(pending) {
            pending[requestCode] = savable
        }
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType(savable.mimeType)
        intent.putExtra(Intent.EXTRA_TITLE, savable.fileName)
        activity.startActivityForResult(intent, requestCode)
    }

    fun isExportResult(activity: Activity, requestCode: Int): Boolean {
        synchronized(pending) {
            return pending.containsKey(requestCode)
        }
    }

    /**
     * The saved file for this result, or null when the user cancelled, the result names no
     * document, or writing or copying failed. Runs off the main thread.
     */
    fun buildSavableFile(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): SavableFile? {
        val savable = synchronized(pending) { pending.remove(requestCode) } ?: return null
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return null
        }
        return try {
            savable.saveFile()
            val file = savable.file ?: return null
            val out = activity.contentResolver.openOutputStream(uri) ?: return null
            out.use { stream -> file.inputStream().use { it.copyTo(stream) } }
            savable
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
