/*
 * Extension properties that set one padding side, a text size or a text color on a view; the
 * padding setters keep the other three sides as they are.
 */
package org.jetbrains.anko

import android.util.TypedValue
import android.view.View
import android.widget.TextView

var View.bottomPadding: Int
    /**
     * The getter always throws, so these properties are write-only.
     */
    @Deprecated(message = "No getter available") get() = throw UnsupportedOperationException("No getter available")
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var View.topPadding: Int
    @Deprecated(message = "No getter available") get() = throw UnsupportedOperationException("No getter available")
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

/**
 * v is a dimen resource id; getDimension turns it into pixels for the device's display metrics,
 * which COMPLEX_UNIT_PX then applies without further scaling.
 */
var TextView.textSizeDimen: Int
    @Deprecated(message = "No getter available") get() = throw UnsupportedOperationException("No getter available")
    set(v) = setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(v))

var TextView.textColorResource: Int
    /**
     * v is a color resource id, not a color value.
     */
    @Deprecated(message = "No getter available") get() = throw UnsupportedOperationException("No getter available")
    set(v) = setTextColor(context.resources.getColor(v))
