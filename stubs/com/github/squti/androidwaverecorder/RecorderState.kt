// Stand-in for Android-Wave-Recorder (com.github.squti:Android-Wave-Recorder, not served): recorder states.
package com.github.squti.androidwaverecorder

enum class RecorderState {
    RECORDING, PAUSE, STOP, SKIPPING_SILENCE
}
