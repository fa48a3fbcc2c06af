/*
 * Function object that, when invoked, reruns FileViewHolder.openFile for its captured list, item
 * and holder.
 */
package com.jallarix.kankan.ui.view

import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder

internal class RefreshFileListAction(private val list: BaiduNetdiskFileList, private val item: Any,
                                     private val holder: FileViewHolder) : () -> Unit {

    override fun invoke() {
        FileViewHolder.openFile(list, item, holder)
    }

}
