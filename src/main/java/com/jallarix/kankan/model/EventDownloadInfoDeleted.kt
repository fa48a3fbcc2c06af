/*
 * Keeps only the url and thirdId of a deleted download, matched through DownloadInfo's companion
 * isResourceMatch.
 */
package com.jallarix.kankan.model

class EventDownloadInfoDeleted(val url: String, val thirdId: String?) {
    fun isResourceMatch(mediaUrl: String, thirdId: String?):Boolean{
        return DownloadInfo.isResourceMatch(url, this.thirdId, mediaUrl, thirdId)
    }
}
