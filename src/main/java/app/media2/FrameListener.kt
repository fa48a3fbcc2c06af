package app.media2

import android.graphics.Bitmap

interface FrameListener {
    /**
     * Called synchronously before the session starts.
     */
    fun onStart()
    fun onFail(errorInfo: String)
    fun onSuccess(frameBitmap: Bitmap)
}
