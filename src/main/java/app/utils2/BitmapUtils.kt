/*
 * Converts between Drawable, Bitmap, compressed bytes and files, rescales bitmaps and estimates
 * contrast. Each function stands alone with no shared state. toBitmap reuses a BitmapDrawable's
 * bitmap and renders other drawables through drawableToBitmap, while toDrawable goes the other
 * way. scaleToMaxSize keeps the aspect ratio, whereas scaleTo stretches to an exact size.
 */
package app.utils2

import app.util2.FileUtils.INSTANCE as FileUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object BitmapUtils {
    fun toByteArray2(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int = 100): ByteArray =
        ByteArrayOutputStream().use { output ->
            bitmap.compress(format, quality, output)
            output.toByteArray()
        }

    /** Drawable 转 Bitmap */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, get no
        // bitmap.
        if (width <= 0 || height <= 0) return null
        // ARGB_4444 stores 16 bits per pixel, half of ARGB_8888, at reduced colour depth.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    fun toBitmap(d: Drawable?):Bitmap?{
        if(d == null){
            return null
        }
        // A BitmapDrawable hands back the bitmap it holds instead of being rendered into a new
        // one.
        return if(d is BitmapDrawable){
            d.bitmap
        }else{
            drawableToBitmap(d)
        }
    }


    fun scaleToMaxSize(bitmap:Bitmap?, maxSize:Int):Bitmap?{
        if(bitmap == null){
            return null
        }
        // The longer side is mapped to maxSize, up or down. For example, 400x200 with maxSize 100
        // gives scale 0.25 and a 100x50 result, with sides truncated by toInt.
        val size = maxOf(bitmap.width, bitmap.height)
         if(size == maxSize){
             return bitmap
         }
         val scale = maxSize.toFloat() / size
        val width = (bitmap.width * scale).toInt()
        val height = (bitmap.height * scale).toInt()
        // 创建缩放后的位图
        var result = Bitmap.createBitmap(width, height, bitmap.config)
        val canvas = Canvas(result)
        // Adds filtering and anti-aliasing to every draw on this canvas, so the resampled pixels
        // are smoothed.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val p = Paint()
        p.isAntiAlias = true
        canvas.drawBitmap(
            bitmap,
            Rect(0, 0, bitmap.width, bitmap.height),
            Rect(0, 0, result.width, result.height),
            p
        )
        return result
    }

    /**
     * 判断位图是否是低对比度（接近单色）
     * @param bitmap 要检测的位图
     * @return true如果是低对比度或单色图片，false否则
     */
    fun isLowContrast(bitmap: Bitmap): Boolean {
        try {
            // The step is a fiftieth of each side, at least 2. A 1000x600 bitmap is read every 20
            // columns and every 12 rows, about 50 by 50 points.
            val sampleWidth = bitmap.width / 50  // 采样步长，根据图片大小调整
            val sampleHeight = bitmap.height / 50
            val stepX = maxOf(2, sampleWidth)
            val stepY = maxOf(2, sampleHeight)

            var minGray = Double.MAX_VALUE
            var maxGray = Double.MIN_VALUE

            // 采样像素点计算亮度
            for (x in 0 until bitmap.width step stepX) {
                for (y in 0 until bitmap.height step stepY) {
                    val pixel = bitmap.getPixel(x, y)
                    val r = Color.red(pixel)
                    val g = Color.green(pixel)
                    val b = Color.blue(pixel)

                    // 用标准亮度公式转灰度
                    val gray = 0.299 * r + 0.587 * g + 0.114 * b

                    // The first sample at (0,0) seeds both extremes before any comparison.
                    if (x == 0 && y == 0) {
                        minGray = gray
                        maxGray = gray
                    } else {
                        if (gray > maxGray) maxGray = gray
                        if (gray < minGray) minGray = gray
                    }
                }
            }

            // 如果最大亮度和最小亮度差太小，就认为是低对比度
            val diff = maxGray - minGray
            // A spread under 50 on the 0 to 255 gray scale counts as low contrast. Alpha is
            // ignored, and any exception gives false.
            return diff < 50
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun scaleTo(bitmap:Bitmap?, w:Int, h:Int):Bitmap?{
        if(bitmap == null){
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        //比例计算
        var scaleX: Float = w.toFloat() / width
        var scaleY: Float = h.toFloat() / height
        var matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        val result =
            Bitmap.createBitmap(bitmap, /*X起始坐标*/0,   /*Y起始坐标*/0, width, height, matrix, true)
        return result
    }

    fun saveBitmap(
        bm: Bitmap,
        savePath: String,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100
    ): Boolean {
        // The parent folder is created through FileUtils.createFolder before the file stream
        // opens.
        val saveFile = File(savePath).parentFile
        val dir = saveFile.absolutePath
        FileUtils.createFolder(dir)
        return try {
            // The return inside use leaves saveBitmap with compress's result once the stream is
            // closed. Only FileNotFoundException becomes false; other exceptions reach the caller.
            FileOutputStream(savePath).use { out ->
                // quality：JPEG 取值 [0-100]，0 质量最差，100 质量最佳
                return bm.compress(format, quality, out)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        }
    }


    fun toDrawable(context:Context, b:Bitmap?):Drawable?{
        if(b == null){
            return null
        }
        // Passing the resources lets the drawable take the display density.
        return BitmapDrawable(context.resources, b)
    }

}
