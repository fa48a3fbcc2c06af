package app.media

import com.hzy.libp7zip.P7ZipApi
import java.io.File

/**
 * Extracts archives with 7-Zip ("7z x", overwriting existing files). Returns 7-Zip's exit code: 0 on
 * success.
 */
object P7ZipExtractor {

    val instance: P7ZipExtractor
        get() = this

    /**
     * A null outputFolder extracts to [defaultOutputFolder].
     */
    fun extract(archivePath: String, outputFolder: String?): Int {
        val out = outputFolder ?: defaultOutputFolder(archivePath)
        return P7ZipApi.executeCommand("7z x ${quote(archivePath)} ${quote("-o$out")} -aoa")
    }

    /**
     * The folder beside the archive named after it without its extension ("a/b.zip" gives "a/b",
     * "a/b.tar.gz" gives "a/b").
     */
    fun defaultOutputFolder(archivePath: String): String {
        val file = File(archivePath)
        var name = file.nameWithoutExtension
        if (name.lowercase().endsWith(".tar")) {
            name = name.dropLast(".tar".length)
        }
        return File(file.parentFile, name).absolutePath
    }

    private fun quote(arg: String): String = if (arg.contains('\'')) "\"$arg\"" else "'$arg'"
}
