// Stand-in for Android-Wave-Recorder (com.github.squti:Android-Wave-Recorder, not served): format of
// the WAV file written.
package com.github.squti.androidwaverecorder

import android.media.AudioFormat

class WaveConfig(
    var sampleRate: Int = 16000,
    var channels: Int = AudioFormat.CHANNEL_IN_MONO,
    var audioEncoding: Int = AudioFormat.ENCODING_PCM_16BIT
)
