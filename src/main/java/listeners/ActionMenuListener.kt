package listeners

/**
 * Hears the selection menu of a selectable text view: which menu item was chosen for which
 * selected text.
 */
fun interface ActionMenuListener {
    fun onActionMenuClicked(itemId: Int, selectedText: String)
}
