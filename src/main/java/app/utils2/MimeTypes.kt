package app.utils2

import app.util2.FileUtils.INSTANCE as FileUtils2

object MimeTypes {
    /**
     * Several extensions share one result: ".class" and ".exe" both give
     * "application/octet-stream", and ".txt", ".xml" and ".java" all give "text/plain".
     */
    fun getMimeType(filePath: String): String {
        // This default is kept when no branch matches, because the when has no else; an extension
        // such as ".webp" ends up here.
        var type = "*/*"
        val fName = filePath
        /* 取得扩展名 */
        val end = "." + FileUtils2.getExtension(fName)
        /* 按扩展名的类型决定MimeType */
        when (end.lowercase()) {
            ".m4a", ".m4b", ".m4p" -> type = "audio/mp4a-latm"
            ".m4u" -> type = "video/vnd.mpegurl"
            ".m3u" -> type = "audio/x-mpegurl"
            ".m4v" -> type = "video/x-m4v"
            ".mp2" -> type = "audio/x-mpeg"
            ".mp3" -> type = "audio/x-mpeg"
            ".mpga" -> type = "audio/mpeg"
            ".mp4", ".mpg4" -> type = "video/mp4"
            ".mov" -> type = "video/quicktime"
            ".mpc" -> type = "application/vnd.mpohun.certificate"
            ".mpe", ".mpeg", ".mpg" -> type = "video/mpeg"
            ".wav" -> type = "audio/x-wav"
            ".wma" -> type = "audio/x-ms-wma"
            ".wmv" -> type = "audio/x-ms-wmv"
            ".rmvb" -> type = "audio/x-pn-realaudio"
            ".ogg" -> type = "audio/ogg"
            ".avi" -> type = "video/x-msvideo"
            ".3gp" -> type = "video/3gpp"
            ".amr" -> type = "audio/amr"

            // image
            ".jpeg", ".jpg" -> type = "image/jpeg"
            ".gif" -> type = "image/gif"
            ".png" -> type = "image/png"
            ".bmp" -> type = "image/bmp"

            // text
            ".srt", ".srtx" -> type = "application/x-subrip"
            ".htm", ".html" -> type = "text/html"
            ".txt", ".rc", ".prop", ".sh", ".conf", ".log", ".java", ".c", ".cpp", ".h", ".xml" -> type = "text/plain"

            // android
            ".apk" -> type = "application/vnd.android.package-archive"

            // pdf
            ".pdf" -> type = "application/pdf"

            // ppt
            ".ppt", ".pps" -> type = "application/vnd.ms-powerpoint"
            ".pptx" -> type =
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"

            // excel
            ".xls" -> type = "application/vnd.ms-excel"
            ".xlsx" -> type =
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

            // kml
            ".kmz" -> type = "application/vnd.google-earth.kmz"
            ".kml" -> type = "application/vnd.google-earth.kml+xml"

            // gpx
            ".gpx" -> type = "application/gpx+xml"

            // js
            ".js" -> type = "application/x-javascript"

            // msg
            ".msg" -> type = "application/vnd.ms-outlook"

            // rtf
            ".rtf" -> type = "application/rtf"

            // doc
            ".docx" -> type =
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            ".doc" -> type = "application/msword"

            // wps
            ".wps" -> type = "application/vnd.ms-works"

            // compressed
            ".tgz" -> type = "application/x-compressed"
            ".zip" -> type = "application/x-zip-compressed"
            ".tar" -> type = "application/x-tar"
            ".z" -> type = "application/x-compress"
            ".gz" -> type = "application/x-gzip"
            ".gtar" -> type = "application/x-gtar"
            ".jar" -> type = "application/java-archive"
            ".class" -> type = "application/octet-stream"
            ".exe" -> type = "application/octet-stream"
        }
        return type
    }
}
