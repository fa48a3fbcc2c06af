package com.jallarix.kankan.model

/**
 * Answer of the speech recognition request: the text heard in the uploaded recording.
 */
open class AudioToTextResponse : BaseResponseInfo() {
    var data: Data? = null

    class Data {
        var text: String? = null
    }
}
