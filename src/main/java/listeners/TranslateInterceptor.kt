package listeners

/**
 * Lets the owner of a SelectableTextView step in before a tapped or selected word is looked up.
 * [intercept] is what the view asks: it returns true to stop the lookup. By default it first asks
 * [checkPermission] and [interceptTranslate] (either returning true stops it) and otherwise tells
 * [onTranslate] that the lookup goes ahead. [onTouchMiss] hears taps that hit no word;
 * [onTranslateDone] is for the owner to call when its translation is shown.
 */
interface TranslateInterceptor {
    fun intercept(): Boolean {
        if (checkPermission() || interceptTranslate()) return true
        onTranslate()
        return false
    }

    fun onTouchMiss() {}

    fun checkPermission(): Boolean = false

    fun interceptTranslate(): Boolean = false

    fun onTranslate() {}

    fun onTranslateDone() {}
}
