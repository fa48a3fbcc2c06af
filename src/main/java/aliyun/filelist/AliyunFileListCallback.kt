/*
 * Reports a file-list request's response or error text, each tagged with its request marker.
 */
package aliyun.filelist

import com.jallarix.kankan.model.AliyunFileListResponse

interface AliyunFileListCallback {

    fun onSuccess(marker: String?, datas: AliyunFileListResponse)
    fun onError(marker: String?, errorInfo: String?)
}
