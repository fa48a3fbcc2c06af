/*
 * Checks and requests the RECORD_AUDIO permission through XXPermissions and drives one
 * WaveSpeechRecorder shared by the whole process. startRecord and stopRecord are synchronized on
 * this object, so the two calls cannot interleave.
 */
package app.http.callback

import android.content.Context
import app.speech2.WaveSpeechRecorder
import app.utils2.AppContextHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jallarix.kankan.model.RecordListener

object RecordPermissionHelper {

    private val recorder = WaveSpeechRecorder()


    /**
     * 是否已授予录音权限
     */
    fun hasRecordAudioPermission():Boolean{
        // Uses the application context, so it can be called without an Activity.
        return XXPermissions.isGranted(AppContextHolder.instance.appContext, Permission.RECORD_AUDIO)
    }

    /**
     * 是否正在录音
     */
    fun isRecording():Boolean{
        return recorder.isRecording()

    }

    /**
     * 申请录音权限
     */
    fun requestRecordPermission(context: Context,callback: OnPermissionCallback){
        // The outcome of the request is delivered only through the given callback.
        XXPermissions.with(context)
            .permission(Permission.RECORD_AUDIO)
            .request(callback)
    }


    /**
     * 开始录音
     */
    @Synchronized
    fun startRecord(recordListener: RecordListener){
        recorder.startRecord(recordListener)
    }


    /**
     * 停止录音
     */
    @Synchronized
    fun stopRecord(isCancel:Boolean){
       recorder.stopRecord(isCancel)
    }
}
