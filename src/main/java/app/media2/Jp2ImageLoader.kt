/*
 * Loads JPEG 2000 images from URLs into bitmaps. Each decoded result is cached as a PNG named by
 * the URL's MD5 and the requested maxSide. displayImage tags the view with the url and decodes off
 * the main thread. It sets the bitmap only if the tag still matches, so a reused view never shows
 * an image from an earlier url.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.utils2.BitmapUtils
import app.utils2.HttpUtils
import app.utils2.Md5Utils
import com.gemalto.jp2.JP2Decoder
import com.jallarix.kankan.StoragePaths
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object Jp2ImageLoader {
    fun loadBitmap(url: String, maxSide: Int): Bitmap? {
        val cachePath = cachePath(url, maxSide)
        if (File(cachePath).exists()) {
            return BitmapFactory.decodeFile(cachePath)
        }
        val src = HttpUtils.openStream(url) ?: return null
        val decoder = JP2Decoder(src)
        val info = decoder.readHeader()
        if (info != null) {
            val maxEdge = if (info.width > info.height) info.width else info.height
            if (maxEdge > 0) {
                // The scale passed to setSkipResolutions is only ever 1 or 2. With maxSide 500, an edge of 600
                // and an edge of 4000 both get 2.
                val scale = if (maxEdge > maxSide) 2 else 1
                decoder.setSkipResolutions(scale)
            }
        }
        // A failed decode returns before saving, so it leaves no cache file and the next call
        // downloads again.
        val bitmap = decoder.decode() ?: return null
        BitmapUtils.saveBitmap(bitmap,cachePath, Bitmap.CompressFormat.PNG, 100)
        return bitmap
    }

    fun displayImage(url: String, maxSide: Int, imageView: ImageView) {
        imageView.tag = url
        doAsync {
            val bitmap = loadBitmap(url, maxSide)
            uiThread {
                if (url == imageView.tag) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    fun cachePath(url: String, maxSide: Int): String {
        val urlMd5 = Md5Utils.md5OfString(url)
        // Each maxSide gets its own file for one url, so 500 and 1000 produce separate md5_500.png
        // and md5_1000.png entries.
        val fileName = urlMd5 + "_" + maxSide + ".png"
        return StoragePaths.getImagePath(fileName)
    }
}
