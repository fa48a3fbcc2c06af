/*
 * Callback that receives a chosen range as start and end positions.
 */
package app.dialog

//选择结果
interface RangeSelectionListener {
    fun onRangeSelected(startPosition: Int, endPosition: Int)
}
