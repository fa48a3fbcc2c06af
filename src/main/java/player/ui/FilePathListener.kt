package player.ui

/**
 * 选择文件或者目录时的路径回调监听
 */
interface FilePathListener {

    /**
     * 成功选择到某文件或目录时回调
     */
    fun onPathChosen(path: String)
}
