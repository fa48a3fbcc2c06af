/*
 * Records 16 kHz mono 16-bit PCM WAV files into the subtitles directory with WaveRecorder. It
 * reports start, the level in dB, finish and errors to a RecordListener. State lives in recorder,
 * currentFilePath and listener, and isRecording is true exactly while currentFilePath is
 * non-blank. startRecord first stops any earlier recording as a cancel. A cancelled stop deletes
 * the file and reports a null path to onFinish.
 */
package app.speech2

import android.media.AudioFormat
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.github.squti.androidwaverecorder.RecorderState
import com.github.squti.androidwaverecorder.WaveRecorder
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.ISpeechRecord
import com.jallarix.kankan.model.RecordListener
import java.io.File
import kotlin.math.log10

class WaveSpeechRecorder :  ISpeechRecord {

    companion object {
        // 录音状态变化不做处理
        private val RecorderStateCallback: (recorderState: RecorderState) -> Unit = { recorderState ->
        }
    }

    /**
     * 分贝 = 20 * log10(振幅)
     */
    private fun amplitudeToDb(maxAmplitude: Int): Double {
        // For example, 100 gives 40.0 and 1000 gives 60.0; zero or negative values return 0.0
        // because log10(0) would be negative infinity.
        return if (maxAmplitude > 0)
                20 * log10(maxAmplitude/1.0)
            else
                0.0 /* 0 , not -100*/
    }

    private var recorder: WaveRecorder? = null
    private var currentFilePath: String? = null
    private var listener: RecordListener? = null

    override fun isRecording(): Boolean {
        // True from the moment startRecord stores the path until a stop or a failed start clears
        // it.
        return !(currentFilePath.isNullOrBlank())
    }

    override fun startRecord(recordListener: RecordListener) {
        // A cancel stop deletes any file in progress and sends the previous listener
        // onFinish(null).
        stopRecord(true)
        // The file name is the current time in milliseconds.
        val filePath =StoragePaths.subtitlesDir + File.separator + "${System.currentTimeMillis()}.wav"

        try {
            val newRecorder = WaveRecorder(filePath)
            newRecorder.apply {

                noiseSuppressorActive = true
                waveConfig.sampleRate = 16000
                waveConfig.channels = AudioFormat.CHANNEL_IN_MONO
                waveConfig.audioEncoding = AudioFormat.ENCODING_PCM_16BIT
                // Called for each amplitude reading and passes the converted value on as a Float.
                onAmplitudeListener = { maxAmplitude: Int ->
                    val dB = amplitudeToDb(maxAmplitude)
                    AppLogger.instance.debug("WaveSpeechRecorder  maxAmplitude = $maxAmplitude  db = $dB")
                    recordListener.onDbChanged(dB.toFloat())
                }
                onStateChangeListener = RecorderStateCallback
            }
            // State is stored before startRecording, so onStart already has the path and a throw
            // there is cleaned up by the catch block.
            recorder = newRecorder
            currentFilePath = filePath
            this.listener = recordListener
            recordListener.onStart(filePath)

            recorder?.startRecording()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.instance.debug("WaveSpeechRecorder  Exception  db = ${e.message}")
            // Cleanup stops the recorder if one was assigned, deletes the file, tells any stored
            // listener about the error and clears the path so isRecording turns false.
            recorder?.stopRecording()
            recorder = null
            if (!filePath.isNullOrBlank()) {
                FileUtils2.deletePath(filePath)
            }

            listener?.onError(e)
            this.listener = null
            currentFilePath = null
        }
    }

    override fun stopRecord(isCancel: Boolean) {
        // The path is captured before any state is cleared, so it can still be deleted or
        // reported.
        var filePath = currentFilePath
        recorder?.stopRecording()
        recorder = null

        // Checked after the recorder is released but before the path is cleared; when idle, the
        // call only releases the recorder and no callback fires.
        if (isRecording()) {
            if (isCancel && !filePath.isNullOrBlank()) {
                FileUtils2.deletePath(filePath)
                filePath = null
            }
            // Receives the file path after a normal stop and null after a cancel.
            this.listener?.onFinish(filePath)
            this.listener = null
            this.currentFilePath = null
        }

    }

}
