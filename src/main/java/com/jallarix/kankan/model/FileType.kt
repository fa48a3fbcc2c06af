/*
 * Defines integer file-type codes as an Android @IntDef annotation, so lint can check that Int
 * values marked @FileType use only these constants. The companion also maps each code to its icon
 * drawable.
 */
package com.jallarix.kankan.model

import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import com.zalberix.R

@IntDef(
    FileType.Unknown,
    FileType.Audio,
    FileType.Video,
    FileType.Subtitle,
    FileType.Image,
    FileType.Txt,
    FileType.Zip,
    FileType.Torrent
)
@Retention(AnnotationRetention.RUNTIME)
annotation class FileType {
    companion object {
        const val Unknown = 0
        const val Audio = 1
        const val Video = 2
        const val Subtitle = 3
        const val Image = 4
        const val Txt = 5
        const val Zip = 6
        const val Torrent = 7

        /**
         * Each of the seven specific types has its own icon. Unknown (0) and any other value
         * outside the constants fall through to the unknown icon.
         */
        @DrawableRes
        fun getImageResourceId(@FileType fileType: Int): Int {
            return when (fileType) {
                Audio -> R.mipmap.icon_filetype_audio

                Video -> R.mipmap.icon_filetype_video

                Subtitle -> R.mipmap.icon_filetype_subtitle

                Image -> R.mipmap.icon_filetype_image

                Txt -> R.mipmap.icon_filetype_text

                Zip -> R.mipmap.icon_filetype_compressed

                Torrent -> R.mipmap.ic_filetype_bt

                else -> R.mipmap.icon_filetype_unknow
            }
        }
    }
}
