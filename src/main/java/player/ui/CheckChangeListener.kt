package player.ui

/**
 * SpinnerAdapter check状态发生变更
 */
interface CheckChangeListener {
    /**
     * check状态发生变更时回调
     * @param checkedPosition 点击选择的item的position
     * @param unCheckedPosition 取消选择的item的position
     */
    fun onCheckedChanged(checkedPosition: Int?, unCheckedPosition: Int?)
}
