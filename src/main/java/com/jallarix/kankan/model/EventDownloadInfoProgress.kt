/*
 * Reports progress as a Long array for the download identified by url and thirdId.
 */
package com.jallarix.kankan.model

class EventDownloadInfoProgress(
        val url:String, val thirdId: String?, val progress: Array<Long>) {

    fun isResourceMatch(mediaUrl: String, thirdId: String?):Boolean{
        // this.thirdId selects the stored property, because the parameter named thirdId shadows it
        // here.
        return DownloadInfo.isResourceMatch(url, this.thirdId, mediaUrl, thirdId)
    }
}
